/*
 * Lets the user pick one of three pickup types, then opens SelectOilDepot with a matching integer
 * type extra. initView finds the three rows, sets this activity as their click listener and styles
 * their labels through setText. setText pairs each TextView in views with the entry at the same
 * index in str.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanix.R;

/**
 * @功能描述 : 选择提油类型
 */
public class OilExtractionActivity extends BaseActivity {
	private RelativeLayout rl_crowdfunding;
	private TextView tv_crowdfunding;
	private RelativeLayout rl_centralpurchasing;
	private TextView tv_centralpurchasing;
	private RelativeLayout rl_common;
	private TextView tv_common;
	/**
	 * Filled in initView in the same order as str, since setText pairs the two arrays by index.
	 */
	private TextView[] views = new TextView[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilextraction);
	}

	private void addStatusBarView(){
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight(OilExtractionActivity.this));
		ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);// 获取activity最顶层的容器
		viewGroup.addView(view, params);
	}

	/**
	 * Resolves the internal status-bar height by reflection and returns 0 if any step throws.
	 */
	public int getStatusBarHeight(OilExtractionActivity context){
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		}catch (Exception e1){
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	private ImageView iv_back, iv_phone_user;
	private TextView tv_title;

	@Override
	public void initView() {
		addStatusBarView();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		iv_phone_user = (ImageView) findViewById(R.id.iv_phone_user);
		iv_phone_user.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择提油类型");
		// 众筹提油
		rl_crowdfunding = (RelativeLayout) this.findViewById(R.id.rl_crowdfunding);
		rl_crowdfunding.setOnClickListener(this);
		// 集采提油
		rl_centralpurchasing = (RelativeLayout) this.findViewById(R.id.rl_centralpurchasing);
		rl_centralpurchasing.setOnClickListener(this);
		// 普通提油
		rl_common = (RelativeLayout) this.findViewById(R.id.rl_common);
		rl_common.setOnClickListener(this);
		tv_crowdfunding = (TextView) findViewById(R.id.tv_crowdfunding);
		tv_centralpurchasing = (TextView)findViewById(R.id.tv_centralpurchasing);
		tv_common = (TextView) findViewById(R.id.tv_common);
		views[0] = tv_crowdfunding;
		views[1] = tv_centralpurchasing;
		views[2] = tv_common;
		// str is declared further down, but as a field initialiser it is already set before any
		// lifecycle method runs.
		setText(views,str);
	}

	/**
	 * Each label starts with a space, so its first five characters are that space plus the
	 * four-character type name; the rest is the bracketed condition.
	 */
	private String [] str = {" 众筹提油(已参与提油，且众筹成功)"," 集采提油(已参与集采，且集采成功)"," 普通提油(内部加盟商提油，需要有足够资金余额)"};

	/**
	 * Splits each label at index 5, giving characters 0 to 4 style0 and the rest style1. Each
	 * string needs at least five characters, and str needs at least as many entries as view, or
	 * setSpan or the array access throws.
	 */
	private void setText(TextView[] view, String [] str) {
		for (int i = 0; i < view.length; i++) {
			SpannableString styledText = new SpannableString(str[i]);
			styledText.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			styledText.setSpan(new TextAppearanceSpan(this, R.style.style1), 5, str[i].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view[i].setText(styledText, TextView.BufferType.SPANNABLE);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The intent is built on every click, but only the three row ids start it; any other id
		// falls through the switch, which has no default.
		Intent intent = new Intent(OilExtractionActivity.this,SelectOilDepot.class);
		switch (view.getId()) {
			// 众筹提油
			case R.id.rl_crowdfunding:
				// Each row sends its own type value: 2 for crowdfunding, 1 for central purchasing
				// and 0 for common.
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			// 集采提油
			case R.id.rl_centralpurchasing:
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			// 普通提油
			case R.id.rl_common:
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
