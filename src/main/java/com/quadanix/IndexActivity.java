/*
 * Runs the home screen: it sets up two menu tiles (send oil and crowd funding) and a user icon
 * according to the stored user level. On each resume, the isAutoLogin flag chooses the level's
 * source. When the flag is set, the level is refreshed from the driver-details service. Otherwise
 * the cached value is read. Both paths end in checkUserAuthority, which sets the tile images, text
 * colors and click listeners together. The back key must be pressed twice within five seconds to
 * exit.
 */
package com.quadanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.RaiseActivity;
import com.quadanix.activity.UserActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.DriverDetailsModel;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.UpdataDialogNew;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class IndexActivity extends BaseActivity implements ResultCallBack {

	private TextView tvTitle;
	private ImageView ivUser;
	private LinearLayout linearSendOil, linearCrowdFunding;
	private ImageView ivSendOil, ivCrowdFunding;

	private TextView tvSendOil, tvCrowdFunding;

	/**
	 * "-1" is the no-level value: it is the preference default, it falls into the default case of
	 * both level switches, and it sends the user icon to the login screen.
	 */
	private String userAuthority = "-1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
	}

	@Override
	public void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivUser = (ImageView) findViewById(R.id.iv_phone_user);
		linearSendOil = (LinearLayout) findViewById(R.id.linear_send_oil);
		linearCrowdFunding = (LinearLayout) findViewById(R.id.linear_crowd_funding);
		ivSendOil = (ImageView) findViewById(R.id.iv_send_oil);
		ivCrowdFunding = (ImageView) findViewById(R.id.iv_crowd_fundings);
		tvSendOil = (TextView) findViewById(R.id.tv_send_oil_title);
		tvCrowdFunding = (TextView) findViewById(R.id.tv_crowd_fundings_title);
		setUpViews();
		// A stored version_code of 0 skips the update prompt. A prompt appears only when the
		// stored code is greater than the installed one, for example stored 12 against installed
		// 10.
		if (SharedUtils.getInstance(IndexActivity.this).getInt("version_code",
				0) != 0) {
			if (SharedUtils.getInstance(IndexActivity.this).getInt(
					"version_code", 0) > AppUtils
					.getVersionCode(IndexActivity.this)) {
				UpdataDialogNew updateDialog = new UpdataDialogNew(this, true,
						SharedUtils.getInstance(this).getString("apk_url", ""),
						SharedUtils.getInstance(this).getString(
								"version_content", ""), null);
				updateDialog.show();
				// Only when must_update is "1" does cancelling the dialog finish this activity;
				// otherwise the dialog can be dismissed and the screen stays.
				if (SharedUtils.getInstance(IndexActivity.this).getString(
						"must_update", "").equals("1")) {
					updateDialog
							.setUpStatusCallBack(new UpdataDialogNew.UpStatusCallBack() {

								@Override
								public void commit() {

								}

								@Override
								public void cancle() {
									finish();
								}
							});
				}
			}
		}
	}

	public void setUpViews() {
		tvTitle.setText(getResources().getString(R.string.quadanix));
		ivUser.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When no flag has been saved it defaults to false, so the cached level is used and no
		// request is made.
		boolean isAutoLogin = SharedUtils.getInstance(this).getBoolean(
				"isAutoLogin", false);

		if (isAutoLogin) {
			getDataFromWeb();
		} else {
			userAuthority = SharedUtils.getInstance(IndexActivity.this)
					.getString("user_level", "-1");
			checkUserAuthority(userAuthority);
		}

		MobclickAgent.onPageStart(getResources().getString(R.string.first_page));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(getResources().getString(R.string.first_page));
		MobclickAgent.onPause(this);
	}

	private void getDataFromWeb() {
		// The token may be null if none was ever stored. Tag 1 routes the response to case 1 of
		// onSuccess.
		String token = SharedUtils.getInstance(IndexActivity.this).getString(
				"token", null);
		OKHttpUtils_new.postAsync(IndexActivity.this,
				HttpAddress.SERVICE_DRIVER_DETAILS_URL,
				new RequestParams().getTokenParams(token), this, false,
				1);
	}

	/** Sends not-logged-in users to the login screen. */
	View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(IndexActivity.this, MainActivity.class));
		}
	};

	/**
	 * Maps a level to tile listeners. "4" sends both tiles to this activity's onClick. "6" clears
	 * the send-oil listener and keeps crowd funding. An empty string keeps send oil and clears
	 * crowd funding. Any other value, including "-1", makes both tiles open the login screen.
	 */
	public void checkUserAuthority(String level) {

		// Visuals are set before listeners; setImageAndColor uses the same four cases, so a new
		// level must be added to both switches.
		setImageAndColor(level);

		switch (level) {
		case "4":
			setListeners(IndexActivity.this, IndexActivity.this);
			break;
		case "6":
			setListeners(null, IndexActivity.this);
			break;
		case "":
			setListeners(IndexActivity.this, null);
			break;
		default:
			setListeners(loginListener, loginListener);
			break;
		}
	}

	public void setListeners(View.OnClickListener sendOri, View.OnClickListener crowdFunding) {
		linearSendOil.setOnClickListener(sendOri);
		linearCrowdFunding.setOnClickListener(crowdFunding);
	}

	public void setImageAndColor(String level) {
		switch (level) {
		case "4":
			ivSendOil.setImageResource(R.drawable.send_oil_0);
			ivCrowdFunding.setImageResource(R.drawable.crowd_funding_0);
			tvSendOil.setTextColor(getResources().getColor(R.color.sevalo_gray));
			tvCrowdFunding.setTextColor(getResources().getColor(R.color.sevalo_gray));
			break;
		case "6":
			ivSendOil.setImageResource(R.drawable.send_oil_1);
			ivCrowdFunding.setImageResource(R.drawable.crowd_funding_0);
			tvSendOil.setTextColor(getResources().getColor(R.color.sevalo_font_color));
			tvCrowdFunding.setTextColor(getResources().getColor(R.color.sevalo_gray));
			break;
		case "":
			ivSendOil.setImageResource(R.drawable.send_oil_0);
			ivCrowdFunding.setImageResource(R.drawable.crowd_funding_1);
			tvSendOil.setTextColor(getResources().getColor(R.color.sevalo_gray));
			tvCrowdFunding.setTextColor(getResources().getColor(R.color.sevalo_font_color));
			break;
		 default:
			ivSendOil.setImageResource(R.drawable.send_oil_1);
			ivCrowdFunding.setImageResource(R.drawable.crowd_funding_1);
			tvSendOil.setTextColor(getResources().getColor(R.color.sevalo_font_color));
			tvCrowdFunding.setTextColor(getResources().getColor(R.color.sevalo_font_color));
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// The tile cases are reached only for the levels where checkUserAuthority registered this
		// activity as the listener.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.linear_send_oil:
			startActivity(new Intent(this, AllOrderActivity.class));
			break;
		case R.id.linear_crowd_funding:
			startActivity(new Intent(this, RaiseActivity.class));
			break;
		case R.id.iv_phone_user:
			// Only the exact value "-1" counts as logged out here, so levels such as "" or "6"
			// open the user page.
			if (userAuthority.equals("-1")) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, UserActivity.class));
			}
			break;
		}
	}

	// ------------------------------------------------
	private Boolean isExit = false;

	/**
	 * Returns false for every key and does not call super, so the back key's only effect here is
	 * exitBy2Click.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		Timer tExit;
		// The first press arms isExit and schedules a Timer task that clears it after 5000 ms. A
		// second press inside that window exits the whole application; a press after it starts
		// over with a new Timer.
		if (!isExit) {
			isExit = true; // 准备退出
			showTip(getResources().getString(R.string.exit_tip));
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 5000); // 如果5秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			DriverApplication.getInstance().exit();
		}
	}

	@Override
	public void onSuccess(String result, int tag) {
		switch (tag) {
		case 1:
			try {
				// Any exception in parsing or storing, such as a missing items object, is caught
				// here. It shows the network error tip without calling checkUserAuthority, so the
				// tiles keep their earlier setup.
				DriverDetailsModel model = JSON.parseObject(result,
						DriverDetailsModel.class);
				SharedUtils.getInstance(IndexActivity.this).putString(
						"user_level", model.items.level);
				SharedUtils.getInstance(IndexActivity.this).putString(
						"blance", model.items.blance);
				SharedUtils.getInstance(IndexActivity.this).putBoolean(
						"isPayPassword", model.items.isPayPassword);
				// The level is read back from preferences, not taken from the model, so
				// userAuthority and the cache hold the same value.
				userAuthority = SharedUtils.getInstance(IndexActivity.this)
						.getString("user_level", "-1");
				checkUserAuthority(userAuthority);
			} catch (Exception e) {
				e.printStackTrace();
				showTip(getResources().getString(R.string.net_error),
						R.drawable.dialog_tip_cry_imag);
			}
			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int tag) {
		e.printStackTrace();
		// On a failed request the cached level is used, so the tiles are still configured while
		// offline.
		userAuthority = SharedUtils.getInstance(IndexActivity.this)
				.getString("user_level", "-1");
		checkUserAuthority(userAuthority);
		showTip(getResources().getString(R.string.net_error),
				R.drawable.dialog_tip_cry_imag);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
