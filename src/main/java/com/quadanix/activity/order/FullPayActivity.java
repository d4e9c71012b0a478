/*
 * Sets up the settlement screen for paying an order in full. initView looks up the title bar plus
 * the address, ticket and amount views and keeps them in fields. The back icon closes the screen,
 * and the my-address row opens LocationActivity for a result with request code 5. Every click,
 * including the ticket row and commit button, is also passed on to BaseActivity.onClick.
 */
package com.quadanix.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.activity.BaseActivity;

/**
 * 全款支付界面
 */
public class FullPayActivity extends BaseActivity {
	private LinearLayout addressLayout;
	private TextView addressTitleTv;
	private EditText proEt;
	private LinearLayout myaddressLayout;
	private EditText detailEt;
	private LinearLayout ticketLayout;
	private TextView ticketTv;
	private ImageView ticketImag;
	private Button commitBtn;
	private TextView moneyTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_pay);

	}

	/**
	 * The fields are only valid once this runs against activity_full_pay, since findViewById needs
	 * the content view set first.
	 */
	@Override
	public void initView() {
		// 标题栏
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(
				R.string.settle));
		ImageView phoneImag = (ImageView) findViewById(R.id.iv_phone_user);
		phoneImag.setVisibility(View.GONE);
		ImageView backImag = (ImageView) findViewById(R.id.iv_back);
		backImag.setVisibility(View.VISIBLE);
		backImag.setOnClickListener(this);
		// The address, ticket and amount views are kept in fields for later filling. Only the
		// my-address row, ticket row and commit button get click listeners.
		addressLayout = (LinearLayout) findViewById(R.id.activity_full_address_layout);
		addressTitleTv = (TextView) findViewById(R.id.activity_full_address_title_tv);
		proEt = (EditText) findViewById(R.id.activity_full_address_pro_et);
		myaddressLayout = (LinearLayout) findViewById(R.id.activity_full_myaddress_layout);
		myaddressLayout.setOnClickListener(this);
		detailEt = (EditText) findViewById(R.id.activity_full_address_detail_et);
		ticketLayout = (LinearLayout) findViewById(R.id.activity_full_ticket_layout);
		ticketLayout.setOnClickListener(this);
		ticketTv = (TextView) findViewById(R.id.activity_full_ticket_tv);
		ticketImag = (ImageView) findViewById(R.id.activity_full_ticket_imag);
		commitBtn = (Button) findViewById(R.id.activity_full_commit_btn);
		commitBtn.setOnClickListener(this);
		moneyTv = (TextView) findViewById(R.id.activity_full_money_tv);
	}

	/**
	 * Request code 5 identifies the address pick when LocationActivity returns its result to this
	 * activity.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.activity_full_myaddress_layout:
			// 我的地址
			Intent locationIntent = new Intent(this, LocationActivity.class);
			startActivityForResult(locationIntent, 5);
			break;
		}
		super.onClick(view);
	}
	protected void onStop() {
		super.onStop();
	}
}
