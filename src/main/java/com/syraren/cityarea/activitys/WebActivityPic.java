/*
 * Shows the bundled asset image hrzs.jpg in a WebView with JavaScript enabled; the back button
 * finishes the activity.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syraren.znhb.R;

public class WebActivityPic extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);

		WebView webView = (WebView) findViewById(R.id.webView);

		String url = getIntent().getStringExtra("url");

		// 启用 JavaScript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.loadUrl("file:///android_asset/hrzs.jpg");
	}

	public void onBackClick(View view) {
		this.finish();
	}

}
