/*
 * Hosts three AllOrderFragment tabs in a ViewPager driven by a SmartTabLayout, and first shows an
 * update dialog when a stored version_code is newer than the installed one. An "orderList" extra
 * opens the second tab and passes the list to that fragment. EventBus messages "2000" and "Jpush"
 * switch to tabs 2 and 1. A result for request 18 with code 19 asks one fragment to refresh one
 * row. setCallBack passes an update callback to AllOrderFragment through a static setter.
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
import com.quadanix.fragment.AllOrderFragment;
import com.quadanix.fragment.BaseFragment;
import com.quadanix.http.UpdateCallback;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.DownLoadDialog;
import com.quadanix.view.UpdataDialogNew;

import java.util.ArrayList;
import java.util.List;

public class AllOrderActivity extends BaseActivity {

	private ImageView ivBack;
	private List<BaseFragment> fragmentList = new ArrayList<>();// 存放fragment的集合
	private SmartTabLayout indicator;
	private ViewPager pager;
	private String netStr;
	/**
	 * The starting tab index given to initSmartTabLayout.
	 */
	private int currentItem = 0;
	private UpdateCallback updateCallBack;
	private ArrayList<String> infoList = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		// A stored value of 0 means no version information is saved. The dialog appears only when
		// the stored code is greater than the installed one, for example stored 12 against
		// installed 10.
		if(SharedUtils.getInstance(this).getInt("version_code", 0) != 0 &&SharedUtils.getInstance(this).getInt("version_code", 0) > AppUtils.getVersionCode(this)){
			UpdataDialogNew dialog = new UpdataDialogNew(this,true,SharedUtils.getInstance(this).getString("apk_url", ""),SharedUtils.getInstance(this).getString("version_content", "") ,null);
			dialog.show();
			// When must_update is "1", cancelling the dialog closes this screen; commit does
			// nothing here.
			if (SharedUtils.getInstance(this).getString("must_update", "").equals("1")) {
				dialog.setUpStatusCallBack(new UpdataDialogNew.UpStatusCallBack() {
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
		// Only the exact string "2G" triggers the slow-network tip.
		netStr = NetWorkUtils.GetNetworkType(this);
		if (netStr.equals("2G")) {
			showTip(getResources().getString(R.string.net_tip));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// If a download dialog is still showing when the screen resumes, it is marked complete.
		if(DownLoadDialog.getInstance(this,false)!=null&&DownLoadDialog.getInstance(this, false).isShowing())
		{
			DownLoadDialog.getInstance(this,false).setComplete();
		}
		// 友盟统计
		MobclickAgent.onPageStart(getResources().getString(R.string.all_order)); // 统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.all_order)); // 保证 onPageEnd 在onPause之前调用
		MobclickAgent.onPause(this);
	}
	@Override
	public void initView() {
		indicator = (SmartTabLayout) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		TextView mCommonTitleContent = (TextView) findViewById(R.id.tv_title);
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivPhoneUser.setVisibility(View.INVISIBLE);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		mCommonTitleContent.setText(getResources().getString(R.string.all_order));
		initFragmentList();
		// initFragmentList must run first, because the tab layout receives the filled
		// fragmentList.
		AppUtils.initSmartTabLayout(getSupportFragmentManager(), AllOrderActivity.this, indicator, pager,
				getResources().getStringArray(R.array.tab_page_my_order_text), fragmentList, currentItem);
		infoList = getIntent().getStringArrayListExtra("orderList");
		// Index 1 is the fragment created with newInstance(1,2); it receives the list only when
		// the extra is present and not empty.
		if(infoList != null && infoList.size() > 0){
			pager.setCurrentItem(1);
			if(fragmentList.get(1) instanceof AllOrderFragment){
				fragmentList.get(1).setInfoList(infoList);
			}
			
		}
	}
	private void initFragmentList() {
		// Each fragment's list index equals its first argument, and onActivityResult uses that
		// index as currentPager, so valid values are 0 to 2.
		fragmentList.add(AllOrderFragment.newInstance(0,1));
		fragmentList.add(AllOrderFragment.newInstance(1,2));
		fragmentList.add(AllOrderFragment.newInstance(2,3));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case 18:
			if(resultCode==19){
				if(data!=null){
					// The -1 defaults mark missing extras, and in that case no refresh is
					// attempted.
					int position = data.getIntExtra("orderPosition", -1);
					int currentPager = data.getIntExtra("currentPager", -1);
					if(position!=-1&&currentPager!=-1){
						// For example, currentPager 2 and position 5 refresh row 5 of the third
						// tab.
						fragmentList.get(currentPager).refreshAdapter(position);
					}
				}
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_phone_user:
			Intent intent = new Intent(AllOrderActivity.this, UserActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * eventBus事件
	 */
	@Override
	public void onEventMainThread(BaseEvent event) {
		super.onEventMainThread(event);
		// Switches on the message string; messages other than these two leave the page unchanged.
		switch (event.getMsg()) {
		case "2000":
			pager.setCurrentItem(2);
			break;
		case "Jpush":
			pager.setCurrentItem(1);
			break;
		}
	}
	/**
	 * 设置订单列表更新回调
	 */
	public void setCallBack(UpdateCallback updateCallback){
		// A null callback is stored in the field but not forwarded, so the callback already set on
		// AllOrderFragment stays in place.
		this.updateCallBack = updateCallback;
		if (updateCallback != null) {
			AllOrderFragment.setUpdateCallback(updateCallback);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
