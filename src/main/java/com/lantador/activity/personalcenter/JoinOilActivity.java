/*
 * Shows a pull-to-refresh list of oil products and opens OilDetailActivity for the tapped item.
 * initView requests the list at once and again on every pull. onSuccess (flag 1) stops the
 * spinner, replaces oilList with items.stocks and sets a new adapter. onFailure stops the spinner
 * and shows the network error tip.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.OilextractionAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.OilextractionBean;
import com.quadanix.model.OilextractionModel;
import com.quadanix.utils.HttpAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class JoinOilActivity extends BaseActivity implements ResultCallBack {

	private ListView oilListView;
	//油品列表适配器
	private OilextractionAdapter oilAdapter;
	//列表model
	private List<OilextractionModel> oilList = new ArrayList<OilextractionModel>();
	//下拉刷新
	private SwipeRefreshLayout refreshLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_extraction);
	}
	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title))
				.setText(getResources().getString(R.string.oilextraction_title));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		
		oilListView = (ListView)findViewById(R.id.activity_oil_extraction_lv);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_oil_extraction_refresh);
		
		getOilList();
		// A pull sends the same request as the first load; the spinner is cleared in both
		// onSuccess and onFailure.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getOilList();
			}
		});
		
		oilListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(JoinOilActivity.this,OilDetailActivity.class);
				// oilList is replaced by the same list that the adapter holds, so position picks the
				// tapped entry.
				intent.putExtra("oil",oilList.get(position));
				// putExtra compiles only because OilextractionModel is Serializable or Parcelable;
				// OilDetailActivity reads it under the key "oil".
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 油品列表请求
	 */
	private void getOilList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		// The token falls back to an empty string; flag 1 routes the reply to case 1 in onSuccess.
		OKHttpUtils_new.postAsync(this, HttpAddress.OILEXTRACTION, params, this, false,1);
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
		// The base handler runs after the local switch, once back has already called finish().
		super.onClick(v);
	}

	@Override
	public void onSuccess(String result, int flag) {
		switch (flag) {
		case 1:
			// The spinner is stopped before parsing, so it also stops when the result is not
			// "success".
			refreshLayout.setRefreshing(false);
			OilextractionBean oilBean = JSON.parseObject(result, OilextractionBean.class);
			if(oilBean.result.equals("success")){
				// Replacing the reference keeps oilList and the new adapter on the same list,
				// which item taps rely on.
				oilList = oilBean.items.stocks;
				oilAdapter = new OilextractionAdapter(this,oilList);
				oilListView.setAdapter(oilAdapter);
				oilAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		// Without this the spinner would keep turning after a failed pull.
		refreshLayout.setRefreshing(false);
		showTip(getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
	}
	@Override
	protected void onStop() {
	    super.onStop();
	}
}
