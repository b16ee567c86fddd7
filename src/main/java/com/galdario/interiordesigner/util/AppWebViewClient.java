/*
 * A WebViewClient that reloads every followed link in the same web view.
 */
package com.galdario.interiordesigner.util;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the pages that a screen's web view opens inside that web view. */
public class AppWebViewClient extends WebViewClient {

	/** Takes the activity that hosts the web view. */
	public AppWebViewClient(Activity activity) {
		super();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true tells the web view the link is handled, so it is
		// not passed to another app.
		view.loadUrl(url);
		return true;
	}
}
