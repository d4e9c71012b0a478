/*
 * Shows a paged list of oil records that grows as the user scrolls and resets on a pull-down
 * refresh. Each request records in loadtype whether it is a refresh or a load-more, and the paging
 * state lives in the adapter. Replies come back through onSuccess and onFailure, which read
 * loadtype to decide between resetting the list, appending to it, or undoing a page advance.
 * Tapping a row opens OilRecordDetailActiviy with that record.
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
import com.quadanix.fragment_adapter.OilrecordAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.OilRecordBean;
import com.quadanix.model.OilrecordModel;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.MyPullUpListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class OilRecordActivity extends BaseActivity implements
		ResultCallBack {
	/**
	 * These values are stored in loadtype when a request is sent and read back in the callbacks.
	 * Only LOAD_LIST makes onFailure step the page back.
	 */
	private static final int REFRESH_LIST = 1001;
	private static final int LOAD_LIST = 1002;



	private RelativeLayout rl_nodata;


	// 上拉列表
	private MyPullUpListView myListView;
	// 下拉刷新
	private SwipeRefreshLayout refreshLayout;
	private OilrecordAdapter adapter;

	// 判断是加载还是刷新的
	private int loadtype;

	/**
	 * list holds only the records from the latest reply. totalList gathers every page; it is the
	 * list the adapter shows and the list item clicks index into.
	 */
	private List<OilrecordModel> list = new ArrayList<OilrecordModel>();
	private List<OilrecordModel> totalList = new ArrayList<OilrecordModel>();// 总列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_record);


	}


	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.oilrecord_title));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

		myListView = (MyPullUpListView) findViewById(R.id.activity_oilrecord_listview);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_oilrecord_refresh);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);


		// Scrolling to the bottom asks for the next page. Pull-down refresh goes back to the first
		// page.
		myListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				getOilRecordList("load_more");
			}
		});

		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getOilRecordList("refresh");
					}
				});

		// The adapter is built on totalList itself, so adding to totalList and calling
		// notifyDataSetChanged is enough to update the rows.
		adapter = new OilrecordAdapter(this, totalList);
		adapter.newsList(totalList);
		myListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				Intent intent=new Intent(OilRecordActivity.this,OilRecordDetailActiviy.class);
				// position indexes totalList, which matches the adapter's rows. The key "oilModel"
				// must match the getSerializableExtra call in OilRecordDetailActiviy.
				intent.putExtra("oilModel", totalList.get(position));
				OilRecordActivity.this.startActivity(intent);

			}
		});

		// The first page is loaded as soon as the views are wired.
		getOilRecordList("refresh");

	}

	protected void getOilRecordList(String tag) {
		// Any tag other than "refresh" advances the adapter's page. The page size is fixed at 10,
		// and the token falls back to an empty string when none is stored. Flag 1 sends the reply
		// to case 1 in onSuccess.
		if (tag.equals("refresh")) {
			adapter.resetPage();
			loadtype = REFRESH_LIST;
		} else {
			adapter.nextPage();
			loadtype = LOAD_LIST;
		}
		RequestParams rp = new RequestParams();
		String token =SharedUtils.getInstance(this).getString("token","");
		Map<String, String> map = rp.getOilList(token,adapter.getPage()+"","10");
		OKHttpUtils_new httpUtils = OKHttpUtils_new.getInstance();
		httpUtils.postAsync(this, HttpAddress.OILRECORD_LIST, map, this, false, 1);

	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
			case 1:
				refreshLayout.setRefreshing(false);
				OilRecordBean recordBean = JSON.parseObject(response,
						OilRecordBean.class);
				list = recordBean.items.records;
				String codeStr = recordBean.errorCode;
				String hasNextPage = recordBean.items.hasNextPage;
				// Only errorCode "1" touches the list. Any other code leaves the rows as they are,
				// with the spinner already stopped.
				if (codeStr.equals("1")) {
					if (list != null) {
						rl_nodata.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
						if (loadtype == REFRESH_LIST) {
							refreshLayout.setRefreshing(false);
							adapter.clean();
							// containsAll is true for an empty page, and also when every record is
							// already present by equals, so such a page adds nothing and fires no
							// redraw.
							if (!totalList.containsAll(list)) {
								totalList.addAll(list);
								adapter.newsList(totalList);
								adapter.notifyDataSetChanged();
							}
						} else {
							if (!totalList.containsAll(list)) {
								totalList.addAll(list);
								adapter.newsList(totalList);
								adapter.notifyDataSetChanged();
							}
						}
						// Any value except the exact string "false" keeps load-more enabled.
						if (hasNextPage.equals("false")) {
							myListView.setIsMore("no");
						} else {
							myListView.setIsMore("yes");
						}
					} else {
						// A null record list hides the list and shows the no-data view instead.
						myListView.setIsMore("no");
						rl_nodata.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					}

				}
				break;
		}

	}



	@Override
	public void onFailure(Request request, Exception e, int flag) {
		refreshLayout.setRefreshing(false);
		// This undoes nextPage so the next scroll asks for the same page again. For example, if
		// page 3 fails, the page goes back to 2, and the next scroll advances to 3 once more.
		if (loadtype == LOAD_LIST) {
			adapter.setPage(adapter.getPage() - 1);
		}
		showTip(getResources().getString(R.string.net_error), R.drawable.dialog_tip_cry_imag);
	}


	@Override
	protected void onStop() {
		super.onStop();

	}
}
