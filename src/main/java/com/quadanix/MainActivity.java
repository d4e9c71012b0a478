/*
 * Runs the login screen. It checks the phone number and password, turns the password into a string
 * with HeaderUtils.getMd5String, and posts them with a freshly generated machine code. On a
 * "success" result it saves the token, balance, level, pay-password flag, tanker id and
 * isAutoLogin=true to shared preferences, opens NavActivity and sets a JPush alias built from the
 * same machine code. onCreate also shows the update dialog under the same version rules as the
 * home screen, starts JPush, clears this app's notifications and warns on a 2G connection.
 */
package com.quadanix;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.NavActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.LoginModel;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HeaderUtils;
import com.quadanix.view.BiuEditText;
import com.quadanix.view.DownLoadDialog;
import com.quadanix.view.UpdataDialogNew;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class MainActivity extends BaseActivity implements ResultCallBack, View.OnClickListener {
	private EditText loginUsername;
	private BiuEditText loginPwd;
	private Button instantLogin;
	private TextView forgetTv;
	private TextView registerTv;
	private String phonenum;
	private String passworld;
	private String netStr;
	private static boolean mBackKeyPressed = false;
	private String machineCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quadanix_driver_login);
		SharedUtils.getInstance(this).getString("phonenum", "erro");
		initView();
		if (SharedUtils.getInstance(MainActivity.this).getInt("version_code",
				0) != 0) {
			if (SharedUtils.getInstance(MainActivity.this).getInt(
					"version_code", 0) > AppUtils
					.getVersionCode(MainActivity.this)) {
				UpdataDialogNew updateDialog = new UpdataDialogNew(this, true,
						SharedUtils.getInstance(this).getString("apk_url", ""),
						SharedUtils.getInstance(this).getString(
								"version_content", ""), null);
				updateDialog.show();
				if (SharedUtils.getInstance(MainActivity.this).getString(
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

		/** JPush push message 初始化 */
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);
		// All notifications posted by this app are cancelled whenever the login screen is created.
		NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancelAll();
		netStr = NetWorkUtils.GetNetworkType(this);
		// Only the exact string "2G" from NetWorkUtils triggers the slow-network tip; other types
		// show nothing.
		if (netStr.equals("2G")) {
			showTip(getResources().getString(R.string.net_tip));
		}

	}

	@Override
	public void initView() {
		forgetTv = (TextView) findViewById(R.id.sevalo_login_forget_passwd_tv);
		forgetTv.setOnClickListener(this);
		registerTv = (TextView) findViewById(R.id.sevalo_login_register_tv);
		registerTv.setOnClickListener(this);
		instantLogin = (Button) findViewById(R.id.sevalo_instant_login);
		loginUsername = (EditText) findViewById(R.id.sevalo_login_username_et);
		loginPwd = (BiuEditText) findViewById(R.id.sevalo_login_password_et);
		instantLogin.setOnClickListener(this);
		// onCreate calls initView before phonenum is ever assigned, so the username field starts
		// empty here.
		loginUsername.setText(phonenum);
		loginPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The keyboard's Done action or an Enter key event runs the same login as the
				// button. Returning true consumes the event; other actions fall through to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					toLogin();
					handled = true;
				}
				return handled;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sevalo_instant_login:
			toLogin();
			break;
		case R.id.sevalo_login_forget_passwd_tv:
			Intent intent = new Intent(MainActivity.this,ForgetPassActivity.class);
			intent.putExtra("isUpdatePayPassWord", false);
			startActivity(intent);
			break;
		case R.id.sevalo_login_register_tv:
			startActivity(new Intent(MainActivity.this, RegisterActivity.class));
			break;
		}
	}

	/**
	 * Checks run in order and show only the first tip that applies: empty phone, then empty
	 * password, then a number rejected by AppUtils.isMobileNO.
	 */
	private void toLogin() {
		phonenum = loginUsername.getText().toString();
		String passworldStr = loginPwd.getText().toString();
		boolean isAccountRight = AppUtils.isMobileNO(phonenum);
		if (TextUtils.isEmpty(phonenum)) {
			showTip(getResources().getString(R.string.account_null));
		} else if (TextUtils.isEmpty(passworldStr)) {
			showTip(getResources().getString(R.string.pass_null));
		} else if (!isAccountRight || TextUtils.isEmpty(passworldStr)) {
			showTip(getResources().getString(R.string.phone_not_right));// 提示错误信息
		} else {
			try {
				// If encoding throws, the stack trace is printed and no request is sent, with no
				// message to the user.
				passworld = HeaderUtils.getMd5String(passworldStr);
				sendRequest();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendRequest() {
		// The device id is joined with a random number, so for example id "abc" and number 42 give
		// "abc42". The value is new on each login and is also used for the JPush alias.
		machineCode = AppUtils.getDeviceId(this) + AppUtils.nextInt(0, 10000);
		OKHttpUtils_new
				.postAsync(
						MainActivity.this,
						HttpAddress.SERVICE_LOGIN_URL,
						new RequestParams().getLoginParams(phonenum, passworld,
								machineCode), this, true, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the shared download dialog is showing when the screen returns to the foreground, it
		// is marked complete.
		if (DownLoadDialog.getInstance(this, false) != null
				&& DownLoadDialog.getInstance(this, false).isShowing()) {
			DownLoadDialog.getInstance(this, false).setComplete();
		}

		MobclickAgent.onPageStart(getResources().getString(R.string.login));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.login));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSuccess(String result, int tag) {

		// The tag is not checked, since this screen sends only one request. Any result other than
		// "success" shows the server's errMsg instead.
		LoginModel logModel = JSON.parseObject(result, LoginModel.class);
		if (logModel.result.equals("success")) {
			String mToken = logModel.items.getToken();
			String mBlance = logModel.items.getBlance();
			// These chained writes save the session data the home screen reads on resume,
			// including the isAutoLogin flag that makes it refresh the level from the server.
			SharedUtils.getInstance(this).putString("phonenum", phonenum)
					.putString("passworld", passworld)
					.putBoolean("isAutoLogin", true)
					.putString("token", mToken)
					.putString("blance", mBlance)
					.putString("user_level", logModel.items.getLevel())
					.putBoolean("isPayPassword",
							logModel.items.isPayPassword())
					.putString("tankerId", logModel.items.getId());
			DriverApplication.getInstance().clear();
			Intent intent = new Intent(this, NavActivity.class);
			startActivity(intent);

			/** JPush */
			JPushInterface.setAlias(MainActivity.this, "an_" + machineCode,
					new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
							Log.e("---->main", "arg1:" + alias);
						}
					});
		} else {
			String erro = logModel.errMsg;
			showTip(erro, R.drawable.dialog_tip_cry_imag);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onFailure(Request request, Exception e, int tag) {
		// A failed request changes no stored state, so the user can simply try again.
		showTip(getResources().getString(R.string.net_error),
				R.drawable.dialog_tip_cry_imag);
		System.out.println(e.toString());
	}
}
