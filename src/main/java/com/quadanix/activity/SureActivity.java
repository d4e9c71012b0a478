/*
 * Confirms an order for the goods passed in as a MerchantPageInfoVO extra, lets the user step the
 * quantity in multiples of the minimum order, and posts the order to the server. quantity starts
 * at minOrder and drives the shown count, the styled total and, after a successful response, the
 * payAmount handed to PayActivity. The activity is its own ResultCallBack, so the place-order
 * response returns to onSuccess or onFailure.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.MerchantPageInfoVO;
import com.quadanix.model.PlaceOrderModel;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class SureActivity extends BaseActivity implements ResultCallBack {

	private TextView tv_oilname;
	private TextView tv_number;
	private TextView tv_area_value;
	private TextView tv_nationalstandard_value;
	private TextView tv_shippingmethod_value;
	private TextView tv_quantity_value;
	private TextView tv_price;
	private TextView tv_total;
	private MerchantPageInfoVO mMerchantPageInfoVO;
	private Button bt_sure;// 确定按钮
	private ImageView iv_add;
	private ImageView iv_subtract;
	private TextView tv_title;
	private ImageView iv_phone_user;// 联系
	private ImageView ivback;
	/**
	 * Stays a whole multiple of minOrder, because it starts at minOrder and only ever changes by
	 * exactly minOrder.
	 */
	private int quantity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMerchantPageInfoVO = (MerchantPageInfoVO) getIntent().getSerializableExtra("MerchantPageInfoVO");
		// Parsed before the layout is set, so initView and every click can read it; minOrder and
		// price must hold numeric text or parsing throws.
		quantity = Integer.parseInt( mMerchantPageInfoVO.minOrder);
		setContentView(R.layout.activity_sure);
	}

	private void addStatusBarView() {
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getStatusBarHeight(this));
		ViewGroup decorView = (ViewGroup) this.findViewById(android.R.id.content);
		decorView.addView(view, params);
	}

	/**
	 * 获取手机状态栏的高度
	 * 
	 * @return int
	 */
	public int getStatusBarHeight(SureActivity context) {
		Class<?> c;
		Object obj;
		int x;
		int statusBarHeight = 0;

		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public void initView() {
		addStatusBarView();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认订单");
		iv_phone_user = (ImageView) findViewById(R.id.iv_phone_user);
		iv_phone_user.setVisibility(View.GONE);
		ivback = (ImageView) findViewById(R.id.iv_back);
		ivback.setVisibility(View.VISIBLE);
		ivback.setOnClickListener(this);// 返回
		tv_oilname = (TextView) findViewById(R.id.tv_oilname);
		tv_oilname.setText(mMerchantPageInfoVO.title + "  " + mMerchantPageInfoVO.gbCode);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_number.setText(mMerchantPageInfoVO.minOrder);
		iv_add = (ImageView) findViewById(R.id.ib_add);
		iv_add.setOnClickListener(this);
		iv_subtract = (ImageView) findViewById(R.id.ib_subtract);
		iv_subtract.setOnClickListener(this);

		tv_area_value = (TextView) findViewById(R.id.tv_area_value);
		tv_area_value.setText(mMerchantPageInfoVO.areaCode);
		tv_nationalstandard_value = (TextView) findViewById(R.id.tv_nationalstandard_value);
		tv_nationalstandard_value.setText(mMerchantPageInfoVO.gbCode);
		tv_shippingmethod_value = (TextView) findViewById(R.id.tv_shippingmethod_value);
		tv_shippingmethod_value.setText(mMerchantPageInfoVO.distribution);
		tv_quantity_value = (TextView) findViewById(R.id.tv_quantity_value);
		tv_quantity_value.setText(mMerchantPageInfoVO.minOrder + "吨（必须为起购吨数的整数倍）");
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(mMerchantPageInfoVO.price);
		tv_total = (TextView) findViewById(R.id.tv_total);
		// The total is quantity times the parsed price: minOrder "10" and price "2.5" give "合计
		// 25.0".
		settotal("合计  " + quantity * Double.parseDouble(mMerchantPageInfoVO.price));

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ib_add:
			// Adds one minOrder step, e.g. 10 to 20 with minOrder 10, then refreshes the count and
			// total.
			quantity += Integer.parseInt(mMerchantPageInfoVO.minOrder);
			tv_number.setText(quantity + "");
			settotal("合计  " + quantity * Double.parseDouble(mMerchantPageInfoVO.price));
			break;
		case R.id.ib_subtract:
			// Subtracts first and checks afterwards: from 20 with minOrder 10 it becomes 10 and is
			// shown, but from 10 it drops to 0, fails the check and is restored below, so the
			// count never goes under minOrder.
			quantity -= Integer.parseInt(mMerchantPageInfoVO.minOrder);
			if (quantity >= Integer.parseInt(mMerchantPageInfoVO.minOrder)) {
				tv_number.setText(quantity + "");
				settotal("合计  " + quantity * Double.parseDouble(mMerchantPageInfoVO.price));
			} else {
				// 不能低于起购量，恢复原数量
				quantity += Integer.parseInt(mMerchantPageInfoVO.minOrder);
				showTip("订购量不能小于最小订购量");
			}
			break;
		case R.id.bt_sure:
			// An empty stored token sends the user to MainActivity instead of placing the order.
			String token = SharedUtils.getInstance(this).getString("token", "");
			if (AppUtils.isEmpty(token)) {
				showTip("请先登录");
				startActivity(new Intent(this, MainActivity.class));
				break;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("goodsId", mMerchantPageInfoVO.goodsId);
			params.put("count", quantity + "");
			// Posts token, goodsId and the current count; the response arrives in this activity's
			// onSuccess or onFailure.
			OKHttpUtils_new.postAsync(this, HttpAddress.PLACEORDER, params, this);
			break;
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		// The response is parsed as a PlaceOrderModel and only items.orderId is used, as the order
		// number for PayActivity.
		PlaceOrderModel mPlaceOrderModel = JSON.parseObject(response, PlaceOrderModel.class);
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra(PayActivity.mPayTypeRecharge, false);
		intent.putExtra("type", "group");
		// Recomputed from the quantity at response time, the same way as the shown total.
		intent.putExtra("payAmount", quantity * Double.parseDouble(mMerchantPageInfoVO.price) + "");
		intent.putExtra("orderNumber", mPlaceOrderModel.items.orderId);
		startActivity(intent);
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {

	}

	/**
	 * 设置合计
	 * 
	 * @param str
	 */
	private void settotal(String str) {
		// Indices 0 to 3 cover "合计" and the first space of the "合计  " prefix, styled with
		// style_total; from index 3 on, the second space and the amount get style_total1, so the
		// string needs at least three characters.
		SpannableString styledText = new SpannableString(str);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_total), 0, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_total1), 3, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_total.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
