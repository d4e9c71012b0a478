/*
 * Fetches the depots for the pick-up type passed in "type" (0 when absent) and lists them with
 * pull-to-refresh. The first load and each pull post the same request. Each successful response
 * replaces both the list and its adapter, and a tap passes the tapped depot and the type on to
 * OilDetailActivity.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.lantador.activity.personalcenter.OilDetailActivity;
import com.quadanix.R;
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

/**
 * @功能描述 : 选择油库
 * Lists the depots for the pick-up type chosen in OilExtractionActivity ("type": 0 普通, 1 集采,
 * 2 众筹). A tapped depot opens OilDetailActivity with the depot and the same type.
 */
public class SelectOilDepot extends BaseActivity implements ResultCallBack {

	private ListView depotListView;
	//油库列表适配器
	private OilextractionAdapter depotAdapter;
	/**
	 * Replaced wholesale by each successful response. The item click reads from this list, and the
	 * adapter is rebuilt from the same list, so positions match what is shown.
	 */
	private List<OilextractionModel> depotList = new ArrayList<OilextractionModel>();
	//下拉刷新
	private SwipeRefreshLayout refreshLayout;
	//提油类型
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_oil_depot);
	}

	@Override
	public void initView() {
		// Read before any request, since getDepotList sends it as the type parameter.
		type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.tv_title)).setText("选择油库");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		depotListView = (ListView) findViewById(R.id.activity_select_oil_depot_lv);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_select_oil_depot_refresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDepotList();
			}
		});

		depotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectOilDepot.this, OilDetailActivity.class);
				intent.putExtra("oil", depotList.get(position));
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		// The first load happens here; later loads come only from the pull gesture.
		getDepotList();
	}

	/**
	 * 油库列表请求
	 */
	private void getDepotList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		params.put("type", type + "");
		// The type is sent as its decimal text, e.g. 2 becomes "2".
		OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.OILEXTRACTION, params, this, false, 1);
	}

	@Override
	public void onSuccess(String result, int flag) {
		switch (flag) {
		case 1:
			// The spinner is stopped before parsing, so it also stops when the result is not
			// success; onFailure stops it for network errors.
			refreshLayout.setRefreshing(false);
			OilextractionBean oilBean = JSON.parseObject(result, OilextractionBean.class);
			// A non-success result keeps the previous list on screen.
			if (oilBean.result.equals("success")) {
				depotList = oilBean.items.stocks;
				depotAdapter = new OilextractionAdapter(this, depotList);
				depotListView.setAdapter(depotAdapter);
				depotAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		refreshLayout.setRefreshing(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
