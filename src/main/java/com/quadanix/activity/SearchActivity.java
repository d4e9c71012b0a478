/*
 * Builds a tappable list of names from two local greenDAO tables and returns the chosen code to
 * the caller. onCreate opens the database and keeps both DAOs in static fields. Each onResume
 * reruns doSearch, which copies up to 100 rows from each table into mSearchList and redraws them
 * as TextViews in a DynamicLayout. Each TextView carries its AreaCodeVO as a tag, and one shared
 * click listener turns that tag into a result Intent with result code 5, then finishes.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanix.R;
import com.quadanix.greendao.AreaCode;
import com.quadanix.greendao.AreaCodeDao;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.OilLevel;
import com.quadanix.greendao.OilLevelDao;
import com.quadanix.model.AreaCodeVO;
import com.quadanix.utils.DisplayUtil;
import com.quadanix.view.DynamicLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热门界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvCancel;
    private ImageView mIvBack;
    private EditText mEtSearch;
    private ArrayList<AreaCodeVO> mSearchList = new ArrayList<>();
    private HotRemendClickListener hrListener;
    /**
     * Static, so every instance shares them and each onCreate overwrites them; doSearch and
     * initData need them assigned first, which getHelp in onCreate does before the first onResume.
     */
    private static AreaCodeDao areaCodeDao = null;
    private static OilLevelDao oilLevelDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getHelp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than once in onCreate makes the list reflect the tables each time
        // the screen returns to the foreground.
        doSearch();
    }

    /**
     * Appends a theme-colored strip, as tall as getStatusBarHeight returns, as the last child of
     * the content root.
     */
    private void addStatusBarView() {
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
        ViewGroup decorView = (ViewGroup) this.findViewById(android.R.id.content);
        decorView.addView(view, params);
    }

    /**
     * 获取手机状态栏的高度
     *
     * @return int
     */
    public int getStatusBarHeight(SearchActivity context) {
        Class<?> c;
        Object obj;
        int x;
        int statusBarHeight = 0;

        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Two pixels are added on top, so a lookup of 75 px yields 77, and a failed lookup still
        // yields 2.
        return statusBarHeight + 2;
    }

    @Override
    public void initView() {
        addStatusBarView();
        mIvBack = (ImageView) findViewById(R.id.iv_back_operate);
        mEtSearch = (EditText) findViewById(R.id.et_top_search);
        mTvCancel = (TextView) findViewById(R.id.tv_right_operate2);
        mIvBack.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Every event with the Enter key code is consumed and calls onSearch, whatever its action;
        // other keys return false so the EditText handles them normally.
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // 按下回车键
                        handled = true;
                        onSearch();
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_operate:
            case R.id.tv_right_operate2:
                finish();
                break;

        }
    }

    /**
     * The keyword is trimmed first, so input of only spaces counts as empty and just shows the
     * toast.
     */
    private void onSearch() {
        String keyword = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Maps both entity types onto AreaCodeVO, oil-level rows first with type true, then area rows
     * with type false; HotRemendClickListener relies on that flag to pick the Intent extra key.
     */
    private void doSearch() {
        mSearchList.clear();
        List<AreaCode> areaCodes = rawAreaCodeQuery();
        List<OilLevel> oilLevels = rawOilLevelQuery();
        if (oilLevels != null && oilLevels.size() > 0) {
            for (OilLevel oilLevel : oilLevels) {
                AreaCodeVO vo = new AreaCodeVO();
                vo.areaCode = oilLevel.getCode();
                vo.areaName = oilLevel.getName();
                vo.type = true;
                mSearchList.add(vo);
            }
        }
        if (areaCodes != null && areaCodes.size() > 0) {
            for (AreaCode areaCode : areaCodes) {
                AreaCodeVO vo = new AreaCodeVO();
                vo.areaCode = areaCode.getCode();
                vo.areaName = areaCode.getName();
                vo.type = false;
                mSearchList.add(vo);
            }
        }
        updateHotRemend();
    }

    private void getHelp() {
        // Opens or creates the database named quadanix-db and builds one session whose DAOs are
        // kept for later queries and inserts.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "quadanix-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        areaCodeDao = daoSession.getAreaCodeDao();
        oilLevelDao = daoSession.getOilLevelDao();
    }

    /**
     * Inserts count rows into each table with codes "0" to count-1, then refreshes the list; with
     * count 3 each table gains codes 0, 1 and 2.
     */
    private void initData(int count) {
        for (int i = 0; i < count; i++) {
            areaCodeDao.insert(getAreaCode(i));
            oilLevelDao.insert(getOilLevel(i));
        }
        doSearch();
    }

    /**
     * The number becomes both the code and the name suffix: 4 gives code "4" and name "地区:4".
     */
    private AreaCode getAreaCode(int count) {
        AreaCode vo = new AreaCode();
        vo.setCode(count + "");
        vo.setName("地区:" + count);
        return vo;
    }

    private OilLevel getOilLevel(int count) {
        OilLevel vo = new OilLevel();
        vo.setCode(count + "");
        vo.setName("国标:" + count);
        return vo;
    }

    private List<AreaCode> rawAreaCodeQuery() {
        // greenDAO appends this text to its SELECT, so no filter applies and at most the first 100
        // rows come back.
        return areaCodeDao.queryRaw(" limit 100 offset 0 ");
    }

    private List<OilLevel> rawOilLevelQuery() {
        return oilLevelDao.queryRaw(" limit 100 offset 0 ");
    }

    /**
     * 更新热门搜索
     */
    private void updateHotRemend() {
        // All children are removed first so that repeated calls from onResume replace the list
        // instead of appending to it.
        DynamicLayout view = (DynamicLayout) findViewById(R.id.cv_hot_remends);
        view.removeAllViews();
        // One listener is created lazily and shared by every TextView, since the data it needs
        // travels in each view's tag.
        if (hrListener == null){
            hrListener = new HotRemendClickListener();
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mSearchList.size(); i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(lp);
            tv.setText(mSearchList.get(i).areaName);
            tv.setTextSize(DisplayUtil.sp2px(this, 5));
            tv.setTextColor(getResources().getColor(R.color.bgColor_overlay));
            tv.setBackgroundResource(R.drawable.item_advert_bg);
            tv.setPadding(13, 13, 13, 13);
            tv.setOnClickListener(hrListener);
            tv.setTag(mSearchList.get(i));
            view.addView(tv);
        }
    }

    private class HotRemendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AreaCodeVO vo = (AreaCodeVO) v.getTag();
            if (vo.type) {
                // Result code 5 is used for both kinds; the caller tells them apart by whether the
                // extra is named gbCode or areaCode.
                setResult(5, new Intent().putExtra("gbCode", vo.areaCode));
            } else {
                setResult(5, new Intent().putExtra("areaCode", vo.areaCode));
            }
            finish();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
