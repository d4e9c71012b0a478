/*
 * Runs a two-request flow for joining a group purchase. The detail request (flag 1) fills the
 * screen and sets the tonnage range, and the plus and minus buttons move the chosen tonnage in
 * whole steps inside that range. The commit request (flag 2) sends that tonnage; on success it
 * opens PayActivity with the returned amount and order number and closes. Both responses arrive
 * through onSuccess, told apart by flag, and the commit button stays disabled until a detail with
 * room left has arrived.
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
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.RaiseDetailsModel;
import com.quadanix.model.RaiseOrderModel;
import com.quadanix.utils.HttpAddress;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 拼单详情: loads the purchase order named by the "purchaseOrderId" extra (flag 1), lets the
 * driver pick a tonnage from startNumber up to what is still open (endNumber - confirmQuantity),
 * then creates the crowd-funding order (flag 2) and opens PayActivity for it.
 */
public class RaiseDetailsActivity extends BaseActivity implements ResultCallBack {

	/**
	 * Read once from the intent in initView and sent with both requests.
	 */
	private String purchaseOrderId;
	/**
	 * Set only by a successful flag-1 response; setDate reads it, so setDate must not run before
	 * that response.
	 */
	private RaiseDetailsModel.RaiseContentModel raiseContentModel;

	private TextView oilName, supplerName, supplerPhone, supplerAddress,
			sendWay, detailsRrise, detailsNumber, commitNumber, detailsTotal;
	private TextView depotTv;
	private TextView orderNumTv;
	private TextView timeTv;
	private ImageView shuiImag;
	private LinearLayout commitVisibility;
	private ImageView numberReduce, numberAdd;
	private Button commitBtn;

	//约购数量(吨)
	private double number;
	//起订数量
	private double minNumber;
	//剩余可约购数量
	private double maxNumber;
	private double price;
	/**
	 * Formats tonnage without trailing zeros: 5.0 shows and is sent as "5", 5.5 as "5.5", with at
	 * most two decimals.
	 */
	private DecimalFormat df = new DecimalFormat("0.##");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quadanix_raise_details);
		// The request reads purchaseOrderId, which only initView sets, so initView must already
		// have run when this is called.
		getRaiseDetail();
	}

	@Override
	public void initView() {
		purchaseOrderId = getIntent().getStringExtra("purchaseOrderId");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ivPhoneUser.setVisibility(View.GONE);
		ImageView backImag = (ImageView) findViewById(R.id.iv_back);
		backImag.setVisibility(View.VISIBLE);
		backImag.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.raise_order));

		oilName = (TextView) findViewById(R.id.quadanix_raise_details_name);
		shuiImag = (ImageView) findViewById(R.id.quadanix_raise_detail_shui_imag);
		supplerName = (TextView) findViewById(R.id.quadanix_raise_details_suppler_name);
		supplerPhone = (TextView) findViewById(R.id.quadanix_raise_details_suppler_phone);
		supplerAddress = (TextView) findViewById(R.id.quadanix_raise_details_suppler_address);
		sendWay = (TextView) findViewById(R.id.quadanix_raise_details_send_way);
		detailsRrise = (TextView) findViewById(R.id.quadanix_raise_details_prise);
		detailsNumber = (TextView) findViewById(R.id.quadanix_raise_details_number);
		depotTv = (TextView) findViewById(R.id.quadanix_raise_details_depot);
		orderNumTv = (TextView) findViewById(R.id.quadanix_raise_details_order_num);
		timeTv = (TextView) findViewById(R.id.quadanix_raise_details_time);
		commitVisibility = (LinearLayout) findViewById(R.id.quadanix_raise_details_commit_visibility);
		numberReduce = (ImageView) findViewById(R.id.quadanix_raise_details_number_reduce);
		numberReduce.setOnClickListener(this);
		commitNumber = (TextView) findViewById(R.id.quadanix_raise_details_commit_number);
		numberAdd = (ImageView) findViewById(R.id.quadanix_raise_details_number_add);
		numberAdd.setOnClickListener(this);
		detailsTotal = (TextView) findViewById(R.id.quadanix_raise_details_total);
		commitBtn = (Button) findViewById(R.id.quadanix_raise_details_commit_btn);
		commitBtn.setOnClickListener(this);
		// Nothing can be ordered until the detail has arrived.
		commitBtn.setEnabled(false);
	}

	/**
	 * 拼单详情, flag 1
	 */
	private void getRaiseDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		params.put("purchaseOrderId", purchaseOrderId);
		OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.CHIP_DETAIL, params, this, true, 1);
	}

	/**
	 * 提交约购, flag 2
	 */
	private void commitOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		params.put("purchaseOrderId", purchaseOrderId);
		// The tonnage goes out as text through df, the same form the counter shows.
		params.put("appointmentNumber", df.format(number));
		OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.COMMIT_DETAIL, params, this, true, 2);
	}

	private void setDate() {
		oilName.setText(raiseContentModel.oilName);
		if (raiseContentModel.includeTax.equals("1")) {
			shuiImag.setVisibility(View.VISIBLE);
		} else {
			shuiImag.setVisibility(View.GONE);
		}
		supplerName.setText(raiseContentModel.supplierName);
		supplerPhone.setText(raiseContentModel.supplierPhone);
		supplerAddress.setText(raiseContentModel.supplierAddress);
		sendWay.setText(raiseContentModel.distributionMode);
		detailsRrise.setText(raiseContentModel.oilPrice + getResources().getString(R.string.raise_unit));
		detailsNumber.setText("已确认吨数" + raiseContentModel.confirmQuantity + "吨");
		depotTv.setText(raiseContentModel.oilDepot);
		orderNumTv.setText(raiseContentModel.startNumber + "~" + raiseContentModel.endNumber
				+ getResources().getString(R.string.raise_tip));
		timeTv.setText(raiseContentModel.startDate + "~" + raiseContentModel.endDate);

		// The server sends these values as strings; they are parsed once here, and the stepping
		// below uses only the doubles.
		price = Double.parseDouble(raiseContentModel.oilPrice);
		minNumber = Double.parseDouble(raiseContentModel.startNumber);
		// Worked example: endNumber 50, confirmQuantity 42 and startNumber 5 give maxNumber 8, and
		// the counter starts at 5. With confirmQuantity 47, maxNumber is 3, below 5, so the order
		// cannot be joined.
		maxNumber = Double.parseDouble(raiseContentModel.endNumber)
				- Double.parseDouble(raiseContentModel.confirmQuantity);
		// A full order (or one with less left than the minimum) cannot be joined any more.
		if (maxNumber < minNumber || maxNumber <= 0) {
			commitVisibility.setVisibility(View.GONE);
			commitBtn.setEnabled(false);
			commitBtn.setBackgroundResource(R.drawable.gray_bg);
			// number is reset so the counter and the total read zero.
			number = 0;
		} else {
			commitVisibility.setVisibility(View.VISIBLE);
			commitBtn.setEnabled(true);
			number = minNumber;
		}
		setNumber();
	}

	/**
	 * Shows the chosen tonnage and its total, and greys out the buttons at either limit.
	 */
	private void setNumber() {
		commitNumber.setText(df.format(number));
		// The total is tonnage times unit price to two places, e.g. 5 tons at 6500 shows
		// "32500.00".
		detailsTotal.setText(new DecimalFormat("0.00").format(number * price));
		// Each button is enabled only if one more step stays inside minNumber..maxNumber: with min
		// 5 and max 8, plus is off at 8 and minus is off at 5. Steps are whole tons counted from
		// minNumber, so a minimum of 2.5 with 5 left allows 2.5, 3.5 and 4.5.
		numberReduce.setEnabled(number - 1 >= minNumber);
		numberAdd.setEnabled(number + 1 <= maxNumber);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.quadanix_raise_details_number_reduce:
				// The range is checked again here, not only through the enabled state, before the
				// value moves.
				if (number - 1 >= minNumber) {
					number = number - 1;
					setNumber();
				}
				break;
			case R.id.quadanix_raise_details_number_add:
				if (number + 1 <= maxNumber) {
					number = number + 1;
					setNumber();
				}
				break;
			case R.id.quadanix_raise_details_commit_btn:
				// Sends the current number; this button is enabled only after a detail with room
				// left has loaded.
				commitOrder();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
			case 1:
				RaiseDetailsModel detailsModel = JSON.parseObject(response, RaiseDetailsModel.class);
				// A non-success result changes nothing on screen.
				if (detailsModel.result.equals("success")) {
					raiseContentModel = detailsModel.items;
					setDate();
				}
				break;
			case 2:
				RaiseOrderModel orderModel = JSON.parseObject(response, RaiseOrderModel.class);
				if (orderModel.result.equals("success")) {
					Intent intent = new Intent(this, PayActivity.class);
					intent.putExtra(PayActivity.mPayTypeRecharge, false);
					intent.putExtra("payAmount", orderModel.items.payAmount);
					intent.putExtra("orderNumber", orderModel.items.orderNumber);
					startActivity(intent);
					// Finishing here removes this screen from the back stack, so Back from payment
					// does not return to the detail.
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing on failure; the screen keeps its current state.
	 */
	@Override
	public void onFailure(Request request, Exception e, int flag) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
