/*
 * Shows the user's earnings balance and links to the withdrawal, balance-detail and income-flow
 * screens. Each resume posts to the wallet address with the token and user_level from shared
 * preferences, and the reply's items.amount is shown with a yuan sign. The balance extra received
 * at launch is kept as a string and passed unchanged to the withdrawal screen, independent of the
 * amount the server returns.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.MyWallteBean;
import com.quadanix.utils.HttpAddress;

import okhttp3.Request;

public class MyWalletActivity extends BaseActivity implements ResultCallBack {

	private RelativeLayout rlProfitWater;// 收益流水
	private RelativeLayout rlBalancePayDetails;// 余额明细
	private RelativeLayout rlWithdrawals;// 提现
	private TextView tvBalance;
	private String balance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_wallet);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume, not only on creation, keeps the balance current after the
		// user returns from a withdrawal or detail screen.
		initData();
	}


	@Override
	public void initView() {

		balance = getIntent().getStringExtra("balance");
		
		ImageView ivMoreAction = (ImageView) findViewById(R.id.iv_back);
		ivMoreAction.setVisibility(View.VISIBLE);
		ivMoreAction.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的收益");
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		tvBalance = (TextView) findViewById(R.id.tv_balance);

		rlProfitWater = (RelativeLayout) findViewById(R.id.rl_profit_water);
		rlBalancePayDetails = (RelativeLayout) findViewById(R.id.rl_balance_pay_details);
		rlWithdrawals = (RelativeLayout) findViewById(R.id.rl_withdrawals);

		rlProfitWater.setOnClickListener(this);
		rlWithdrawals.setOnClickListener(this);

		rlBalancePayDetails.setOnClickListener(this);
		rlBalancePayDetails.setOnClickListener(this);
	}

	private void initData() {

		String token = SharedUtils.getInstance(this).getString("token", null);
		String user_level = SharedUtils.getInstance(this).getString(
				"user_level", null);

		// Reuses the bank-card parameter builder, so this request carries the same token and
		// user_level fields as the bank card list; the reply arrives with tag 1.
		OKHttpUtils_new.postAsync(this, HttpAddress.MYWALLET,
				new RequestParams().getBankCard(token, user_level), this,
				true, 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_withdrawals:
			
			Intent intent = new Intent(MyWalletActivity.this, WithdrawalsActivity.class);
			// Forwards the launch-time balance string, which is null if the launching intent did
			// not set it.
			intent.putExtra("balance", balance);
			startActivity(intent);
			break;
		case R.id.rl_balance_pay_details:
			startActivity(new Intent(MyWalletActivity.this, ProfitDetailsActivity.class));
			break;
		case R.id.rl_profit_water:
			startActivity(new Intent(MyWalletActivity.this, ProfitWaterActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 我的收益接口
	 */
	@Override
	public void onSuccess(String result, int tag) {
		
		// The tag is ignored: every reply is parsed as MyWallteBean and must carry items.amount,
		// so an amount of 120.50 displays as ￥120.50.
		MyWallteBean parseObject = JSON.parseObject(result, MyWallteBean.class);
		tvBalance.setText("￥"+parseObject.items.amount);
	}

	@Override
	public void onFailure(Request request, Exception e, int tag) {

	}
}
