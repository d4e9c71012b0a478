/*
 * Opens an order-detail screen that first checks for an app update and then warns about a slow
 * network. It compares a version code saved in shared preferences with the installed one and may
 * show an update dialog that closes the screen when a forced update is flagged. initView binds the
 * order fields and sets which header icons show.
 */
package com.quadanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.utils.AppUtils;
import com.quadanix.view.UpdataDialogNew;

public class OrderDetailActivity extends BaseActivity {
    private ImageView ivback,iv_phone_user;
    private TextView tv_state,//交易状态
            tv_oilname,//油品名称
            tv_area_value,//产地
            tv_nationalstandard_value,//国家标准
            tv_shippingmethod_value,//送货方式
            tv_quantity_value,//数量
            tv_plusduty,//附加费用
            tv_number,//支付数量
            tv_total,//总金额
            tv_orderbumber,//订单编号
            tv_ordertime;//下单时间
    private String netStr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);

        //检测版本更新信息
        if (SharedUtils.getInstance(this).getInt("version_code", 0) != 0 && SharedUtils.getInstance(this).getInt("version_code", 0) > AppUtils.getVersionCode(this)){
            // Reached only when the saved version_code is nonzero and above the installed one. For
            // example, saved 12 against installed 10 shows the dialog, while a saved 0 skips the
            // check. The APK URL and release notes come from the same preferences and default to
            // empty strings.
            UpdataDialogNew updateDialog = new UpdataDialogNew(this, true, SharedUtils.getInstance(this).getString("apk_url", ""), SharedUtils.getInstance(this).getString("version_content", ""), null);
            updateDialog.show();
            // The callback is attached only for a forced update, where must_update equals "1".
            // Otherwise, cancelling the dialog leaves this screen open.
            if (SharedUtils.getInstance(this).getString("must_update", "").equals("1")){
                updateDialog.setUpStatusCallBack(new UpdataDialogNew.UpStatusCallBack() {
                    @Override
                    public void commit() {

                    }

                    @Override
                    public void cancle() {
                        // Cancelling a forced update closes the screen, so the order cannot be
                        // viewed without updating.
                        finish();
                    }
                });
            }
        }

        // The tip appears only for the exact string "2G"; any other network type passes silently.
        netStr = NetWorkUtils.GetNetworkType(this);
        if (netStr.equals("2G")) {
            showTip(getResources().getString(R.string.net_tip));
        }

    }

    @Override
    public void initView() {
        // On this screen the shared header shows the back arrow and hides the phone icon.
        ivback= (ImageView) findViewById(R.id.iv_back);
        ivback.setVisibility(View.VISIBLE);
        iv_phone_user= (ImageView) findViewById(R.id.iv_phone_user);
        iv_phone_user.setVisibility(View.GONE);
        tv_state= (TextView) findViewById(R.id.tv_state);
        tv_oilname= (TextView) findViewById(R.id.tv_oilname);
        tv_area_value= (TextView) findViewById(R.id.tv_area_value);
        tv_nationalstandard_value= (TextView) findViewById(R.id.tv_nationalstandard_value);
        tv_shippingmethod_value= (TextView) findViewById(R.id.tv_shippingmethod_value);
        tv_quantity_value= (TextView) findViewById(R.id.tv_quantity_value);
        tv_plusduty= (TextView) findViewById(R.id.tv_plusduty);
        tv_number= (TextView) findViewById(R.id.tv_number);
        tv_total= (TextView) findViewById(R.id.tv_total);
        tv_orderbumber= (TextView) findViewById(R.id.tv_orderbumber);
        tv_ordertime= (TextView) findViewById(R.id.tv_ordertime);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
