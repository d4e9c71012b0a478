/*
 * Displays an HTML page in a WebView, with its address and title taken from the launching Intent's
 * htmlUrl and title extras. initView adds a theme-coloured strip the height of the status bar,
 * sets up the back button and title, enables JavaScript and loads the page.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;

@SuppressLint("JavascriptInterface")
public class CheckReportActivity extends BaseActivity {

	private ImageView iv_back;
	private WebView webView;
	private String token;
	private TextView title;
	/**
	 * initView overwrites this with the htmlUrl extra, even when that extra is absent.
	 */
	private String url = "http://192.168.1.197:8080/oilApp_api/webPage/appPage/saveDriverTestReport.html";
	private String strTitle;
	private ImageView imageView;

	// 添加一个状态栏高度的主题色view
	private void addStatusBarView() {
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getStatusBarHeight(this));
		ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
		// The strip is appended to the activity's content frame, not to the inflated layout.
		v.addView(view, params);
	}

	public int getStatusBarHeight(CheckReportActivity context) {
		int result = 0;
		try {
			// Looks up the platform's internal status_bar_height dimension id by reflection and
			// converts it to pixels; any failure leaves the result at 0, giving the strip no
			// height.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(o)
					.toString());
			result = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report);
		initView();
	}

	@Override
	public void initView() {
		addStatusBarView();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		url = intent.getStringExtra("htmlUrl");
		strTitle = intent.getStringExtra("title");
		token = SharedUtils.getInstance(this).getString("token", null);
		webView = (WebView) findViewById(R.id.webView);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		title = ((TextView) findViewById(R.id.tv_title));
		title.setText(strTitle);

		findViewById(R.id.iv_back).setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false makes the WebView load followed links itself instead of passing
				// them to another app.
				return false;
			}

		});
		webView.loadUrl(url);

	}

	@Override
	protected void onStop() {
		super.onStop();
	};
}
