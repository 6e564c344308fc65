/*
 * Loads the pins server's page for the "aid" extra into a WebView. The default WebViewClient keeps
 * links opening inside this view instead of in a browser. A missing extra is concatenated as the
 * text "null".
 */
package com.lantebex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the pins server's page of the "aid" extra, as linked from Detail's favbar. */
public class MyWebview extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView webview = (WebView) findViewById(R.id.WebView);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://www.pins.example/a_"
				+ getIntent().getStringExtra("aid"));
	}
}
