/*
 * Shows one chip order fetched by its chipId and lets the user cancel it, pay for it or call a
 * contact, depending on its state. Both requests go through OKHttpUtils_new with this activity as
 * callback, tagged flag 1 for the detail load and flag 2 for cancel, and onSuccess switches on
 * that flag. The state string from the detail response is kept in type and decides both which
 * buttons show and what the pay button does. A successful cancel finishes the screen once the tip
 * is acknowledged and posts two EventBus events.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.ChipOrderDetailBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.CallPhoneDialog;
import com.quadanix.view.TipDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;

import okhttp3.Request;

public class GroupOrderDeatilStatusActivity extends BaseActivity implements ResultCallBack {
	private TextView detailsNumber;
	private TextView detailsTotal;
	private TextView numTv;
	private TextView orderNumTv;
	private TextView timeChipTv;
	private TextView commitNumber;
	private TextView detailsRrise;
	private ImageView numberReduce;
	private ImageView numberAdd;
	private LinearLayout commitVisibility;
	private TextView supplerName;
	private TextView supplerPhone;
	private TextView supplerAddress;
	private TextView sendWay;
	private String chipId;
	private LinearLayout cancelLayout;
	private Button cancelBtn;
	private Button payBtn;
	private TextView oilName;
	private TextView stateTv;
	private TextView timeTv;
	private TextView depotTv;
	private ImageView shuiImag;
	/**
	 * Taken from the latest detail response and forwarded to PayActivity.
	 */
	private String payAmount;
	/**
	 * State string from the detail response, mapped in onSuccess to a chip_* label; it stays null
	 * until a detail load succeeds, so until then the pay button does nothing.
	 */
	private String type;
	@Override
	public void initView() {
		// Read as a serializable extra and cast to String; sent with both the detail and cancel
		// requests.
		chipId = (String) getIntent().getSerializableExtra("chipId");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ivPhoneUser.setVisibility(View.GONE);
		ImageView backImag = (ImageView) findViewById(R.id.iv_back);
		backImag.setVisibility(View.VISIBLE);
		backImag.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.order_detail));
		
		oilName = (TextView) findViewById(R.id.quadanix_raise_details_name);
		shuiImag = (ImageView) findViewById(R.id.quadanix_raise_detail_shui_imag);
		stateTv = (TextView) findViewById(R.id.activity_chip_detail_state_tv);
		supplerName = (TextView) findViewById(R.id.quadanix_raise_details_suppler_name);
		supplerPhone = (TextView) findViewById(R.id.quadanix_raise_details_suppler_phone);
		supplerAddress = (TextView) findViewById(R.id.quadanix_raise_details_suppler_address);
		sendWay = (TextView) findViewById(R.id.quadanix_raise_details_send_way);
		detailsRrise = (TextView) findViewById(R.id.quadanix_raise_details_prise);
		detailsNumber = (TextView) findViewById(R.id.quadanix_raise_details_number);
		commitVisibility = (LinearLayout) findViewById(R.id.quadanix_raise_details_commit_visibility);
		numberReduce = (ImageView) findViewById(R.id.quadanix_raise_details_number_reduce);
		// Both quantity steppers are hidden; the booked count is only displayed.
		numberReduce.setVisibility(View.GONE);
		commitNumber = (TextView) findViewById(R.id.quadanix_raise_details_commit_number);
		numberAdd = (ImageView) findViewById(R.id.quadanix_raise_details_number_add);
		numberAdd.setVisibility(View.GONE);
		detailsTotal = (TextView) findViewById(R.id.quadanix_raise_details_total);
		numTv = (TextView) findViewById(R.id.activity_chip_detail_num_tv);
		timeTv = (TextView) findViewById(R.id.activity_chip_detail_time_tv);
		cancelLayout = (LinearLayout) findViewById(R.id.activity_chip_detail_cancel_layout);
		cancelBtn = (Button) findViewById(R.id.activity_chip_detail_cancel_btn);
		cancelBtn.setOnClickListener(this);
		payBtn = (Button) findViewById(R.id.activity_chip_detail_pay_btn);
		payBtn.setOnClickListener(this);
		depotTv = (TextView) findViewById(R.id.quadanix_raise_details_depot);
		orderNumTv = (TextView) findViewById(R.id.quadanix_raise_details_order_num);
		timeChipTv = (TextView) findViewById(R.id.quadanix_raise_details_time);
		getChipDetail();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.chip_order_detail));
	    MobclickAgent.onResume(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.chip_order_detail));
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_order_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_chip_detail_cancel_btn:
			cancelOrder();
			break;
		case R.id.activity_chip_detail_pay_btn:
			// Branches on the last loaded state: "4" opens CallPhoneDialog, and "0" starts
			// PayActivity with the recharge flag false, the stored payAmount and chipId as
			// orderNumber. Any other state does nothing.
			if ("4".equals(type)) {
				new CallPhoneDialog(this).show();
			} else if ("0".equals(type)) {
				Intent intent = new Intent(this, PayActivity.class);
				intent.putExtra(PayActivity.mPayTypeRecharge, false);
				intent.putExtra("payAmount", payAmount);
				intent.putExtra("orderNumber", chipId);
				startActivity(intent);
			}
			break;
		}
		// Clicks with no case here, such as iv_back, are left to BaseActivity.
		super.onClick(v);
	}

	private void getChipDetail() {
		RequestParams requestParams = new RequestParams();
		// Token comes from shared preferences, "" when absent; flag 1 routes the reply to the
		// detail branch of onSuccess.
		Map<String, String> loginParams = requestParams.getChipDetail(SharedUtils.getInstance(this).getString("token", ""), chipId);
		OKHttpUtils_new.getInstance();
		OKHttpUtils_new.postAsync(this, HttpAddress.CHIP_ORDER_DETAIL, loginParams, this, false, 1);
	}

	private void cancelOrder() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> loginParams = requestParams.getChipCancel(SharedUtils.getInstance(this).getString("token", ""), chipId);
		OKHttpUtils_new.getInstance();
		// Flag 2 routes the reply to the cancel branch of onSuccess.
		OKHttpUtils_new.postAsync(this, HttpAddress.CHIP_CANCEL, loginParams, this, false, 2);
	}


	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			// Views are bound only when result is "success"; any other result leaves the screen as
			// it was.
			ChipOrderDetailBean orderBean = JSON.parseObject(response, ChipOrderDetailBean.class);
			if (orderBean.result.equals("success")) {
				supplerName.setText(orderBean.items.supplierName);
				supplerPhone.setText(orderBean.items.supplierPhone);
				supplerAddress.setText(orderBean.items.supplierAddress);
				sendWay.setText(orderBean.items.distributionMode);
				detailsRrise.setText(orderBean.items.oilPrice);
				detailsNumber.setText(orderBean.items.appointmentNumber);
				detailsTotal.setText(orderBean.items.payAmount);
				numTv.setText(orderBean.items.orderNumber);
				timeTv.setText(orderBean.items.createDate);
				payAmount = orderBean.items.payAmount;
				// Tax icon shows only when includeTax is "1".
				if (orderBean.items.includeTax.equals("1")) {
					shuiImag.setVisibility(View.VISIBLE);
				}else{
					shuiImag.setVisibility(View.GONE);
				}
				depotTv.setText(orderBean.items.oilDepot);
				// Joins the range and tip text, e.g. startNumber 10 and endNumber 50 give "10~50"
				// followed by raise_tip.
				orderNumTv.setText(orderBean.items.startNumber+"~"+orderBean.items.endNumber+getResources().getString(R.string.raise_tip));
				timeChipTv.setText(orderBean.items.startDate+"~"+orderBean.items.endDate);
				oilName.setText(orderBean.items.oilName);
				commitNumber.setText(orderBean.items.appointmentNumber);
				type = orderBean.items.state;
				// The cancel layout shows for "0" and "1", and the pay button for "0" and "4",
				// relabelled oil_contact for "4". States "2" and "3" hide both, and any other
				// value leaves the previous visibility.
				if (type.equals("0")) {
					stateTv.setText(getResources().getString(R.string.chip_unpay));
					cancelLayout.setVisibility(View.VISIBLE);
					payBtn.setVisibility(View.VISIBLE);
					
				}else if (type.equals("1")) {
					stateTv.setText(getResources().getString(R.string.chip_pay));
					cancelLayout.setVisibility(View.VISIBLE);
					payBtn.setVisibility(View.GONE);
				}else if (type.equals("4")) {
					stateTv.setText(getResources().getString(R.string.chip_sure));
					cancelLayout.setVisibility(View.GONE);
					payBtn.setVisibility(View.VISIBLE);
					payBtn.setText(getResources().getString(R.string.oil_contact));
				}else if (type.equals("2")) {
					stateTv.setText(getResources().getString(R.string.chip_finish));
					cancelLayout.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
				}else if(type.equals("3")){
					stateTv.setText(getResources().getString(R.string.chip_cancel));
					cancelLayout.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
				}
			}
			break;
			
		case 2:
			BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
			if (baseBean.result.equals("success")) {
				// Sets the same display as state "3" locally instead of reloading the detail.
				stateTv.setText(getResources().getString(R.string.chip_cancel));
				cancelLayout.setVisibility(View.GONE);
				payBtn.setVisibility(View.GONE);
				showTip(getResources().getString(R.string.cancel_success));
				// Finishing and posting events "10" and "11" to EventBus subscribers wait until
				// the tip is acknowledged.
				getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
					
					@Override
					public void know() {
						finish();
						EventBus.getDefault().post(new BaseEvent("10"));
						EventBus.getDefault().post(new BaseEvent("11"));
					}
				});
			}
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
