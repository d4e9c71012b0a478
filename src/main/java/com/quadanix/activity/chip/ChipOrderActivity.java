/*
 * Shows purchase orders in a ViewPager of four fragments tied to a SmartTabLayout. The starting
 * tab comes from the "chipType" intent extra, a digit string "0" to "3" that is both the page
 * index and the key for a label, chipStr, handed to AppUtils.initSmartTabLayout. A BaseEvent with
 * message "12" repeats that selection at runtime. Selecting the page that matches chipType re-runs
 * tab setup with "clear" in place of the label. Page statistics go to MobclickAgent from
 * onResumeFragments and onPause.
 */
package com.quadanix.activity.chip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment.BaseFragment;
import com.quadanix.fragment.ChipFinishOrderFragment;
import com.quadanix.fragment.ChipPayOrderFragment;
import com.quadanix.fragment.ChipSureOrderFragment;
import com.quadanix.fragment.ChipUnPayOrderFragment;
import com.quadanix.fragment_adapter.MyCommentPageAdapter;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.DownLoadDialog;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购订单Activity
 */

public class ChipOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager commentPager;
    /**
     * Holds the four fragments in the order 0 to 3, so each fragment's list index equals the
     * chipType digit that selects it.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Nothing in this class assigns it, so every initSmartTabLayout call here passes 0.
     */
    private int currentItem = 0;
    private SmartTabLayout indicator;
    private ChipUnPayOrderFragment unPayFragment;
    private ChipPayOrderFragment payFragment;
    private ChipSureOrderFragment sureFragment;
    private ChipFinishOrderFragment finishFragment;
    /**
     * Set from the intent in initView and from event "12" in onEventMainThread, then compared
     * against page indices in onPageSelected.
     */
    private String chipType;
    private String chipStr;
    private String netStr;
    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static Activity chipActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chip_order);
        chipActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls setComplete only when getInstance returns a dialog that is currently showing.
        if (DownLoadDialog.getInstance(ChipOrderActivity.this, false) != null
                && DownLoadDialog.getInstance(ChipOrderActivity.this, false).isShowing()) {
            DownLoadDialog.getInstance(ChipOrderActivity.this, false).setComplete();
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        chipType = (String) intent.getSerializableExtra("chipType");
        // Maps the digit to a label string, for example "2" gives R.string.chip_sure; any other
        // value leaves the label empty.
        if (chipType.equals("0")) {
            chipStr = getResources().getString(R.string.chip_unpay);
        } else if (chipType.equals("1")) {
            chipStr = getResources().getString(R.string.chip_pay);
        } else if (chipType.equals("2")) {
            chipStr = getResources().getString(R.string.chip_sure);
        } else if (chipType.equals("3")) {
            chipStr = getResources().getString(R.string.chip_finish);
        } else {
            chipStr = "";
        }

        indicator = (SmartTabLayout) findViewById(R.id.indicator);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView phone_User = (ImageView) findViewById(R.id.iv_phone_user);
        phone_User.setVisibility(View.GONE);
        ImageView backImag = (ImageView) findViewById(R.id.iv_back);
        backImag.setVisibility(View.VISIBLE);
        backImag.setOnClickListener(this);
        tvTitle.setText("采购订单");
        commentPager = (ViewPager) findViewById(R.id.pager);
        unPayFragment = new ChipUnPayOrderFragment();
        payFragment = new ChipPayOrderFragment();
        sureFragment = new ChipSureOrderFragment();
        finishFragment = new ChipFinishOrderFragment();
        // Registers the listener before the adapter and the current item are set, so the later
        // setCurrentItem call can reach onPageSelected.
        commentPager.addOnPageChangeListener(this);
        fragments.add(unPayFragment);
        fragments.add(payFragment);
        fragments.add(sureFragment);
        fragments.add(finishFragment);

        // The same tab_page_my_chip_text array supplies the adapter titles and the tab layout,
        // keeping titles aligned with the fragment list.
        MyCommentPageAdapter gcPageAdapter = new MyCommentPageAdapter(getSupportFragmentManager(),
                fragments, getResources().getStringArray(R.array.tab_page_my_chip_text));
        commentPager.setAdapter(gcPageAdapter);

        AppUtils.initSmartTabLayout(getSupportFragmentManager(), this, indicator, commentPager,
                getResources().getStringArray(R.array.tab_page_my_chip_text), fragments, currentItem, chipStr);
        if (AppUtils.isEmpty(chipType)) {
            commentPager.setCurrentItem(0);
        } else {
            // The digit becomes the page index directly, for example "3" opens finishFragment at
            // index 3.
            int currentPage = Integer.parseInt(chipType);
            commentPager.setCurrentItem(currentPage);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Starts the page timer before the session resume, matching onPageEnd and onPause below.
        MobclickAgent.onPageStart(getResources().getString(R.string.chip_order));
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.chip_order)); // 保持和 onResumeFragments 中代码参数一致
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, then the back icon closes the activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;


            default:
                break;
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // Only message "12" is handled here; every message, "12" included, still reaches the base
        // handler at the end.
        switch (event.getMsg()) {
            case "12":
                // The event's content string replaces chipType, so later page selections compare
                // against the new value.
                chipType = event.getContentStr();
                if (chipType.equals("0")) {
                    chipStr = getResources().getString(R.string.chip_unpay);
                } else if (chipType.equals("1")) {
                    chipStr = getResources().getString(R.string.chip_pay);
                } else if (chipType.equals("2")) {
                    chipStr = getResources().getString(R.string.chip_sure);
                } else if (chipType.equals("3")) {
                    chipStr = getResources().getString(R.string.chip_finish);
                } else {
                    chipStr = "";
                }
                if (AppUtils.isEmpty(chipType)) {
                    commentPager.setCurrentItem(0);
                } else {
                    int currentPage = Integer.parseInt(chipType);
                    commentPager.setCurrentItem(currentPage);
                }
                // Tab setup runs again after the pager moves, using the label just computed.
                AppUtils.initSmartTabLayout(getSupportFragmentManager(), this, indicator, commentPager,
                        getResources().getStringArray(R.array.tab_page_my_chip_text), fragments, currentItem, chipStr);
                break;
            default:
                break;

        }

        // Runs after the switch for all messages, so base handling follows any page change made
        // above.
        super.onEventMainThread(event);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

        // Logs every selected page index, including selections made by setCurrentItem.
        Log.e("chip", "arg0:" + arg0);
        if (!AppUtils.isEmpty(chipType)) {//页面切换，并且是选中的页面

            // Matches only when the selected index equals chipType; for example chipType "1" and
            // page 1 re-run setup with "clear".
            if (chipType.equals(String.valueOf(arg0))) {
                AppUtils.initSmartTabLayout(getSupportFragmentManager(), this, indicator, commentPager,
                        getResources().getStringArray(R.array.tab_page_my_chip_text), fragments, currentItem, "clear");
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the base class.
        super.onStop();
    }
}
