/*
 * Sets up a two-tab screen in a ViewPager under a SmartTabLayout strip. One fragment lists all
 * evaluations and one lists appealed ones, each given its type number. AppUtils.initSmartTabLayout
 * receives the pager, the strip, the titles from tab_page_my_comment_text, the fragment list and
 * the starting index.
 */
package com.quadanix.activity.comment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.smarttablayout.SmartTabLayout;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment.AllCommentFragment;
import com.quadanix.fragment.AppealFragment;
import com.quadanix.fragment.BaseFragment;
import com.quadanix.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价: two tabs, all evaluations (type "0") and the appealed ones (type "1").
 */
public class MyCommentActivity extends BaseActivity {

	private SmartTabLayout indicator;
	private ViewPager commentPager;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Starting index handed to initSmartTabLayout; 0 refers to the first fragment added below.
	 */
	private int currentItem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_main);
	}

	@Override
	public void initView() {
		indicator = (SmartTabLayout) findViewById(R.id.indicator);
		commentPager = (ViewPager) findViewById(R.id.pager);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView phoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		phoneUser.setVisibility(View.GONE);
		ImageView backImag = (ImageView) findViewById(R.id.iv_back);
		backImag.setVisibility(View.VISIBLE);
		backImag.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.mycomment));

		// Each fragment gets the type it lists: 0 for all evaluations, 1 for appealed ones. Their
		// positions in the list are the indexes currentItem refers to.
		fragments.add(new AllCommentFragment(0));
		fragments.add(new AppealFragment(1));
		AppUtils.initSmartTabLayout(getSupportFragmentManager(), this, indicator, commentPager,
				getResources().getStringArray(R.array.tab_page_my_comment_text), fragments, currentItem);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
