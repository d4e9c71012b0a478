/*
 * Shows one order passed in through the intent as a serialized ChipModel, fills the detail views
 * from it, and turns its type and state codes into a status label and a set of visible action
 * buttons. Type "1" and type "2" orders use different state numbering, detail panels and back-end
 * endpoints. A button click opens a dialog, starts PayActivity, or posts a request through
 * OKHttpUtils_new with this activity as the callback. The integer flag sent with each request (1
 * detail refresh, 2 cancel, 3 confirm receipt) selects the branch of onSuccess that parses the
 * reply. After a successful cancel or receipt, the screen closes once the tip is acknowledged and
 * posts EventBus notices.
 */
package com.quadanix.activity.chip;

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
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.PayActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.ChipModel;
import com.quadanix.model.ChipOrderDetailBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.CallPhoneDialog;
import com.quadanix.view.CancelDialog;
import com.quadanix.view.TipDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class ChipOrderDetailActivity extends BaseActivity implements
		ResultCallBack {

	/**
	 * Only getChipDetail reads this, as the id sent with the flag 1 request.
	 */
	private String chipId;
	/**
	 * Source of every value setData shows and of the type, state and orderNumber read by onClick
	 * and cancelOrder. Its type, state, includeTax and distributionMode must be non-null, because
	 * equals is called on them.
	 */
	private ChipModel mChipModel;

	private TextView oilName, supplerName, supplerPhone, supplerAddress,
			sendWay, detailsPrice, detailsNumber, commitNumber, detailsTotal,
			numTv, timeTv;
	private TextView stateTv;
	private TextView depotTv;
	private TextView orderNumTv;
	private TextView timeChipTv;
	private ImageView shuiImag;
	private LinearLayout commitVisibility;
	private ImageView numberReduce, numberAdd;
	private Button cancelBtn, payBtn;

	/**
	 * Starts as the model's state and is replaced by the server's value on a successful flag 1
	 * reply, which leaves mChipModel.state unchanged.
	 */
	private String state;
	private LinearLayout cancelLayout ;
	/**
	 * Cached so it can be passed to PayActivity as the "payAmount" extra. A flag 1 reply refreshes
	 * it.
	 */
	private String payAmount;

	// 团购
	private LinearLayout ll_crowdfund_modle;
	/**
	 * Exactly one of the two panels is shown: ll_crowdfund_modle for type "1" and ll_group_modle
	 * otherwise. The tv_ fields below belong to the group panel and are filled only for that case.
	 */
	private LinearLayout ll_group_modle;
	private TextView tv_area_value;
	private TextView tv_shippingmethod_value;
	private TextView tv_gbcode_value;
	private TextView tv_quantity_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chip_order_detail);

	}

	@Override
	public void initView() {

		// Both extras are read without null checks. setData dereferences mChipModel at once, so a
		// caller that omits "ChipModel" crashes here.
		chipId = (String) getIntent().getSerializableExtra("chipId");
		mChipModel = (ChipModel) getIntent().getSerializableExtra("ChipModel");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);

		// 电话

		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ivPhoneUser.setVisibility(View.GONE);

		// 返回
		ImageView backImag = (ImageView) findViewById(R.id.iv_back);
		backImag.setVisibility(View.VISIBLE);
		backImag.setOnClickListener(this);
		// 标题

		tvTitle.setText(getResources().getString(R.string.order_detail));
		oilName = (TextView) findViewById(R.id.quadanix_raise_details_name);
		shuiImag = (ImageView) findViewById(R.id.quadanix_raise_detail_shui_imag);
		stateTv = (TextView) findViewById(R.id.activity_chip_detail_state_tv);
		supplerName = (TextView) findViewById(R.id.quadanix_raise_details_suppler_name);
		supplerPhone = (TextView) findViewById(R.id.quadanix_raise_details_suppler_phone);
		supplerAddress = (TextView) findViewById(R.id.quadanix_raise_details_suppler_address);
		sendWay = (TextView) findViewById(R.id.quadanix_raise_details_send_way);
		detailsPrice = (TextView) findViewById(R.id.quadanix_raise_details_prise);
		detailsNumber = (TextView) findViewById(R.id.quadanix_raise_details_number);
		commitVisibility = (LinearLayout) findViewById(R.id.quadanix_raise_details_commit_visibility);
		numberReduce = (ImageView) findViewById(R.id.quadanix_raise_details_number_reduce);
		// Both quantity steppers are hidden, so the appointed quantity in commitNumber is display
		// only.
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

		ll_crowdfund_modle = (LinearLayout) findViewById(R.id.ll_crowdfund_modle);
		ll_group_modle = (LinearLayout) findViewById(R.id.ll_group_modle);
		tv_area_value = (TextView) findViewById(R.id.tv_area_value);
		tv_shippingmethod_value = (TextView) findViewById(R.id.tv_shippingmethod_value);
		tv_gbcode_value = (TextView) findViewById(R.id.tv_gbcode_value);
		tv_quantity_value = (TextView) findViewById(R.id.tv_quantity_value);

		// Runs last because it writes to nearly every view looked up above.
		setData();

	}

	/**
	 * 设置数据(最新的数据)
	 */
	private void setData() {

		supplerName.setText(mChipModel.supplierName);
		supplerPhone.setText(mChipModel.supplierPhone);
		supplerAddress.setText(mChipModel.supplierAddress);
		sendWay.setText(mChipModel.distributionMode);
		detailsPrice.setText(mChipModel.oilPrice);
		detailsNumber.setText(mChipModel.appointmentNumber);
		detailsTotal.setText(mChipModel.payAmount);
		numTv.setText(mChipModel.orderNumber);
		timeTv.setText(mChipModel.createDate);
		payAmount = mChipModel.payAmount;

		// Only the exact value "1" shows the tax icon. Any other value hides it.
		if (mChipModel.includeTax.equals("1")) {
			shuiImag.setVisibility(View.VISIBLE);
		} else {
			shuiImag.setVisibility(View.GONE);
		}
		depotTv.setText(mChipModel.oilDepot);
		// For example, startNumber "10" and endNumber "50" give "10~50" followed by the raise_tip
		// text.
		orderNumTv.setText(mChipModel.startNumber + "~" + mChipModel.endNumber
				+ getResources().getString(R.string.raise_tip));
		timeChipTv.setText(mChipModel.startDate + "~" + mChipModel.endDate);
		oilName.setText(mChipModel.oilName);
		commitNumber.setText(mChipModel.appointmentNumber);
		// onClick reads the state to pick the pay-button action, and a flag 1 response overwrites it.
		state = mChipModel.state;
		// 1普通模式 2团购
		if (mChipModel.type.equals("2")) {

			// Type "2" mapping: "0" (unpaid) shows cancel and pay, and "1" (paid) keeps cancel
			// only. "2" relabels both buttons, so cancel contacts the depot and pay confirms
			// receipt. "3", "4" and "5" hide both. Unknown codes leave the views as inflated.
			switch (state) {
			case "0":
				stateTv.setText(getResources().getString(R.string.chip_unpay));
				cancelLayout.setVisibility(View.VISIBLE);
				payBtn.setVisibility(View.VISIBLE);
				break;
			case "1":
				stateTv.setText(getResources().getString(R.string.chip_pay));
				cancelLayout.setVisibility(View.VISIBLE);
				payBtn.setVisibility(View.GONE);
				break;
			case "2":
				stateTv.setText(getResources().getString(R.string.chip_sure));
				cancelLayout.setVisibility(View.VISIBLE);
				cancelBtn.setText("联系油库");
				payBtn.setText(getResources().getString(R.string.oil_contact));
				payBtn.setText("确定收货");
				break;
			case "3":
				stateTv.setText(getResources().getString(R.string.chip_finish));
				cancelLayout.setVisibility(View.GONE);
				payBtn.setVisibility(View.GONE);
				break;
			case "4":
				stateTv.setText(getResources().getString(R.string.chip_cancel));
				cancelLayout.setVisibility(View.GONE);
				payBtn.setVisibility(View.GONE);
				break;
			case "5":
				stateTv.setText("取消中");
				cancelLayout.setVisibility(View.GONE);
				payBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else if (mChipModel.type.equals("1")) {//众筹

			// Type "1" numbers its states differently: "2" is finished and "3" is cancelled. "4"
			// hides cancel and relabels pay to the contact string, which onClick turns into a
			// phone dialog. A type other than "1" or "2" skips both switches.
			switch (state) {
			case "0":
				stateTv.setText(getResources().getString(R.string.chip_unpay));
				cancelLayout.setVisibility(View.VISIBLE);
				payBtn.setVisibility(View.VISIBLE);
				break;
			case "1":
				stateTv.setText(getResources().getString(R.string.chip_pay));
				cancelLayout.setVisibility(View.VISIBLE);
				payBtn.setVisibility(View.GONE);
				break;
			case "2":
				stateTv.setText(getResources().getString(R.string.chip_finish));
				cancelLayout.setVisibility(View.GONE);
				payBtn.setVisibility(View.GONE);
				break;
			case "3":
				stateTv.setText(getResources().getString(R.string.chip_cancel));
				cancelLayout.setVisibility(View.GONE);
				payBtn.setVisibility(View.GONE);
				break;
			case "4":
				stateTv.setText(getResources().getString(R.string.chip_sure));
				cancelLayout.setVisibility(View.GONE);
				payBtn.setVisibility(View.VISIBLE);
				payBtn.setText(getResources().getString(R.string.oil_contact));
				break;
			default:
				break;
			}
		}





		// Any type other than "1" gets the group panel here, although the state switches above
		// handle only "1" and "2".
		if (mChipModel.type.equals("1")) {
			ll_crowdfund_modle.setVisibility(View.VISIBLE);
			ll_group_modle.setVisibility(View.GONE);
		} else {
			ll_crowdfund_modle.setVisibility(View.GONE);
			ll_group_modle.setVisibility(View.VISIBLE);
			// Group orders show goodsType after the oil name, separated by a space.
			oilName.setText(mChipModel.oilName + " " + mChipModel.goodsType);
			tv_area_value.setText(mChipModel.area);
			if(mChipModel.distributionMode.equals("0")){
				tv_shippingmethod_value.setText("自提");
			}else{
				tv_shippingmethod_value.setText("配送");
			}
			tv_gbcode_value.setText(mChipModel.goodsType);
			// Appends a fixed suffix in tonnes saying the quantity must be a whole multiple of
			// minOrder.
			tv_quantity_value.setText(mChipModel.minOrder + "吨(必须为起购吨数的整数倍)");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name comes from the chip_order_detail string and is paired with onPageEnd in
		// onPause. Both calls use the same name, so the visit is timed as one page.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.chip_order_detail)); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.chip_order_detail)); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_chip_detail_cancel_btn:

				// For a type "2" order in state "2", setData relabelled this button to contact the
				// depot, so it opens the phone dialog instead of a cancel prompt.
				if (mChipModel.type.equals("2")) {
					//团购
					if(mChipModel.state.equals("2")){
						//联系油库

						final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
						callPhoneDialog.show();

					} else {//取消
						// Confirming calls cancelOrder, whose reply comes back through onSuccess
						// with flag 2. The dialog's cancel action only dismisses it.
						final CancelDialog cancelDialog = new CancelDialog(this);
						cancelDialog.setCancelCallBack(new CancelDialog.CancelCallBack() {

							@Override
							public void sure() {
								cancelOrder();
							}

							@Override
							public void cancel() {
								cancelDialog.dismiss();
							}
						});
						cancelDialog.show();
					}


				} else{
					//众筹
					final CancelDialog cancelDialog = new CancelDialog(this);
					// Every type other than "2" prompts for cancellation whatever the state.
					cancelDialog.setCancelCallBack(new CancelDialog.CancelCallBack() {

						@Override
						public void sure() {
							cancelOrder();
						}

						@Override
						public void cancel() {
							cancelDialog.dismiss();
						}
					});
					cancelDialog.show();
				}



				break;
			case R.id.activity_chip_detail_pay_btn:

				if (mChipModel.type.equals("2")) {
					// Confirming receipt posts the token and orderNumber to PUORDERCOMPLETE with
					// flag 3. This test reads mChipModel.state, while the checks below read the
					// state field, which a flag 1 reply may have changed.
					if(mChipModel.state.equals("2")){
						//确定收货

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("token",
								SharedUtils.getInstance(ChipOrderDetailActivity.this).getString(
										"token", ""));
						params.put("orderNumber", mChipModel.orderNumber);

						OKHttpUtils_new mOkHttpUtils = OKHttpUtils_new.getInstance();
						mOkHttpUtils.postAsync(ChipOrderDetailActivity.this,
								HttpAddress.PUORDERCOMPLETE, params,
								ChipOrderDetailActivity.this, false, 3);
					}
				}

				// These checks run for both types after the block above. Type "1" in state "4"
				// opens the phone dialog, and type "2" in state "0" opens PayActivity with type
				// "group". Type "2" in state "2" matches neither, so only the receipt request goes
				// out.
				if (state.equals("4")) {
					final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
					callPhoneDialog.show();

				} else if (state.equals("0")) {
					// PayActivity receives mPayTypeRecharge as false, the cached payAmount and the
					// orderNumber. The "type" extra is added only for type "2" orders.
					Intent intent = new Intent(this, PayActivity.class);
					intent.putExtra(PayActivity.mPayTypeRecharge, false);
					intent.putExtra("payAmount",payAmount);// 支付的金额
					intent.putExtra("orderNumber", mChipModel.orderNumber);
					// 1普通模式 2团购
					if(mChipModel.type.equals("2")){
						intent.putExtra("type","group");
					}

					startActivity(intent);
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}

		// The base class handler runs after the local handling, including for the ids handled
		// above.
		super.onClick(v);
	}

	/**
	 * Requests a fresh copy of the order by chipId with flag 1. onSuccess case 1 applies the
	 * reply.
	 */
	private void getChipDetail() {
		RequestParams params = new RequestParams();
		Map<String, String> loginParams = params.getChipDetail(
				SharedUtils.getInstance(this).getString("token", ""), chipId);

		OKHttpUtils_new mOkHttpUtils = OKHttpUtils_new.getInstance();
		mOkHttpUtils.postAsync(ChipOrderDetailActivity.this,
				HttpAddress.CHIP_ORDER_DETAIL, loginParams, this, false, 1);
	}

	private void cancelOrder() {
		// There are two cancel endpoints. Type "1" builds its parameters through
		// RequestParams.getChipCancel and posts to CHIP_CANCEL. Other types post a plain map of
		// token and orderNumber to PUORDERCANCEL. Both use flag 2, so a single onSuccess branch
		// handles either reply.
		if (mChipModel.type.equals("1")){//众筹

			RequestParams params = new RequestParams();
			Map<String, String> loginParams = params.getChipCancel(
					SharedUtils.getInstance(this).getString("token", ""), mChipModel.orderNumber);

			OKHttpUtils_new mOkHttpUtils = OKHttpUtils_new.getInstance();
			mOkHttpUtils.postAsync(ChipOrderDetailActivity.this,
					HttpAddress.CHIP_CANCEL, loginParams, this, false, 2);

		} else {
			//团购
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token",
					SharedUtils.getInstance(ChipOrderDetailActivity.this).getString(
							"token", ""));
			params.put("orderNumber", mChipModel.orderNumber);

			OKHttpUtils_new mOkHttpUtils = OKHttpUtils_new.getInstance();
			mOkHttpUtils.postAsync(ChipOrderDetailActivity.this,
					HttpAddress.PUORDERCANCEL, params,
					ChipOrderDetailActivity.this, false, 2);
		}



	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {

	}

	@Override
	public void onSuccess(String response, int flag) {
		// The flag is the last argument the sender passed to postAsync.
		switch (flag) {
			case 1:
				// 众筹详情
				ChipOrderDetailBean orderBean = JSON.parseObject(response,
						ChipOrderDetailBean.class);
				// Only a "success" result updates the views. The refresh covers the common fields
				// but not the group panel. It maps state with the type "1" numbering: "4" shows
				// chip_sure with pay relabelled as contact, "2" is finished and "3" is cancelled.
				// "5" or an unknown code updates the fields but leaves the label and buttons as
				// they were.
				if (orderBean.result.equals("success")) {
					supplerName.setText(orderBean.items.supplierName);
					supplerPhone.setText(orderBean.items.supplierPhone);
					supplerAddress.setText(orderBean.items.supplierAddress);
					sendWay.setText(orderBean.items.distributionMode);
					detailsPrice.setText(orderBean.items.oilPrice);
					detailsNumber.setText(orderBean.items.appointmentNumber);
					detailsTotal.setText(orderBean.items.payAmount);
					numTv.setText(orderBean.items.orderNumber);
					timeTv.setText(orderBean.items.createDate);
					payAmount = orderBean.items.payAmount;
					if (orderBean.items.includeTax.equals("1")) {
						shuiImag.setVisibility(View.VISIBLE);
					} else {
						shuiImag.setVisibility(View.GONE);
					}
					depotTv.setText(orderBean.items.oilDepot);
					orderNumTv.setText(orderBean.items.startNumber + "~"
							+ orderBean.items.endNumber
							+ getResources().getString(R.string.raise_tip));
					timeChipTv.setText(orderBean.items.startDate + "~"
							+ orderBean.items.endDate);
					oilName.setText(orderBean.items.oilName);
					commitNumber.setText(orderBean.items.appointmentNumber);
					// Only the field changes here. mChipModel keeps its original type and state
					// for cancelOrder and the type "2" branches of onClick.
					state = orderBean.items.state;
					if (state.equals("0")) {
						stateTv.setText(getResources().getString(
								R.string.chip_unpay));
						cancelLayout.setVisibility(View.VISIBLE);
						payBtn.setVisibility(View.VISIBLE);
					} else if (state.equals("1")) {
						stateTv.setText(getResources().getString(
								R.string.chip_pay));
						cancelLayout.setVisibility(View.VISIBLE);
						payBtn.setVisibility(View.GONE);
					} else if (state.equals("4")) {
						stateTv.setText(getResources().getString(
								R.string.chip_sure));
						cancelLayout.setVisibility(View.GONE);
						payBtn.setVisibility(View.VISIBLE);
						payBtn.setText(getResources().getString(
								R.string.oil_contact));
					} else if (state.equals("2")) {
						stateTv.setText(getResources().getString(
								R.string.chip_finish));
						cancelLayout.setVisibility(View.GONE);
						payBtn.setVisibility(View.GONE);
					} else if (state.equals("3")) {
						stateTv.setText(getResources().getString(
								R.string.chip_cancel));
						cancelLayout.setVisibility(View.GONE);
						payBtn.setVisibility(View.GONE);
					}
				}

				break;
			case 2:
				// 取消订单

				BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
				// The cancelled state is shown at once. The screen closes only through the tip's
				// callback.
				if (baseBean.result.equals("success")) {
					stateTv.setText(getResources()
							.getString(R.string.chip_cancel));
					cancelLayout.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					showTip(getResources().getString(R.string.cancel_success));
					getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {

						@Override
						public void know() {
							// finish is requested first, then notices "10" and "11" are posted,
							// and both happen only when the tip is acknowledged through know().
							ChipOrderDetailActivity.this.finish();
							// 发通知
							EventBus.getDefault()
									.post(new BaseEvent("10"));
							EventBus.getDefault()
									.post(new BaseEvent("11"));
						}
					});
				}

				break;

			case 3: {
				// 团购确定收货

				BaseBean baseBean1 = JSON.parseObject(response, BaseBean.class);
				// Mirrors flag 2, but shows the finished state and posts "13" instead of "10",
				// alongside "11".
				if (baseBean1.result.equals("success")) {
					stateTv.setText(getResources()
							.getString(R.string.chip_finish));
					cancelLayout.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					showTip(getResources().getString(R.string.sure_success));
					getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {

						@Override
						public void know() {
							ChipOrderDetailActivity.this.finish();
							// 发通知
							EventBus.getDefault()
									.post(new BaseEvent("13"));
							EventBus.getDefault()
									.post(new BaseEvent("11"));

						}
					});
				}

				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
