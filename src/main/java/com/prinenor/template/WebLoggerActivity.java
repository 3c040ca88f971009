/*
 * Shows a login web page and passes the player id found in it to the native engine. onCreate reads
 * the "url" extra, decodes it and calls loadPage. loadPage registers a JavaScript bridge, clears
 * cookies and loads the page. After each page finishes, injected script hands the page HTML to the
 * bridge. If that HTML holds a hidden playerId input, the id is parsed, onLoginDone passes it to
 * BulkyEngineJNI and the activity closes. A spinner shows while a page loads.
 */
package com.prinenor.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prinenor.engine.BulkyEngineJNI;

import fr.telrobex.jeux.qpuc.R;

import java.net.URLDecoder;

public class WebLoggerActivity extends Activity {
	
	private WebView webView;
	private ProgressBar spinner;
	private MyJavaScriptInterface myInterface;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webloggeractivity);
        
        Bundle extras = getIntent().getExtras();
        // Without extras there is no URL, so the activity closes without loading anything.
        if(extras == null)
        	finish();
        else
        {
            String myUrl = URLDecoder.decode(extras.getString("url"));
            loadPage(myUrl);
        }
	}
	
	public void loadPage (String startUrl)
	{
		Log.d("WebViewLoggerActivity", "Loading page "+startUrl);
		spinner = (ProgressBar)findViewById(R.id.progressBar1);
	    // The WebView id comes from the engine's resources, while the spinner id comes from the
	    // app's own resources.
	    webView = (WebView)findViewById(com.prinenor.engine.R.id.webView);
      	webView.getSettings().setJavaScriptEnabled(true);
      	myInterface = new MyJavaScriptInterface(this);
      	myInterface.parent = this;
      	// The bridge name must match the window.HTMLOUT call in the script injected by
      	// onPageFinished.
      	webView.addJavascriptInterface(myInterface, "HTMLOUT");
      	webView.setWebViewClient(new WebViewClient () {
      		
      		@Override
      		public void onPageFinished(WebView view, String url) {
      			// Hand the page HTML back to the interface to look for the player id
      			webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.all[0].innerHTML+'</head>');");
      			webView.setVisibility(View.VISIBLE);
      			Log.d("WebViewLoggerActivity","Hide spinner");
      			spinner.setVisibility(View.GONE);
      			super.onPageFinished(view, url);
      			
      		}
      		@Override
      		public void onPageStarted(WebView view, String url, Bitmap favicon) {
      			spinner.setVisibility(View.VISIBLE);
      			spinner.setProgress(0);
      			super.onPageStarted(view, url, favicon);
      		}
      	});
      	
      	
      	CookieSyncManager.createInstance(this);
      	CookieManager cookieManager = CookieManager.getInstance();
      	// Removing every cookie means each login starts without an earlier session.
      	cookieManager.removeAllCookie();
      	spinner.setProgress(0);      	
      	Log.d("WebViewLoggerActivity","Show spinner");
      	webView.loadUrl(startUrl);
	}
	
	public void setValue(int progress) {
	    this.spinner.setProgress(progress);
	}
	
	/**
	 * showHTML sets loginId before calling this.
	 */
	public void onLoginDone()
	{
		BulkyEngineJNI.onWebLoggerDone(myInterface.loginId);
		finish();
	}
	
	public void onBtnClose(View view)
	{
		finish();
	}
	 
	/**
	 * Bridge object exposed to page JavaScript, which keeps the result of parsing the login page.
	 */
	class MyJavaScriptInterface
	{
		private Context ctx;
		public Boolean loginDone;
		public int loginId;
		public WebLoggerActivity parent;
		
		MyJavaScriptInterface(Context ctx) {
	        this.ctx = ctx;
	        // Stays -1 until a player id has been parsed.
	        loginId = -1;
	        loginDone = false;
	    }
		
	    @JavascriptInterface
	    public void showHTML(String html )
	    {
	    	String strToFind = "<input type=\"hidden\" name=\"playerId\" value=\"";
	    	Log.d("BulkyLog", html);
	    	// With value="42"> in the HTML, rest starts with 42">, the closing quote is at index
	    	// 2, and strId becomes "42", so loginId is 42.
	    	int pos = html.indexOf(strToFind);
	    	if (pos != -1)
	    	{	    		
	    		String rest = html.substring(pos+strToFind.length());
	    		pos = rest.indexOf("\"");
	    		String strId = rest.substring(0,pos);
	    		loginId = Integer.parseInt(strId);
	    		loginDone = true;	    	
	    		parent.onLoginDone();
	    	}
	    }    
		
	}
}
