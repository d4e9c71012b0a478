/*
 * Shows one oil record passed in the Intent from OilRecordActivity. It fills a status line and
 * amount, name, description and time fields, and shows or hides the processing-time and
 * failure-reason sections based on the record's state code. The back arrow finishes the screen.
 */
package com.lantador.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.model.OilrecordModel;

public class OilRecordDetailActiviy extends BaseActivity{


    private TextView stateTv,moneyTv,nameTv,descriptionTv,getTv,suggestTv;
    private LinearLayout dealLayout,failLayout;
    private TextView dealTv;//处理时间
    private TextView failTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oilrecord_detail);
    }

    @Override
    public void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.oilrecord_detail));
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

        stateTv= (TextView) findViewById(R.id.activity_oilrecord_detail_state_tv);
        moneyTv= (TextView) findViewById(R.id.activity_oilrecord_detail_money_tv);
        nameTv= (TextView) findViewById(R.id.activity_oilrecord_detail_name_tv);
        descriptionTv= (TextView) findViewById(R.id.activity_oilrecord_detail_description_tv);
        getTv= (TextView) findViewById(R.id.activity_oilrecord_detail_get_tv);
        suggestTv= (TextView) findViewById(R.id.activity_oilrecord_detail_suggest_tv);

        //处理时间相关
        dealLayout= (LinearLayout) findViewById(R.id.activity_oilrecord_detail_deal_layout);
        dealTv= (TextView) findViewById(R.id.activity_oilrecord_detail_deal_tv);
        //失败原因相关
        failLayout= (LinearLayout) findViewById(R.id.activity_oilrecord_detail_fail_layout);
        failTv= (TextView) findViewById(R.id.activity_oilrecord_detail_fail_tv);

        // Nothing is filled in if the extra is missing. The views then keep their layout defaults.
        OilrecordModel oilModel = (OilrecordModel) getIntent().getSerializableExtra("oilModel");
        if (oilModel != null) {
            // In the failure branch, the failure section is shown and the processing time is
            // written. The processing section's visibility is left unchanged.
            if (oilModel.state.equals("2")){

                failLayout.setVisibility(View.VISIBLE);
                stateTv.setText("交易失败");
                dealTv.setText(oilModel.operationTime);

            }else {
                failLayout.setVisibility(View.GONE);
                // State "0" hides the processing-time section. Any state other than "0" or "2" is
                // shown as success, along with the operation time.
                if (oilModel.state.equals("0")){

                    dealLayout.setVisibility(View.GONE);
                    //state  :  交易状态：0审核中，1 成功, 2 失败
                    stateTv.setText("正在处理(后台审核中)");

                }else {
                    dealLayout.setVisibility(View.VISIBLE);
                    stateTv.setText("交易成功");
                    dealTv.setText(oilModel.operationTime);
                }

            }

            // The amount is prefixed with a yuan sign and shown as received.
            moneyTv.setText("￥"+oilModel.momery);
            nameTv.setText(oilModel.depotName);
            descriptionTv.setText(oilModel.detail);
            // This cuts the time at its last colon, so "12:30:45" shows as "12:30". A value with
            // no colon gives -1 and makes substring throw.
            getTv.setText(oilModel.purchaseTime.substring(0,oilModel.purchaseTime.lastIndexOf(":")));
            suggestTv.setText(oilModel.addTime);
            // The remark is always written, but it is visible only when the failure section is
            // shown.
            failTv.setText(oilModel.ramark);

        }

    }




    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View v) {

        // The back arrow closes this screen. The base handler then runs for every click, back
        // included.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

        }
        super.onClick(v);
    }
}
