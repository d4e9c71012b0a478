/*
 * Pages through invoice records from HttpAddress.BILLINGRECORD_LIST ten at a time.
 * getBillRecordList is the single entry point for the first load, pull-to-refresh and load-more at
 * the list bottom. It records the kind of request in loadtype and moves the adapter's page before
 * posting. onSuccess reads loadtype to decide whether to clear before appending the page to
 * totalList, which the adapter and the click handler share. It also sets whether more pages may be
 * requested. A failed request only stops the refresh spinner.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.BillingAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BillingRecordBean;
import com.quadanix.model.BillingRecordModel;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.MyPullUpListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 开票记录, ten per page: pulling down reloads page 1, scrolling to the bottom loads the next
 * page, and a tapped row opens BillingRecordDetailActivity with its "invoiceId".
 */
public class BillingRecordActivity extends BaseActivity implements ResultCallBack {

	/**
	 * The values of loadtype, set just before each request and read when its response arrives.
	 */
	private static final int REFRESH_LIST = 1001;
	private static final int LOAD_LIST = 1002;

	private RelativeLayout rl_nodata;
	// 上拉列表
	private MyPullUpListView billListView;
	// 下拉刷新
	private SwipeRefreshLayout refreshLayout;
	private BillingAdapter adapter;
	// 判断是加载还是刷新的
	private int loadtype;

	/**
	 * list holds only the most recent page; totalList holds every page shown so far.
	 */
	private List<BillingRecordModel> list = new ArrayList<BillingRecordModel>();
	private List<BillingRecordModel> totalList = new ArrayList<BillingRecordModel>();// 总列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_record);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.billrecord_title));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		billListView = (MyPullUpListView) findViewById(R.id.activity_billingrecord_listview);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_billingrecord_refresh);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

		billListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				getBillRecordList("load_more");
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getBillRecordList("refresh");
			}
		});

		adapter = new BillingAdapter(this, totalList);
		adapter.newsList(totalList);
		billListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BillingRecordActivity.this, BillingRecordDetailActivity.class);
				// BillingRecordDetailActivity reads it with getSerializableExtra("invoiceId").
				intent.putExtra("invoiceId", totalList.get(position).invoiceId);
				startActivity(intent);
			}
		});
		getBillRecordList("refresh");
	}

	private void getBillRecordList(String tag) {
		if (tag.equals("refresh")) {
			adapter.resetPage();
			loadtype = REFRESH_LIST;
		} else {
			adapter.nextPage();
			loadtype = LOAD_LIST;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedUtils.getInstance(this).getString("token", ""));
		// The page number comes from the adapter, which this method has just reset or advanced.
		params.put("start", adapter.getPage() + "");
		params.put("pageSize", "10");
		OKHttpUtils_new.getInstance().postAsync(this, HttpAddress.BILLINGRECORD_LIST, params, this, false, 1);
	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
			case 1:
				// Stops the pull-to-refresh spinner however the request was started.
				refreshLayout.setRefreshing(false);
				BillingRecordBean recordBean = JSON.parseObject(response, BillingRecordBean.class);
				list = recordBean.items.list;
				// The hasPrePage value decides whether scrolling to the bottom may request another
				// page; only the exact string "false" stops it.
				String hasNextPage = recordBean.items.hasPrePage;
				// An empty page keeps the list on screen during load-more, so reaching the end
				// does not switch to the no-data view. Only an empty refresh or a null list shows
				// that view.
				if (list != null && (list.size() > 0 || loadtype == LOAD_LIST)) {
					rl_nodata.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					if (loadtype == REFRESH_LIST) {
						adapter.clean();
					}
					// A page whose records are all already in totalList, including an empty page,
					// adds nothing and does not notify the adapter.
					if (!totalList.containsAll(list)) {
						totalList.addAll(list);
						adapter.newsList(totalList);
						adapter.notifyDataSetChanged();
					}
					// 是否有下一页
					if (hasNextPage.equals("false")) {
						billListView.setIsMore("no");
					} else {
						billListView.setIsMore("yes");
					}
				} else {
					// 没有记录
					billListView.setIsMore("no");
					rl_nodata.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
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
