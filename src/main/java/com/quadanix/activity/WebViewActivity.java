package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quadanix.R;

/**
 * Opens a home-page banner: loads the "url" extra under the "title" extra. Voucher banners send
 * "isGone" true; their page brings its own header, so the title bar is hidden.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevalo_common_webview);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		if (intent.getBooleanExtra("isGone", false)) {
			findViewById(R.id.rl_title).setVisibility(View.GONE);
		}

		webView = (WebView) findViewById(R.id.sevalo_common_webview_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
