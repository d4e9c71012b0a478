/*
 * Shows the purchase-order screen: a tab strip over a ViewPager holding four order-list fragments,
 * plus a startup check that can offer an app update. onCreate compares the version code saved in
 * SharedUtils with the installed one and may show an update dialog, then warns when the connection
 * is 2G. initView builds the fragment list and passes it, the tab titles and the starting tab to
 * AppUtils.initSmartTabLayout. Results from a launched screen and "Jpush" events then act on that
 * same fragment list and pager.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.smarttablayout.SmartTabLayout;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.fragment.BaseFragment;
import com.quadanix.fragment.PurchaseAdapter;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.DownLoadDialog;
import com.quadanix.view.UpdataDialogNew;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends BaseActivity {

	private SmartTabLayout indicator;
	private ViewPager pager;
	/**
	 * Filled once by initFragmentList; a fragment's index here is the tab index that
	 * onActivityResult receives as currentPager.
	 */
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	/**
	 * Tab selected when the layout is first set up; it stays 0, so the first tab opens.
	 */
	private int currentItem = 0;

	private ImageView ivBack;
	private String netStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		// A stored code of 0, the default when none is saved, skips the check. Example: stored 12
		// against an installed 10 shows the dialog; stored 10 against 10 does not.
		if(SharedUtils.getInstance(this).getInt(
				"version_code", 0) != 0){
			if (SharedUtils.getInstance(this).getInt(
					"version_code", 0) > AppUtils.getVersionCode(this)) {
				UpdataDialogNew updateDialog = new UpdataDialogNew(this,true, 
						SharedUtils.getInstance(this).getString("apk_url",""),
						SharedUtils.getInstance(this).getString("version_content",""),null);
				updateDialog.show();
				// When must_update is "1", cancelling the dialog closes this screen, so the orders
				// can't be reached without updating; otherwise cancel leaves the screen open.
				if (SharedUtils.getInstance(this).getString(
						"must_update", "").equals("1")) {
					updateDialog.setUpStatusCallBack(new UpdataDialogNew.UpStatusCallBack() {
						
						@Override
						public void commit() {
						}
						
						@Override
						public void cancle() {
							finish();
						}
					});				
				}
			}
		}
		netStr = NetWorkUtils.GetNetworkType(this);
		// Only the exact string "2G" triggers the slow-network tip.
		if (netStr.equals("2G")) {
			showTip(getResources().getString(R.string.net_tip));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A download dialog still on screen when the activity comes back is marked complete.
		if(DownLoadDialog.getInstance(this, false) != null){
			if(DownLoadDialog.getInstance(this, false).isShowing()){
				DownLoadDialog.getInstance(this, false).setComplete();
			}
		}
		MobclickAgent.onPageStart(getResources().getString(R.string.all_order));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.all_order));
		MobclickAgent.onPause(this);
	}

	@Override
	public void initView() {
		indicator = (SmartTabLayout) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ivBack = (ImageView) findViewById(R.id.iv_back);

		ivPhoneUser.setVisibility(View.INVISIBLE);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.purchase_order));
		// Must run before initSmartTabLayout, which receives the list already holding all four
		// fragments.
		initFragmentList();
		AppUtils.initSmartTabLayout(getSupportFragmentManager(), this,
				indicator, pager, 
				getResources().getStringArray(R.array.tab_page_my_order_purchase),
				fragmentList, currentItem);
	}

	private void initFragmentList() {
		// List order fixes tab order: the fragment added first becomes tab 0.
		fragmentList.add(PurchaseAdapter.newInstance(0, 1));
		fragmentList.add(PurchaseAdapter.newInstance(1, 2));
		fragmentList.add(PurchaseAdapter.newInstance(2, 3));
		fragmentList.add(PurchaseAdapter.newInstance(3, 4));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 18 with result code 19 and non-null data is handled. A missing extra
		// reads as -1 and the result is ignored. Example: currentPager 2 and orderPosition 5
		// refresh row 5 in the third fragment.
		if (requestCode == 18 && resultCode == 19 && data != null) {
			int position = data.getIntExtra("orderPosition", -1);
			int currentPager = data.getIntExtra("currentPager", -1);
			if (position != -1 && currentPager != -1) {
				fragmentList.get(currentPager).refreshAdapter(position);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_phone_user:
			Intent intent = new Intent(this,UserActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		// A "Jpush" message switches to the second tab (index 1); other messages get only the base
		// class handling.
		switch (event.getMsg()) {
		case "Jpush":
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}



}
