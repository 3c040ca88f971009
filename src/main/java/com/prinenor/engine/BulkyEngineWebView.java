package com.prinenor.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page shown over the game; links open in the same view.
 */
public class BulkyEngineWebView extends WebView {

	public BulkyEngineWebView(BulkyEngineActivity activity) {
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
