/*
 * Collects a card holder's name, a card number and a bank, then posts them with the saved token to
 * HttpAddress.ADDBANKCARD. The bank comes only from ChoiceBankActivity's result, which sets both
 * the shown bank name and typeId. The submit button checks name, number and typeId in that order
 * and shows a tip for the first one missing. A response whose errorCode is "1" shows a success tip
 * that closes the screen when acknowledged.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.AllBean;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.TipDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 添加银行卡: holder name, card number and a bank picked in ChoiceBankActivity (result code 1
 * with "bankName" and "typeId"), sent to getAdd. MyBnakActivity reloads its cards on return.
 */
public class AddBankCardActivity extends BaseActivity implements ResultCallBack {

	private EditText etUserName;
	private EditText etCardNumber;
	private TextView tvChoiceBank;
	/**
	 * Stays null until onActivityResult sets it; the submit check depends on that to ask for a
	 * bank.
	 */
	private String typeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
	}

	@Override
	public void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("添加银行卡");
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		etUserName = (EditText) findViewById(R.id.et_card_user_name);
		etCardNumber = (EditText) findViewById(R.id.et_card_number);
		tvChoiceBank = (TextView) findViewById(R.id.tv_choice_bank);
		findViewById(R.id.rl_choice_bank).setOnClickListener(this);
		findViewById(R.id.bt_add_bank_card_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_choice_bank:
			// ChoiceBankActivity answers with result code 1.
			startActivityForResult(new Intent(this, ChoiceBankActivity.class), 1);
			break;
		case R.id.bt_add_bank_card_submit:
			if (AppUtils.isEmpty(etUserName.getText().toString())) {
				showTip("请输入持卡人姓名", R.drawable.dialog_tip_cry_imag);
			} else if (AppUtils.isEmpty(etCardNumber.getText().toString())) {
				showTip("请输入银行卡号", R.drawable.dialog_tip_cry_imag);
			} else if (AppUtils.isEmpty(typeId)) {
				showTip("请选择银行", R.drawable.dialog_tip_cry_imag);
			} else {
				sendRequestDate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交添加银行卡请求
	 */
	private void sendRequestDate() {
		Map<String, String> params = new HashMap<String, String>();
		// If no token has been saved, the map holds null for "token".
		params.put("token", SharedUtils.getInstance(this).getString("token", null));
		params.put("typeId", typeId);
		params.put("cardNumber", etCardNumber.getText().toString());
		params.put("userName", etUserName.getText().toString());
		OKHttpUtils_new.postAsync(this, HttpAddress.ADDBANKCARD, params, this, true, 1);
	}

	@Override
	public void onSuccess(String result, int flag) {
		AllBean parseObject = JSON.parseObject(result, AllBean.class);
		// Only errorCode "1" is handled; for any other code nothing is shown.
		if (parseObject.errorCode.equals("1")) {
			showTip("添加成功");
			// finish is tied to the tip dialog's know callback, so the screen closes from the
			// success tip rather than immediately.
			getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
				@Override
				public void know() {
					finish();
				}
			});
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and ChoiceBankActivity's result code must be 1. A cancelled pick,
		// or missing data, leaves the previous bank name and typeId unchanged.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			tvChoiceBank.setText(data.getStringExtra("bankName"));
			typeId = data.getStringExtra("typeId");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
