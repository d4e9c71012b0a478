/*
 * Shows income entries grouped under six month tabs. The first request sends an empty month, and
 * onSuccess takes the six tab labels and the entries from the reply's first revenues element.
 * Tapping a tab highlights it and requests that label's entries, which replace the list in the
 * next onSuccess. A separate "all details" link opens a phone dialog instead of loading data.
 */
package com.lantador.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.ProfitWaterAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.ProfitWaterBean;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.CallPhoneDialog;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 收益流水
 */
public class ProfitWaterActivity extends BaseActivity implements ResultCallBack {

	private ProfitWaterAdapter profitWaterAdapter;
	/**
	 * This starts as the adapter's list but is reassigned to each reply's list. The adapter gets
	 * the new rows through newsList.
	 */
	private ArrayList<ProfitWaterBean.Items.Revenues.Revenue> revenue = new ArrayList<ProfitWaterBean.Items.Revenues.Revenue>();
	private TextView tvMonth_1,tvMonth_2,tvMonth_3,tvMonth_4,tvMonth_5,tvMonth_6;
	/**
	 * These are the six month labels from the latest reply. The tabs send them back as the month
	 * parameter.
	 */
	private String[] splits;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_water);
		// The first request sends an empty month, since no tab label is known yet.
		sendRequestData("");
	}

	@Override
	public void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("收益流水");
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		
		tvMonth_1 = (TextView) findViewById(R.id.tv_month_1);
		tvMonth_2 = (TextView) findViewById(R.id.tv_month_2);
		tvMonth_3 = (TextView) findViewById(R.id.tv_month_3);
		tvMonth_4 = (TextView) findViewById(R.id.tv_month_4);
		tvMonth_5 = (TextView) findViewById(R.id.tv_month_5);
		tvMonth_6 = (TextView) findViewById(R.id.tv_month_6);
		findViewById(R.id.tv_all_details).setOnClickListener(this);
		tvMonth_1.setOnClickListener(this);
		tvMonth_2.setOnClickListener(this);
		tvMonth_3.setOnClickListener(this);
		tvMonth_4.setOnClickListener(this);
		tvMonth_5.setOnClickListener(this);
		tvMonth_6.setOnClickListener(this);
		
		ListView lvProfitDetails = (ListView) findViewById(R.id.lv_profit_details);
		profitWaterAdapter = new ProfitWaterAdapter(this,revenue, R.layout.profit_water_items);
		lvProfitDetails.setAdapter(profitWaterAdapter);
	}
	
	
	/**
	 * 请求数据
	 */
	private void sendRequestData(String month) {
		// The token is null when none is stored, and flag 1 is passed.
		String token = SharedUtils.getInstance(this).getString("token", null);
		OKHttpUtils_new.postAsync(this, HttpAddress.PROFITWATER,
				new RequestParams().getProfitWaterList(token,month), this, true, 1);
	}

	/**
	 * http返回成功
	 */
	@Override
	public void onSuccess(String response, int flag) {
		ProfitWaterBean parseObject = JSON.parseObject(response, ProfitWaterBean.class);
		// Only the first revenues element is read. Its month field must be a comma-separated list
		// of at least six labels, and fewer makes splits[5] throw. For example, "7,8,9,10,11,12"
		// labels the tabs "7月" through "12月".
		String month = parseObject.items.revenues.get(0).month;
		revenue = parseObject.items.revenues.get(0).revenue;
		splits = month.split(",");
		tvMonth_1.setText(splits[0]+"月");
		tvMonth_2.setText(splits[1]+"月");
		tvMonth_3.setText(splits[2]+"月");
		tvMonth_4.setText(splits[3]+"月");
		tvMonth_5.setText(splits[4]+"月");
		tvMonth_6.setText(splits[5]+"月");
		// Clearing before newsList makes each reply replace the rows rather than add to them.
		profitWaterAdapter.clean();
		profitWaterAdapter.newsList(revenue);
	}

	/**
	 * A failed request shows nothing and keeps the current rows and tabs.
	 */
	@Override
	public void onFailure(Request request, Exception e, int flag) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	@Override
	public void onClick(View v) {
		// The base handler runs before the guard below, even when the early return skips the rest.
		super.onClick(v);
		// splits is null until the first reply arrives, so a month tap before then does nothing.
		if (splits == null && v.getId() != R.id.tv_all_details) {
			return;
		}
		switch (v.getId()) {
		// Each month tab highlights itself, greys the other five, then requests its own label.
		case R.id.tv_month_1:
			tvMonth_1.setBackgroundResource(R.drawable.profit_water_shape);
			tvMonth_2.setBackgroundResource(R.color.backcolorgray);
			tvMonth_3.setBackgroundResource(R.color.backcolorgray);
			tvMonth_4.setBackgroundResource(R.color.backcolorgray);
			tvMonth_5.setBackgroundResource(R.color.backcolorgray);
			tvMonth_6.setBackgroundResource(R.color.backcolorgray);
			// The tab's own label is sent as the month. With labels "7,8,9,10,11,12", tab 1
			// requests "7", and the reply also rewrites all six labels.
			sendRequestData(splits[0]);
			break;
		case R.id.tv_month_2:
			tvMonth_1.setBackgroundResource(R.color.backcolorgray);
			tvMonth_2.setBackgroundResource(R.drawable.profit_water_shape);
			tvMonth_3.setBackgroundResource(R.color.backcolorgray);
			tvMonth_4.setBackgroundResource(R.color.backcolorgray);
			tvMonth_5.setBackgroundResource(R.color.backcolorgray);
			tvMonth_6.setBackgroundResource(R.color.backcolorgray);
			sendRequestData(splits[1]);
			break;
		case R.id.tv_month_3:
			tvMonth_1.setBackgroundResource(R.color.backcolorgray);
			tvMonth_2.setBackgroundResource(R.color.backcolorgray);
			tvMonth_3.setBackgroundResource(R.drawable.profit_water_shape);
			tvMonth_4.setBackgroundResource(R.color.backcolorgray);
			tvMonth_5.setBackgroundResource(R.color.backcolorgray);
			tvMonth_6.setBackgroundResource(R.color.backcolorgray);
			sendRequestData(splits[2]);
			break;
		case R.id.tv_month_4:
			tvMonth_1.setBackgroundResource(R.color.backcolorgray);
			tvMonth_2.setBackgroundResource(R.color.backcolorgray);
			tvMonth_3.setBackgroundResource(R.color.backcolorgray);
			tvMonth_4.setBackgroundResource(R.drawable.profit_water_shape);
			tvMonth_5.setBackgroundResource(R.color.backcolorgray);
			tvMonth_6.setBackgroundResource(R.color.backcolorgray);
			sendRequestData(splits[3]);
			break;
		case R.id.tv_month_5:
			tvMonth_1.setBackgroundResource(R.color.backcolorgray);
			tvMonth_2.setBackgroundResource(R.color.backcolorgray);
			tvMonth_3.setBackgroundResource(R.color.backcolorgray);
			tvMonth_4.setBackgroundResource(R.color.backcolorgray);
			tvMonth_5.setBackgroundResource(R.drawable.profit_water_shape);
			tvMonth_6.setBackgroundResource(R.color.backcolorgray);
			sendRequestData(splits[4]);
			break;
		case R.id.tv_month_6:
			tvMonth_1.setBackgroundResource(R.color.backcolorgray);
			tvMonth_2.setBackgroundResource(R.color.backcolorgray);
			tvMonth_3.setBackgroundResource(R.color.backcolorgray);
			tvMonth_4.setBackgroundResource(R.color.backcolorgray);
			tvMonth_5.setBackgroundResource(R.color.backcolorgray);
			tvMonth_6.setBackgroundResource(R.drawable.profit_water_shape);
			sendRequestData(splits[5]);
			break;
		case R.id.tv_all_details:
			// This only shows a dialog with a phone number and a tip. No data is requested, so it
			// works before the first reply arrives.
			CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
			callPhoneDialog.setPhoneText("400-555-0100");
			callPhoneDialog.setPhoneTip("查看全部流水,请联系客服");
			callPhoneDialog.show();
			break;
		}
	}
}
