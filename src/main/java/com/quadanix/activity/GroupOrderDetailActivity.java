/*
 * Shows the details of one group-purchase goods item, passed in as a serialized
 * MerchantPageInfoVO, and lets the user either call for advice or go on to order it. onCreate
 * reads the item from the intent, may raise an update prompt from stored version data, and warns
 * on a 2G connection. initView adds a colored status-bar strip, sets the header and fills each
 * detail field from that item. The ordering button hands the same item to SureActivity under the
 * same extra key, so both screens read one object shape.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.model.MerchantPageInfoVO;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.CallPhoneDialog;
import com.quadanix.view.UpdataDialogNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 团购订单详情
 */
public class GroupOrderDetailActivity extends BaseActivity{
    /**
     * Set once in onCreate from the "MerchantPageInfoVO" extra; initView dereferences it without a
     * null check, so the launching intent must carry it.
     */
    private MerchantPageInfoVO mMerchantPageInfoVO;
    private ImageView ivback;
    private TextView tv_title;
    private TextView tv_oilname;
    private TextView tv_time;
    private TextView tv_price;
    private TextView tv_area_value;
    private TextView tv_shippingmethod_value;
    private TextView tv_nationalstandard_value;
    private TextView tv_quantity_value;
    private TextView tv_remark_value;
    private Button consultingservice;
    private Button orders;
    private String netStr;
    private ImageView iv_phone_user;

    /**
     * Adds a plain view in the theme color to the content frame, sized to the status-bar height;
     * when that height cannot be read, the view has zero height and shows nothing.
     */
    private void addStatusBarView() {
        View statusBarView = new View(this);
        statusBarView.setBackgroundColor(getResources().getColor(R.color.sevalo_theme_color));

        LinearLayout.LayoutParams statusBarParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        decorView.addView(statusBarView, statusBarParam);
    }

    /**
     * Reads the status bar's dimension id by reflection on the framework's internal R$dimen class,
     * then converts it to pixels with the given context's resources. Any failure, such as the
     * class or field being absent, is caught and 0 is returned.
     */
    public int getStatusBarHeight(GroupOrderDetailActivity context) {
        int height = 0;
        try {
            // 反射获取status_bar_height.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // 反射获取status_bar_height中的statusBarHeight.
            int bodyHeightDim = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            // 根据statusBarHeight获取对应的dimens
            height = context.getResources().getDimensionPixelSize(bodyHeightDim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMerchantPageInfoVO = (MerchantPageInfoVO) getIntent().getSerializableExtra("MerchantPageInfoVO");
        setContentView(R.layout.activity_group);

        // A stored version_code of 0 means no update info has been saved, so the prompt is
        // skipped. Otherwise the prompt shows only when the stored code is above the installed
        // app's code, e.g. stored 12 against installed 11.
        if (SharedUtils.getInstance(GroupOrderDetailActivity.this).getInt("version_code",0)!=0){
            if (SharedUtils.getInstance(GroupOrderDetailActivity.this).getInt("version_code",0)>AppUtils.getVersionCode(GroupOrderDetailActivity.this)){
                UpdataDialogNew updateDialog = new UpdataDialogNew(GroupOrderDetailActivity.this,true,
                        SharedUtils.getInstance(GroupOrderDetailActivity.this).getString("apk_url",""),
                        SharedUtils.getInstance(GroupOrderDetailActivity.this).getString("version_content",""),null);
                updateDialog.show();
                // When must_update is "1", cancelling the dialog closes this screen, so the user
                // cannot stay on it without updating; the commit callback does nothing here.
                if (SharedUtils.getInstance(GroupOrderDetailActivity.this).getString("must_update","").equals("1")){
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

        // Only the exact string "2G" from the network helper triggers the slow-connection tip;
        // other network types pass silently.
        netStr = NetWorkUtils.GetNetworkType(this);
        if (netStr.equals("2G")) {
            showTip(getResources().getString(R.string.net_tip));
        }
    }

    @Override
    public void initView() {
        addStatusBarView();
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("商品详情");

        iv_phone_user = (ImageView)findViewById(R.id.iv_phone_user);
        iv_phone_user.setVisibility(View.GONE);

        ivback = (ImageView)findViewById(R.id.iv_back);
        ivback.setVisibility(View.VISIBLE);
        ivback.setOnClickListener(this);

        tv_oilname = (TextView)findViewById(R.id.tv_oilname);
        tv_oilname.setText(mMerchantPageInfoVO.gbCode);
        // The second setText replaces the first, so the name line reads title, a space, then
        // gbCode.
        tv_oilname.setText(mMerchantPageInfoVO.title + " "+ mMerchantPageInfoVO.gbCode);

        tv_time = (TextView)findViewById(R.id.tv_time);

        // nowTime comes from the item itself rather than the device clock, so the age is measured
        // against the time the data reports.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date nowDate = null;
        Date modifyTime = null;
        try {
            nowDate = sdf.parse(mMerchantPageInfoVO.nowTime);
            modifyTime = sdf.parse(mMerchantPageInfoVO.modifyTime);

            // The difference in seconds is cut to whole hours. For example, 93,600 s gives 26
            // hours, which is over 24, so it becomes 1 day and 2 hours. Exactly 24 hours stays as
            // hours.
            Long differ = (nowDate.getTime() - modifyTime.getTime())/1000; //s
            long hour=differ/3600;   //时
            long day = 0 ;
            if (hour > 24) {
                day = hour/24;
                hour = hour%24;
            }

            StringBuilder sb = new StringBuilder();
            // Only one unit is shown: days when at least one full day was split off, otherwise
            // hours, with anything under an hour shown as the fixed "1小时前" text.
            if (day != 0) {
                sb.append(day)
                        .append("天");
            } else {
                if (hour != 0) {
                    sb.append(hour)
                    .append("小时之前");
                } else {
                    sb.append("1小时前");
                }
            }
            tv_time.setText(sb.toString());
        } catch (ParseException e) {
            // An unreadable time leaves the age blank; the rest of the goods is still shown.
            e.printStackTrace();
        }

        tv_price = (TextView)findViewById(R.id.tv_price);
        // The price is shown as stored, prefixed with the yuan sign; no number formatting is
        // applied.
        tv_price.setText("￥"+mMerchantPageInfoVO.price);

        tv_area_value = (TextView)findViewById(R.id.tv_area_value);
        tv_area_value.setText(mMerchantPageInfoVO.areaCode);

        tv_shippingmethod_value = (TextView)findViewById(R.id.tv_shippingmethod_value);
        tv_shippingmethod_value.setText(mMerchantPageInfoVO.distribution);

        tv_nationalstandard_value = (TextView)findViewById(R.id.tv_nationalstandard_value);
        tv_nationalstandard_value.setText(mMerchantPageInfoVO.gbCode);

        tv_quantity_value = (TextView)findViewById(R.id.tv_quantity_value);
        tv_quantity_value.setText(mMerchantPageInfoVO.minOrder+"吨（必须为起购吨数的整数倍）");

        tv_remark_value = (TextView)findViewById(R.id.tv_remark_value);
        tv_remark_value.setText(mMerchantPageInfoVO.ramark);


        consultingservice = (Button)findViewById(R.id.consultingservice);
        consultingservice.setOnClickListener(this);
        orders = (Button)findViewById(R.id.orders);
        orders.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Other ids, including the back arrow registered in initView, get no action here beyond
        // the super call.
        switch (view.getId()){
            case R.id.consultingservice:
                CallPhoneDialog callPhoneDialog = new CallPhoneDialog(GroupOrderDetailActivity.this);
                callPhoneDialog.show();
                break;
            case R.id.orders:
                // The full item is forwarded under the same extra key it arrived with, so the
                // order confirmation screen reads it the same way.
                Intent intentO = new Intent(GroupOrderDetailActivity.this, SureActivity.class);
                intentO.putExtra("MerchantPageInfoVO",mMerchantPageInfoVO);
                startActivity(intentO);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
