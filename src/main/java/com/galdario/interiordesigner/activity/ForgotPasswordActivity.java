/*
 * Opens the page passed in by the caller in a full-screen web view with JavaScript on, keeping any
 * links it follows inside that view.
 */
package com.galdario.interiordesigner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.galdario.interiordesigner.util.AppWebViewClient;

/** Shows the forgot-password page whose address comes in the extra "url". */
public class ForgotPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new AppWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
