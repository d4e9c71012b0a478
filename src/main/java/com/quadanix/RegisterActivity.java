/*
 * Runs the phone-number registration screen: it collects phone, SMS code, password and an optional
 * invite code, checks them, and sends two asynchronous POSTs that come back through onSuccess
 * tagged with flag 1 (send code) or flag 2 (register). A successful registration stores the
 * returned account fields in shared preferences, shows a tip whose confirmation calls know() to
 * open NavActivity, and sets a push alias. The machineCode field links the register request to
 * that alias, so both use the same value.
 */
package com.quadanix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.MyWebActivity;
import com.quadanix.activity.NavActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.RegisterBean;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HeaderUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.utils.TimeCount;
import com.quadanix.view.BiuEditText;
import com.quadanix.view.TipDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

/**
 * Implements ResultCallBack to receive HTTP results by flag, and TipCallBack so that confirming
 * the success tip goes on to navigation.
 */
public class RegisterActivity extends BaseActivity implements ResultCallBack,TipDialog.TipCallBack{
	private EditText usernameEt,codeEt,inviteEt;
	private BiuEditText passwordEt;
	private Button updateBtn,codeBtn;
	private ImageView codeImag;
	private TextView agreementTv;
	/**
	 * A new countdown is created for each valid code request and drives codeBtn's display while it
	 * runs.
	 */
	private TimeCount count;
	/**
	 * Set fresh on every register attempt and read again in the flag-2 success branch for the push
	 * alias.
	 */
	private String machineCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
	}
	@Override
	public void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.register));
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ivPhoneUser.setVisibility(View.GONE);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		usernameEt = (EditText) findViewById(R.id.activity_register_username_et);
		codeImag = (ImageView) findViewById(R.id.activity_register_code_imag);
		codeEt = (EditText) findViewById(R.id.activity_register_code_et);
		codeBtn = (Button) findViewById(R.id.activity_register_code_btn);
		codeBtn.setOnClickListener(this);
		passwordEt = (BiuEditText) findViewById(R.id.activity_register_password_et);
		inviteEt = (EditText) findViewById(R.id.activity_register_invite_et);
		updateBtn = (Button) findViewById(R.id.activity_register_update_btn);
		updateBtn.setOnClickListener(this);
		agreementTv = (TextView) findViewById(R.id.activity_register_agreement_tv);
		agreementTv.setOnClickListener(this);
		// Push setup happens here, so it is in place before any registration response tries to set
		// an alias.
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(getResources().getString(R.string.register));  //统计页面
        MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.register)); // 保证 onPageEnd 在onPause之前调用
        MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_register_code_btn:
			//获取验证码
			String phoneStr = usernameEt.getText().toString();
			// The emptiness check runs before the format check, so a blank field shows the "phone
			// null" tip rather than "not right"; both returns skip the super.onClick call at the
			// end.
			if(AppUtils.isEmpty(phoneStr)){
				 showTip(getResources().getString(R.string.phone_null));
			    return;
		     } else if (!AppUtils.isMobileNO(phoneStr)) {
			     showTip(getResources().getString(R.string.phone_not_right));
			     return;
		}
			// 60000 ms total with 1000 ms ticks gives 60 ticks on codeBtn. It starts before the
			// request is sent and does not depend on the response.
			count = new TimeCount(60000, 1000,codeBtn);
			count.start();//倒计时开始
			sendCodeRequest(phoneStr);
			break;
		case R.id.activity_register_update_btn:
			String phoneStr1 = usernameEt.getText().toString();
			String codeStr = codeEt.getText().toString();
			String passStr = passwordEt.getText().toString();
			String inviteStr = inviteEt.getText().toString();
			// Checks run in order: phone empty, phone format, code, password, and only the first
			// failure is shown. The invite code is never checked, so it may be blank.
			if(AppUtils.isEmpty(phoneStr1)){
				 showTip(getResources().getString(R.string.phone_null));
				 return;
		     } else if (!AppUtils.isMobileNO(phoneStr1)) {
				 showTip(getResources().getString(R.string.phone_not_right));
				 return;
			}else if(AppUtils.isEmpty(codeStr)){
				showTip(getResources().getString(R.string.code_input));
				return;
			}else if(AppUtils.isEmpty(passStr)){
				showTip(getResources().getString(R.string.pass_input));
				return;
			}
			sendRegisterRequest(phoneStr1,codeStr,passStr,inviteStr);//注册
			break;
		case R.id.activity_register_agreement_tv:
			//注册协议
			Intent intent = new Intent(this,MyWebActivity.class);
			intent.putExtra("URL", "http://www.fuelapp.example/other/law_crowdfund.html");
			intent.putExtra("TITLE",getResources().getString(R.string.register_agreement));
			intent.putExtra("is_browser", false);
			startActivity(intent);
			break;
		default:
			break;
		}
		// Reached only through a break, including the default branch that the back icon takes; any
		// early return above skips this base handling.
		super.onClick(v);
	}
	/***
	 * 获取验证码
	 */
	private void sendCodeRequest(String phone){
		RequestParams params = new RequestParams();
		// The request is tagged with flag 1 in the next call, and onSuccess uses that flag to
		// parse a BaseBean.
		Map<String, String> param = params.getCode(phone, "1");
		OKHttpUtils_new okHttpUtils_New = OKHttpUtils_new.getInstance();
		okHttpUtils_New.postAsync(this,HttpAddress.GET_CODE,param,this,true,1);
	}
	/***
	 * 注册接口
	 */
	private void sendRegisterRequest(String phone,String code,String newpass,String invite){
		// Appends AppUtils.nextInt(0, 10000) to the device id by string concatenation, for example
		// id "abc" and 42 give "abc42", so every attempt produces a new machineCode.
		this.machineCode = AppUtils.getDeviceId(RegisterActivity.this) + AppUtils.nextInt(0, 10000);
		RequestParams params = new RequestParams();
		String newMd5Pass = "";
		try {
			// The password passes through HeaderUtils.getMd5String, and only that result goes into
			// the request parameters.
			newMd5Pass = HeaderUtils.getMd5String(newpass);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> param = params.toRegister(phone, code, newMd5Pass, machineCode, invite);
		OKHttpUtils_new okHttpUtils_New = OKHttpUtils_new.getInstance();
		// Flag 2 sends the response to the RegisterBean branch in onSuccess.
		okHttpUtils_New.postAsync(RegisterActivity.this,HttpAddress.REGISTER_UPDATE,param,RegisterActivity.this,true,2);
	}
	@Override
	public void onSuccess(String response, int flag) {
		// 注册的响应含有token，不写入日志
		if (flag != 2) {
			Log.e("response", "response" + response);
		}
		switch (flag) {
		case 1://获取验证码
			try {
				BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
				// An errorCode of "1" is treated as success; any other value shows the server's
				// errMsg. Parse errors fall into the catch below, which shows no tip.
				if(baseBean.errorCode.equals("1")){
					Log.e("baseBean", "baseBean" + baseBean);
					showTip(getResources().getString(R.string.code_success));
				}else{
					showTip(""+ baseBean.errMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2://注册成功
			try {
				RegisterBean registerBean  = JSON.parseObject(response,RegisterBean.class);
				if(registerBean.getErrorCode().equals("1")){
					SharedUtils sharedUtil = SharedUtils.getInstance(this);
					// The phone number is read from the field again when the response arrives, not
					// taken from the value that was sent.
					sharedUtil.putString("phonenum", usernameEt.getText().toString().intern())
					.putBoolean("isAutoLogin", true)
					.putString("token", registerBean.getItems().getToken()).putString("blance", registerBean.getItems().getBlance())
					.putString("user_level", registerBean.getItems().getLevel())
					.putBoolean("isPayPassword", registerBean.getItems().isPayPassword())
					.putString("tankerId", registerBean.getItems().getId());
					showTip(getResources().getString(R.string.register_success));
					// Pointing the tip dialog's callback at this activity makes confirming the
					// success message call know().
					getTipDialog().setTipCallBack(this);
					// The alias is "an_" plus the machineCode sent with this registration, for
					// example "an_abc42"; the callback only logs the result.
					JPushInterface.setAlias(this, "an_"+ machineCode, new TagAliasCallback() {
						@Override 
						public void gotResult(int code, String alias, Set<String> tags) {
							Log.e("---->main", "arg1:" + alias);
						}
					});
				}else{
					showTip(""+ registerBean.getErrMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onFailure(Request request, Exception e,int flag) {
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void know() {
		// CLEAR_TOP together with finish() removes the registration screen, so pressing back from
		// NavActivity does not return here.
		Intent intent=new Intent(RegisterActivity.this, NavActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
