/*
 * Shows an income and expense list that pages in 10 records at a time. Page 1 is requested from
 * onCreate. Each later page is requested when scrolling stops on the last row while the server
 * reports more pages, and a pull-down refresh starts again at page 1. onSuccess either replaces or
 * appends to recordListAll, the list bound to the adapter, and a tapped row's fields are copied
 * into extras for AllProfitDetailsActivity.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.ProfitDetailsAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.ProfitDetailsBean;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;

import java.util.ArrayList;

import okhttp3.Request;

public class ProfitDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallBack, 
		SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener {

	private SwipeRefreshLayout refreshLayout;
	private ProfitDetailsBean parseObject;
	private ProfitDetailsAdapter profitDetailsAdapter;
	/**
	 * recordList is only the latest page. recordListAll holds every loaded page and is what the
	 * adapter and item clicks use.
	 */
	private ArrayList<ProfitDetailsBean.Items.Record> recordList = new ArrayList<ProfitDetailsBean.Items.Record>();
	private boolean isNextPager;
	private ArrayList<ProfitDetailsBean.Items.Record> recordListAll = new ArrayList<ProfitDetailsBean.Items.Record>();
	/**
	 * pageIndex is 1-based and is read by onSuccess to choose between replacing and appending.
	 */
	private int pageIndex=1;
	/**
	 * This is passed as the fifth argument of postAsync. It is false for a pull-down refresh and
	 * true for the first load and for scroll loads.
	 */
	private boolean isLogin = true;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_details);
		// The first page is requested straight after the layout is set.
		sendRequestData();
	}
	
	@Override
	public void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("收支明细");
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		AppUtils.initSwipeRefreshLayoutColor(this, refreshLayout);
		refreshLayout.setOnRefreshListener(this);

		ListView lvProfitDetails = (ListView) findViewById(R.id.lv_profit_details);
		lvProfitDetails.setOnScrollListener(this);
		lvProfitDetails.setOnItemClickListener(this);
		profitDetailsAdapter = new ProfitDetailsAdapter(this,recordListAll, R.layout.profit_details_items);
		lvProfitDetails.setAdapter(profitDetailsAdapter);
	}

	
	/**
	 * 请求数据
	 */
	private void sendRequestData() {
		// The token and user level are null when nothing is stored.
		String token = SharedUtils.getInstance(this).getString("token", null);
		String user_level = SharedUtils.getInstance(this).getString("user_level", null);
		OKHttpUtils_new.postAsync(this, HttpAddress.PROFITDETAILS,
				new RequestParams().getProfitDetailsList(token, user_level, pageIndex+"", "10"), this, isLogin, 1);
	}

	/**
	 * 条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Seven fields of the tapped record go as separate string extras, not as one object.
		Intent intent = new Intent(this, AllProfitDetailsActivity.class);
		intent.putExtra("createTime", recordListAll.get(position).createTime);
		intent.putExtra("detail", recordListAll.get(position).detail);
		intent.putExtra("operationTime", recordListAll.get(position).operationTime);
		intent.putExtra("price", recordListAll.get(position).price);
		intent.putExtra("recordId", recordListAll.get(position).recordId);
		intent.putExtra("state", recordListAll.get(position).state);
		intent.putExtra("type", recordListAll.get(position).type);
		startActivity(intent);
	}

	/**
	 * http返回成功
	 */
	@Override
	public void onSuccess(String response, int flag) {
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		parseObject = JSON.parseObject(response, ProfitDetailsBean.class);
		recordList = parseObject.items.record;
		// parseBoolean is true only for "true", ignoring case. A null or any other value stops
		// further scroll loads.
		isNextPager = Boolean.parseBoolean(parseObject.items.hasNextPage);
		// Page 1, from the first load or a refresh, throws away earlier rows. Later pages are
		// appended in the order they arrive.
		if (pageIndex == 1) {
			profitDetailsAdapter.clean();
			recordListAll.clear();
			recordListAll.addAll(recordList);
		} else {
			recordListAll.addAll(recordList);
		}
		profitDetailsAdapter.newsList(recordListAll);
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {
		refreshLayout.setRefreshing(false);
		// A failed next page is asked for again on the next scroll to the end.
		if (pageIndex > 1) {
			pageIndex--;
		}
		showTip(getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, which onSuccess then treats as a replacement.
		isLogin = false;
		pageIndex = 1;
		sendRequestData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// A next page is requested only when scrolling comes to rest with the last row visible
			// and more pages are reported. Once isNextPager is false, scrolling does nothing until
			// a refresh or first load sets it again.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && isNextPager) {
				isLogin = true;
				pageIndex ++;
				sendRequestData();
			}
			break;
		}
	}
}
