package com.garsazo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Get More Games screen: shows the games page at the Intent's "endpoint" for its "build". Links
 * the page opens go to the registered URL hook first; those it does not claim load here.
 */
public class GMGActivity extends Activity {
	
	/** Set by the host before the screen is started. */
	public static GMGUrlHook urlHook;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the link itself. With no hook registered,
				// every link the page opens loads in this screen.
				return urlHook != null && urlHook.overrideURL(url);
			}
		});
		setContentView(webView);
		// The build goes in as a query parameter, so any query the endpoint already carries is
		// kept.
		webView.loadUrl(Uri.parse(getIntent().getStringExtra("endpoint")).buildUpon()
				.appendQueryParameter("build", getIntent().getStringExtra("build")).build().toString());
	}
}
