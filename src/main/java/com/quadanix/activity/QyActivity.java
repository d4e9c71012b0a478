/*
 * Loads the signed-in user's enterprise order page into a WebView. The address is built from the
 * API base address, and the stored token is passed as a query parameter. The title comes from a
 * string resource, and back is the only header action.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.utils.HttpAddress;

/**
 * 我的企业订单: the driver's enterprise orders, shown as the server's web page for this token.
 */
@SuppressLint("SetJavaScriptEnabled")
public class QyActivity extends BaseActivity {

	private WebView webView;
	/** 企业订单页面, on the same host as the API (…/oilApp_api/webPage/appPage/…) */
	private String url = HttpAddress.ADDALL.replace("OILAPI.svc/Json/", "webPage/appPage/qyOrder.html");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_qiye_order);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.qy_order));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webview_qiye_order_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The address is the API base with "OILAPI.svc/Json/" swapped for the page path;
		// String.replace leaves the base unchanged if that segment is absent. The token is read on
		// each initView, so a re-created screen picks up the newest stored token.
		webView.loadUrl(url + "?token=" + SharedUtils.getInstance(this).getString("token", ""));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
