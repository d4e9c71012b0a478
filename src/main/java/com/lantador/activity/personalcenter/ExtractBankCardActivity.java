/*
 * Withdraws wallet balance to a chosen bank card. A tap on the card row starts MyBnakActivity for
 * a result; onActivityResult stores the card id and shows the bank name with the card's last four
 * digits. Submitting requires an amount, a chosen card and at least 500, then posts the card id,
 * an empty account and type "0". Replies are parsed into AllBean and mapped to tips as on the
 * Alipay screen.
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
import com.quadanix.model.AllBean;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.TipDialog;

import okhttp3.Request;

public class ExtractBankCardActivity extends BaseActivity implements ResultCallBack {
	private String balance;
	private String roportion;
	private Double money;
	private EditText etExtracMoney;
	private EditText etAlipayNumber;
	private TextView tvChoiceBankCard;
	/**
	 * Set only in onActivityResult and null until a card is picked; submit is guarded by the label
	 * check instead of by this field.
	 */
	private String cardsId;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_bankcard);
	}

	@Override
	public void initView() {
		// 获取传递过来的余额信息
		Intent intent = getIntent();
		balance = intent.getStringExtra("balance");
		roportion = intent.getStringExtra("roportion");

		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我要提现");
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_balance.setText("￥" + balance);
		findViewById(R.id.bt_submit_extract).setOnClickListener(this);
		etExtracMoney = (EditText) findViewById(R.id.et_extrac_money);
		// Same hint as the Alipay screen: a ratio of "0.01" gives a fee of 1.0 for 100 yuan.
		money = Double.parseDouble(roportion) * 100;
		etExtracMoney.setHint("100元(手续费：" + money + "元)");
		tv_balance.setText("￥" + balance);
		findViewById(R.id.rl_extract_bankcard).setOnClickListener(this);
		tvChoiceBankCard = (TextView) findViewById(R.id.tv_choice_bank_card);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit_extract:
			if (!etExtracMoney.getText().toString().equals("")) {
				// 判断提现卡号是否选择
				if(tvChoiceBankCard.getText().equals("请选择")){
					showTip("请选择银行卡", R.drawable.dialog_tip_cry_imag);
				}else if (Double.parseDouble(etExtracMoney.getText().toString()) >= 500) {
					sendRequestDate();
				} else {
					showTip("最低提现额度500", R.drawable.dialog_tip_cry_imag);
				}
			} else {
				showTip("请输入金额", R.drawable.dialog_tip_cry_imag);
			}
			break;
		case R.id.rl_extract_bankcard:
		//操作选择银行卡
		Intent intent = new Intent(this, MyBnakActivity.class);
		intent.putExtra("isExtra", true);
		// The request code 1 must match the check in onActivityResult; "isExtra" tells the picker
		// it was opened from this flow.
		startActivityForResult(intent, 1);
		break;
		default:
			break;
		}
	}
	
	/**
     * 提交提现请求
     */
    private void sendRequestDate() {
    	String token = SharedUtils.getInstance(this).getString("token", null);
    	String user_level = SharedUtils.getInstance(this).getString("user_level", null);
    	OKHttpUtils_new.postAsync(this, HttpAddress.GETMONEYASWITHDRAWALS,
    			new RequestParams().getBankMoney(token, user_level, cardsId, "",
    					etExtracMoney.getText().toString(), "0"), this,true,1);
    }
    	
	@Override
	public void onSuccess(String result, int flag) {
		AllBean parseObject = JSON.parseObject(result, AllBean.class);
		switch (parseObject.errorCode) {
		case "1":
			showTip("提交成功，系统将在24小时内处理到账");
			getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
				@Override
				public void know() {
					startActivity(new Intent(ExtractBankCardActivity.this, MyWalletActivity.class));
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
	
	
	/**
	 * 获取选择的银行卡
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked. When the picker returns no Intent, data is null and
		// the exception is caught, so cardsId and the label stay unchanged.
		if (requestCode == 1) {
			try {
				String bankName = data.getStringExtra("bankName");
				// cardsId is stored before the card number is cut, so a missing or short number
				// leaves a new cardsId with the old label.
				cardsId = data.getStringExtra("cardsId");
				String cardNumber = data.getStringExtra("cardNumber");
				// Keeps the last four characters; for example, "6222020012345678" gives "5678",
				// shown as bankName + " | 尾号5678". Numbers shorter than four characters throw and
				// are caught below.
				String strsub = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
				tvChoiceBankCard.setText(bankName + " | 尾号" + strsub);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
