/*
 * Hosts the pay-password setup screen: a BanScrollViewPager holding two PayPwdFragment pages under
 * the set_pass title. A tip dialog appears as soon as the views are bound. switchView moves the
 * pager to its second page, and the back arrow finishes the screen. Page-view analytics start in
 * onResume and end in onPause under the same name.
 */
package com.quadanix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.fragment.PayPwdFragment;
import com.quadanix.fragment_adapter.MyPagerAdapter;
import com.quadanix.view.BanScrollViewPager;
import com.quadanix.view.PayPwdDialog;

import java.util.ArrayList;

public class PayPwdActivity extends BaseActivity implements View.OnClickListener, PayPwdDialog.UpStatusCallBack {

	public BanScrollViewPager mPayPwdViewPager;

	public static String mPayPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quadanix_pay_passwd_main);

	}

	@Override
	public void initView() {
		mPayPwdViewPager = (BanScrollViewPager) findViewById(R.id.quadanix_pay_pwd_viewpager);
		((TextView)findViewById(R.id.tv_title)).setText(getResources().getString(R.string.set_pass));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		ArrayList<Fragment> fragments = new ArrayList<>();
		// Two separate fragment instances fill pages 0 and 1, and switchView selects index 1.
		fragments.add(new PayPwdFragment());
		fragments.add(new PayPwdFragment());
		mPayPwdViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
		getTipDialog().setTipText(getResources().getString(R.string.set_pay_pass));
		// The tip is shown on entry, before the user touches either page.
		getTipDialog().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The set_pass page name must match the one ended in onPause, or the analytics page pair
		// breaks.
		MobclickAgent.onPageStart(getResources().getString(R.string.set_pass));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.set_pass));
		MobclickAgent.onPause(this);
	}

	public void switchView() {
		// Index 1 is the second PayPwdFragment.
		mPayPwdViewPager.setCurrentItem(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
		}
	}

	@Override
	public void commit(String pwd) {

	}

	@Override
	public void cancle() {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
