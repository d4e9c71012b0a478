/*
 * Shows the details of one invoice record. initView finds the views, reads the invoice id from the
 * launching Intent and posts a detail request with the saved token. The response comes back to
 * onSuccess under request flag 1, which parses it into BillDetailBean and fills the header fields,
 * the per-order list and the total. When the result is not "success", or the request fails, the
 * views keep their layout contents.
 */
package com.lantador.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.BillDetailAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BillDetailBean;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.MyListView;

import java.util.Map;

import okhttp3.Request;

/**
 * 开票明细
 */
public class BillingRecordDetailActivity extends BaseActivity implements ResultCallBack{

	//发票抬头
	private TextView typeTv;
	//开票金额
	private TextView moneyTv;
	//开票金额描述
	private TextView desTv;
	//发票税额
	private TextView taxTv;
	//公司名称
	private TextView companyTv;
	//发票领用人-名字
	private TextView nameTv;
	//发票领用人--手机号
	private TextView mobileTv;
	//发票详情列表
	private MyListView detailLv;
	//发票详情适配器
	private BillDetailAdapter adapter;
	//发票总金额
	private TextView totalTv;
	//发票id
	private String invoiceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billrecord_detail);
		
	}
	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title))
				.setText(getResources().getString(R.string.billdetail_title));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		
		typeTv = (TextView)findViewById(R.id.activity_billrecord_detail_type_tv);
		moneyTv = (TextView)findViewById(R.id.activity_billrecord_detail_money_tv);
		desTv = (TextView)findViewById(R.id.activity_billrecord_detail_des_tv);
		taxTv = (TextView)findViewById(R.id.activity_billrecord_detail_tax_tv);
		companyTv = (TextView)findViewById(R.id.activity_billrecord_detail_company_tv);
		nameTv = (TextView)findViewById(R.id.activity_billrecord_detail_name_tv);
		mobileTv = (TextView)findViewById(R.id.activity_billrecord_detail_mobile_tv);
		detailLv = (MyListView)findViewById(R.id.activity_billrecord_detail_lv);
		totalTv = (TextView)findViewById(R.id.activity_billrecord_detail_total_tv);
		
		// The extra is read with getSerializableExtra and cast, so the sender must put a String
		// under "invoiceId"; any other Serializable type throws ClassCastException here. When the
		// extra is absent, invoiceId stays null and is passed to the request unchanged.
		invoiceId = (String)getIntent().getSerializableExtra("invoiceId");
		
		getBillDetail();
	}
	
	/**
	 * 开票明细请求
	 */
	private void getBillDetail(){
		   RequestParams getRequest = new RequestParams();
		   // The token falls back to an empty string when none is saved, so the request is still
		   // sent without a login.
		   Map<String, String> loginParams = getRequest.getBillDetail(SharedUtils.getInstance(this).getString("token", ""),invoiceId);
		   OKHttpUtils_new.getInstance();
		   // The final 1 is the flag that comes back in onSuccess and onFailure; onSuccess acts
		   // only on case 1, so changing it here means changing that switch too.
		   OKHttpUtils_new.postAsync(this, HttpAddress.BILLINGRECORD_DETAIL, loginParams, this, true,1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
		// The base handler runs after the local switch, so a back tap has already called finish()
		// when it runs.
		super.onClick(v);
	}
    /**
     * 获取开票明细成功回调
     */
	@Override
	public void onSuccess(String result, int flag) {
		switch (flag) {
		case 1:
			BillDetailBean detailBean = JSON.parseObject(result, BillDetailBean.class);
			if(detailBean.result.equals("success")){
				typeTv.setText(detailBean.items.invoiceName);
				moneyTv.setText(detailBean.items.invoiceAmount);
				// The text follows the amount shown in moneyTv; for example, orderNum 3 gives
				// "元(3个订单)".
				desTv.setText("元("+detailBean.items.orderNum+"个订单)");
				taxTv.setText(detailBean.items.invoiceTaxation);
				companyTv.setText(detailBean.items.companyName);
				nameTv.setText(detailBean.items.userName);
				mobileTv.setText(detailBean.items.userPhone);
				
				// All texts are already set above, so this only chooses which rows (label and value)
				// to show. "普票" shows the recipient's name and phone; every other invoice type shows
				// the company name instead.
				if(detailBean.items.invoiceName.equals("普票")){
					((View) companyTv.getParent()).setVisibility(View.GONE);
					((View) nameTv.getParent()).setVisibility(View.VISIBLE);
					((View) mobileTv.getParent()).setVisibility(View.VISIBLE);
				}else{
					((View) companyTv.getParent()).setVisibility(View.VISIBLE);
					((View) nameTv.getParent()).setVisibility(View.GONE);
					((View) mobileTv.getParent()).setVisibility(View.GONE);
				}
				
				// Each successful response builds a fresh adapter over items.list rather than
				// refilling an old one, so an earlier list is dropped.
				adapter = new BillDetailAdapter(this,detailBean.items.list);
				detailLv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The total shows the same invoiceAmount value as moneyTv.
				totalTv.setText(detailBean.items.invoiceAmount);
			}
			break;

		default:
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
