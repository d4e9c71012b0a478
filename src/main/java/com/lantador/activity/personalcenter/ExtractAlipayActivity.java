/*
 * Withdraws wallet balance to an Alipay account. initView reads the balance and fee ratio from the
 * launching Intent, shows the balance and puts a fee hint in the amount field. The submit button
 * checks the amount and account before posting a withdrawal with type "1" and an empty card id.
 * onSuccess maps the reply's errorCode to a tip; on "1", closing the tip opens MyWalletActivity.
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
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.ExtracMoneyBean;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.TipDialog;

import okhttp3.Request;

public class ExtractAlipayActivity extends BaseActivity implements ResultCallBack{

	
	/**
	 * Shown as it is after "￥"; it is not used in the amount checks.
	 */
	private String balance;
	/**
	 * Must be a numeric string: initView parses it and throws NumberFormatException for other
	 * text, or NullPointerException when the extra is missing.
	 */
	private String roportion;
	private Double money;
	private EditText etExtracMoney;
	private EditText etAlipayNumber;
  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_alipay);
	}

	@Override
	public void initView() {
		//获取传递过来的余额信息
		Intent intent = getIntent();
		balance = intent.getStringExtra("balance");
		roportion = intent.getStringExtra("roportion");
		
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
	    ivBack.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("我要提现");
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		TextView tv_balance = (TextView)findViewById(R.id.tv_balance);
		findViewById(R.id.bt_submit_extract).setOnClickListener(this);
		etExtracMoney = (EditText) findViewById(R.id.et_extrac_money);
		// The fee for a 100 yuan withdrawal is the ratio times 100; for example, "0.01" gives 1.0,
		// shown as "100元(手续费：1.0元)".
		money = Double.parseDouble(roportion)*100;
		etExtracMoney.setHint("100元(手续费："+money+"元)");
		etAlipayNumber = (EditText) findViewById(R.id.et_alipay_number);
		tv_balance.setText("￥"+balance);
	}
	/**
     * 请求数据
     */
private void sendRequestDate() {
	String token = SharedUtils.getInstance(this).getString("token", null);
	String user_level = SharedUtils.getInstance(this).getString("user_level", null);
	OKHttpUtils_new.postAsync(this, HttpAddress.GETMONEYASWITHDRAWALS,
			new RequestParams().getBankMoney(token, user_level, "", etAlipayNumber.getText().toString(), etExtracMoney.getText().toString(), "1"), this,true,1);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit_extract:
			if(!etExtracMoney.getText().toString().equals("") && !AppUtils.isEmpty(etExtracMoney.getText().toString())){
				
				if(AppUtils.isEmpty(etAlipayNumber.getText().toString())){
					showTip("请输入支付宝账号", R.drawable.dialog_tip_cry_imag);
				}else if(Double.parseDouble(etExtracMoney.getText().toString())>=500){
					sendRequestDate();
				}else{
					showTip("最低提现额度500", R.drawable.dialog_tip_cry_imag);
				}
			   }else{
				showTip("请输入金额", R.drawable.dialog_tip_cry_imag);
			   }
			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccess(String result, int flag) {
		ExtracMoneyBean parseObject = JSON.parseObject(result,ExtracMoneyBean.class);
		// Switching on a String throws NullPointerException when errorCode is null. Codes not
		// listed, and "1000094", show nothing.
		switch (parseObject.errorCode) {
		case "1":
		   showTip("提交成功，系统将在24小时内处理到账");
		   // The callback is attached after the tip is shown; know() opens MyWalletActivity
		   // without finishing this screen.
		   getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
				
				@Override
				public void know() {
				  startActivity(new Intent(ExtractAlipayActivity.this, MyWalletActivity.class));
				}
			});
			break;
		 case "2":
			showTip("服务器繁忙请稍后再试", R.drawable.dialog_tip_cry_imag);
		   break;
		 case "1000073":
			 showTip("可用余额不足", R.drawable.dialog_tip_cry_imag);
			 break;
		 case "1000094":
			 
			 break;
		}
	
	}
	@Override
	public void onFailure(Request request, Exception e, int flag) {
		
	}
	@Override
	protected void onStop() {
	      super.onStop();
	}
}
