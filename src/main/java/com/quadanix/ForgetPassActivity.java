/*
 * Drives two flows on one screen, chosen by the "isUpdatePayPassWord" intent extra: resetting the
 * login password with phone, SMS code and new password, or checking an SMS code before moving on
 * to PayPwdActivity. Each button click validates the fields, starts a 60-second countdown on the
 * code button and posts an asynchronous request. Each request carries an integer flag (1 code, 2
 * change, 3 check), and onSuccess and onFailure use it to tell the replies apart. The shared
 * TimeCount field links a code request to its later cancellation when the server rejects it or the
 * request fails.
 */
package com.quadanix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.PayPwdActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HeaderUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.utils.TimeCount;
import com.quadanix.view.TipDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.Request;

/**
 * Implementing ResultCallBack lets the activity receive the network replies, and TipCallBack
 * delivers know() when the tip dialog is acknowledged.
 */
public class ForgetPassActivity extends BaseActivity implements ResultCallBack, TipDialog.TipCallBack {
    private EditText forgetpwdPhone;
    private EditText newpwdEt;
    private Button commitBtn;
    private EditText codeEt;
    private Button codeBtn;
    /**
     * Replaced on each tap of the code button and null until the first tap, which is why onFailure
     * checks it before cancelling.
     */
    private TimeCount count;
    private TextView mTv;
    private boolean isUpdatePayPassWord;//true代表是修改支付密码。false代表忘记登录密码
    private LinearLayout newpwdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
    }

    @Override
    public void initView() {
        // Defaults to false, so a launch without the extra gives the forgot-login-password flow.
        isUpdatePayPassWord = getIntent().getBooleanExtra("isUpdatePayPassWord", false);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.forget_pass));
        ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
        ivPhoneUser.setVisibility(View.GONE);
        ImageView backImag = (ImageView) findViewById(R.id.iv_back);
        backImag.setVisibility(View.VISIBLE);
        backImag.setOnClickListener(this);

        forgetpwdPhone = (EditText) findViewById(R.id.sevalo_forgetpwd_phone);
        mTv = (TextView) findViewById(R.id.tv);
        codeEt = (EditText) findViewById(R.id.sevalo_forget_verify_code_et);
        codeBtn = (Button) findViewById(R.id.sevalo_forget_verify_code);
        codeBtn.setOnClickListener(this);

        newpwdLayout = (LinearLayout) findViewById(R.id.sevalo_forget_newpwd_layout);
        newpwdEt = (EditText) findViewById(R.id.sevalo_forget_newpwd);
        commitBtn = (Button) findViewById(R.id.sevalo_forgetpwd_commit);
        commitBtn.setOnClickListener(this);
        // In pay-password mode the new-password row is hidden and the button reads "next", because
        // no password is entered on this screen.
        if (isUpdatePayPassWord) {
            tvTitle.setText(getResources().getString(R.string.reset_pass));
            newpwdLayout.setVisibility(View.GONE);
            commitBtn.setText(getResources().getString(R.string.next));
        } else {
            tvTitle.setText(getResources().getString(R.string.forget_pass));
            newpwdLayout.setVisibility(View.VISIBLE);
            commitBtn.setText(getResources().getString(R.string.sure));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.forget_pass));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.forget_pass));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sevalo_forget_verify_code://获取验证码
                String mPhone = forgetpwdPhone.getText().toString();
                if (AppUtils.isEmpty(mPhone)) {
                    showTip(getResources().getString(R.string.phone_null));
                    return;
                }
                if (!AppUtils.isMobileNO(mPhone)) {
                    showTip(getResources().getString(R.string.phone_error));
                    return;
                }
                // The countdown runs 60000 ms in 1000 ms ticks on codeBtn and starts before the
                // request is sent. A rejected or failed request cancels it and restores the
                // button.
                count = new TimeCount(60000, 1000, codeBtn);
                count.start();
                // Sends the server's type code, "3" in pay-password mode and "2" otherwise, as
                // listed on sendCodeRequest.
                if (isUpdatePayPassWord) {
                    sendCodeRequest(mPhone, "3");
                } else {
                    sendCodeRequest(mPhone, "2");
                }

                break;
            case R.id.sevalo_forgetpwd_commit://提交
                String phone = forgetpwdPhone.getText().toString();
                String code = codeEt.getText().toString();
                String pass = newpwdEt.getText().toString();
                if (AppUtils.isEmpty(phone)) {
                    showTip(getResources().getString(R.string.phone_null));
                    return;
                }
                if (AppUtils.isEmpty(code)) {
                    showTip(getResources().getString(R.string.code_null));
                    return;
                }
                // Pay-password mode needs only phone and code. The phone is checked here but is
                // not part of the request, and pass is ignored.
                if (isUpdatePayPassWord) {
                    cheekCode(code);
                } else {
                    if (AppUtils.isEmpty(pass)) {
                        showTip(getResources().getString(R.string.pass_new_null));
                        return;
                    }
                    sendChangeRequest(phone, code, pass);
                }
                break;
            default:
                break;
        }
        // Passed on to BaseActivity after the switch. The early returns on validation errors skip
        // this call.
        super.onClick(v);
    }

    /**
     * 请求验证码
     *
     * @param typeStr 2：忘记密码 3：修改支付密码
     */
    private void sendCodeRequest(String phoneStr, String typeStr) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> codeParams = requestParams.getCode(phoneStr, typeStr);
        // The trailing 1 is the flag that comes back in onSuccess and onFailure to identify this
        // reply.
        OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.GET_CODE, codeParams, this, true, 1);
    }

    /**
     * 忘记密码请求
     */
    private void sendChangeRequest(String phoneStr, String codeStr, String newpassStr) {
        RequestParams requestParams = new RequestParams();
        String newPas = "";
        try {
            // Only the MD5 hash of the new password goes into the request parameters.
            newPas = HeaderUtils.getMd5String(newpassStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> changeParams = requestParams.forgetPass(phoneStr, codeStr, newPas);
        OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.CHANGE_PASS, changeParams, this, true, 2);
    }

    /**
     * 后台校验验证码是否正确
     */
    private void cheekCode(String codeStr) {
        RequestParams requestParams = new RequestParams();
        // The token is read from SharedUtils under "token", with an empty string when nothing is
        // stored.
        Map<String, String> changeParams = requestParams.cheekCode(SharedUtils.getInstance(this).getString("token", ""), codeStr);
        OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.CHEEK_CODE, changeParams, this, true, 3);
    }


    @Override
    public void onSuccess(String response, int flag) {
        Log.e("response", "response" + response);
        // Each reply is parsed into BaseBean, and errorCode "1" counts as success for every flag.
        switch (flag) {
            case 1://验证码
                BaseBean codeBean = JSON.parseObject(response, BaseBean.class);
                // Any code other than "1" stops the countdown and re-enables the button so the
                // user can ask for another code.
                if (codeBean.errorCode.equals("1")) {
                    showTip(getResources().getString(R.string.code_success));
                } else {
                    //更换为重新获取验证码
                    count.cancel();
                    codeBtn.setText(getResources().getString(R.string.get_code));
                    codeBtn.setEnabled(true);
                    codeBtn.setClickable(true);
                }
                break;
            case 2://忘记密码
                BaseBean changeBean = JSON.parseObject(response, BaseBean.class);
                // The callback is registered before the tip is shown, so dismissing the success
                // tip calls know() and closes the screen. Other error codes show nothing here.
                if (changeBean.errorCode.equals("1")) {
                    getTipDialog().setTipCallBack(this);
                    showTip(getResources().getString(R.string.pass_success));
                }
                break;
            case 3://校验验证码
                BaseBean cheekBean = JSON.parseObject(response, BaseBean.class);
                // A valid code replaces this screen with PayPwdActivity, and finish() removes it
                // from the back stack.
                if (cheekBean.errorCode.equals("1")) {
                    startActivity(new Intent(this, PayPwdActivity.class));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        if (count != null) {
            count.cancel();
        }
        codeBtn.setText(getResources().getString(R.string.get_code));
        codeBtn.setEnabled(true);
        codeBtn.setClickable(true);
    }

    @Override
    public void know() {
        finish();
    }
}
