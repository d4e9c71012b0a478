/*
 * Collects a payment password twice inside PayPwdActivity's pager and sends it to the server once
 * both entries match. On the first page the finished entry is stored in the activity's static
 * mPayPwd and the pager moves on. On the second page a match sends the hashed password with the
 * token, and a mismatch shows a tip and clears the grid. A reply with errorCode "1" shows a
 * success tip whose callback closes the activity and records isPayPassword in SharedUtils.
 */
package com.quadanix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.PayPwdActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.password.GridPasswordView;
import com.quadanix.utils.HeaderUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.LoadingDialog;
import com.quadanix.view.TipDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.Request;

/**
 * 支付密码界面
 *
 */
public class PayPwdFragment extends Fragment implements GridPasswordView.OnPasswordChangedListener, TipDialog.TipCallBack, ResultCallBack {

	private GridPasswordView mPayView;
	private View mPayBg;
	private LoadingDialog loadingDialog;
	public TipDialog tipDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mPayContent = inflater.inflate(R.layout.quadanix_pay_pwd_fra, container, false);
		initView(mPayContent);
		return mPayContent;
	}

	private void initView(View mPayContent) {
		loadingDialog=new LoadingDialog(getActivity());
		tipDialog = new  TipDialog(getActivity());
		mPayView = (GridPasswordView) mPayContent.findViewById(R.id.quadanix_pay_pwdview);
		mPayBg = mPayContent.findViewById(R.id.quadanix_pay_pwd_bg);
		mPayView.setOnPasswordChangedListener(this);
	}

	@Override
	public void onTextChanged(String psw) {

	}

	@Override
	public void onResume() {
		super.onResume();
		mPayBg.performClick();
	  
	}

	@Override
	public void onInputFinish(String psw) {
		// Page 0 is the first entry; any other page is the confirmation.
		if (((PayPwdActivity) getActivity()).mPayPwdViewPager.getCurrentItem() == 0) {
			// The static field is shared by both pages, which is how the confirmation page sees
			// the first entry.
			PayPwdActivity.mPayPwd  = psw;
			((PayPwdActivity) getActivity()).switchView();
		} else {
			if (psw == null) {
			} else {
				// Needs mPayPwd to have been set by the first page before the second one finishes.
				if (PayPwdActivity.mPayPwd.equals(psw)) {
					setPayPwd(psw);
					//设置支付密码
					loadingDialog.show();
				} else {
					((PayPwdActivity) getActivity()).getTipDialog().setTipText(getActivity().getResources().getString(R.string.two_error));
					((PayPwdActivity) getActivity()).getTipDialog().setTipCallBack(null);
					((PayPwdActivity) getActivity()).getTipDialog().show();

					// Only the grid is cleared, so the user retypes the confirmation against the
					// same first entry.
					mPayView.clearPassword();

				}

			}
		}
	}

	
	private void setPayPwd(String payPwd) {
		RequestParams  requestParams = new RequestParams();
		try {
			// The password goes through HeaderUtils.getMd5String before sending; if it throws
			// UnsupportedEncodingException, no request is sent.
			Map<String, String> paramsPwdPay = requestParams.setPayPwd(SharedUtils.getInstance(getActivity()).getString("token", ""), HeaderUtils.getMd5String(payPwd));
			OKHttpUtils_new.getInstance();
			// Flag 1 ties the reply to the case in onSuccess.
			OKHttpUtils_new.postAsync(getActivity(), HttpAddress.SEY_PAYPWD, paramsPwdPay, this, true, 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void know() {
		getActivity().finish();

	}


	@Override
	public void onSuccess(String response, int flag) {
		switch (flag){
		case 1:
			loadingDialog.dismiss();
			BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
			// Any other errorCode only dismisses the loading dialog and shows nothing.
			if(baseBean.errorCode.equals("1")){
				tipDialog.setTipText("设置成功");
				tipDialog.show();
				tipDialog.setTipCallBack(new TipDialog.TipCallBack() {
					@Override
					public void know() {
						getActivity().finish();
						SharedUtils.getInstance(getActivity()).putBoolean("isPayPassword",true);

					}
				});
			}
			break;
			
		}
		
	}


	@Override
	public void onFailure(Request request, Exception e, int flag) {
		// On failure the loading dialog is dismissed and the entered password stays in the grid.
		loadingDialog.dismiss();
	}
}
