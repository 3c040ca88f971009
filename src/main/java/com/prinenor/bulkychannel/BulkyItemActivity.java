/*
 * Shows one feed entry's page in a WebView, with optional download and movie buttons. onCreate
 * reads the "detail", "download" and "movie" strings from the launching intent's extras into
 * fields, loads the detail link in the WebView, then sets up the buttons. Each link that is
 * present makes its button open that link in another app through an ACTION_VIEW intent; an absent
 * link hides the button's container. The back button finishes the activity.
 */
package com.prinenor.bulkychannel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import fr.telrobex.jeux.qpuc.R;

public class BulkyItemActivity extends Activity {

	protected ImageButton downloadButton;
	protected ImageButton movieButton;
	protected ImageButton backButton;

	/**
	 * The page link loaded in the WebView; the two links below stay null when the extra is absent,
	 * which hides their buttons.
	 */
	protected String url;
	protected String downloadUrl;
	protected String movieUrl;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bulkychannel_item_activity);

        // Get the extras from the intent
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Extra keys must match those the list screen puts into its intent.
			url = extras.getString("detail");
			downloadUrl = extras.getString("download");
			movieUrl = extras.getString("movie");
		}
		else {
			Log.e(getString(R.string.bulkychannel_name), "No data for this activity ! Activity will now exit.");
			finish();
		}
		
		// Get the buttons from the layout
		downloadButton = (ImageButton) findViewById(R.id.download);
		movieButton = (ImageButton) findViewById(R.id.frametv);
		backButton = (ImageButton) findViewById(R.id.backbutton_item);
		
		// Instanciate the web view
        WebView myWebView = (WebView) findViewById(R.id.webview);
        // Load link in the web view
        myWebView.loadUrl(url);
        
        // Adjust buttons status
    	if(downloadUrl == null)
    	{
    		((View) downloadButton.getParent()).setVisibility(View.INVISIBLE);
    	}
    	else
    	{	
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// Load download url in intent
							Uri uri = Uri.parse(downloadUrl);
							// ACTION_VIEW lets the system pick an app for the URI, for example a
							// browser for an http link.
							Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
							// Start intent
							BulkyItemActivity.this.startActivity(downloadIntent);
						}
					});
    	}

    	// INVISIBLE hides the button's whole parent but keeps its layout space, so the bar does
    	// not shift.
    	if(movieUrl == null)
    	{
    		((View) movieButton.getParent()).setVisibility(View.INVISIBLE);
    	}
    	else
    	{
			movieButton.setVisibility(View.VISIBLE);
			movieButton.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// Load movie url in intent
							Uri uri = Uri.parse(movieUrl);
							Intent movieIntent = new Intent(Intent.ACTION_VIEW, uri);
							// Start intent
							BulkyItemActivity.this.startActivity(movieIntent);
						}
					});
    	}
			
		backButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						BulkyItemActivity.this.finish();
					}
				});
    }
}
