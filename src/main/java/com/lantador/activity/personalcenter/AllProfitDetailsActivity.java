/*
 * Shows one income or expense record using only String extras of the starting intent; nothing is
 * fetched. Each extra is copied into its own TextView, and state is the only extra turned into a
 * label.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.activity.BaseActivity;

/**
 * 收支详情: one record of ProfitDetailsActivity, passed as the String extras createTime, detail,
 * operationTime, price, recordId, state ("0" settled) and type.
 */
public class AllProfitDetailsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_profit_details);
	}

	@Override
	public void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("收支详情");
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		// A missing extra reads as null, which a TextView shows as empty text.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_profit_price)).setText(intent.getStringExtra("price"));
		((TextView) findViewById(R.id.tv_profit_type)).setText(intent.getStringExtra("type"));
		// Same rule as the list row: "0" is settled, anything else still in progress.
		if ("0".equals(intent.getStringExtra("state"))) {
			((TextView) findViewById(R.id.tv_profit_state)).setText("结算成功");
		} else {
			((TextView) findViewById(R.id.tv_profit_state)).setText("结算中");
		}
		((TextView) findViewById(R.id.tv_profit_detail)).setText(intent.getStringExtra("detail"));
		((TextView) findViewById(R.id.tv_profit_record_id)).setText(intent.getStringExtra("recordId"));
		((TextView) findViewById(R.id.tv_profit_create_time)).setText(intent.getStringExtra("createTime"));
		((TextView) findViewById(R.id.tv_profit_operation_time)).setText(intent.getStringExtra("operationTime"));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
