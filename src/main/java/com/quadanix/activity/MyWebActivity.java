/*
 * Shows a web page whose address and title come from the launching intent. When the "is_browser"
 * extra is true, it instead hands the address to whatever app handles ACTION_VIEW and closes at
 * once. The header shows only the back button, which is wired to this activity.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quadanix.R;

/**
 * Shows the page in the "URL" extra under the "TITLE" extra (e.g. the register agreement).
 * With "is_browser" true the page is handed to the system browser instead.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends BaseActivity {

	private WebView webView;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_web);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("TITLE"));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		// The browser path returns before the WebView is set up, so webView stays null for the
		// rest of this instance's short life.
		if (intent.getBooleanExtra("is_browser", false)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			finish();
			return;
		}
		webView = (WebView) findViewById(R.id.activity_my_web_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of leaving the
		// app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
