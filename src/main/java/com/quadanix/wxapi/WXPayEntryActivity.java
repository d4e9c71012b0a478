/*
 * Receives WeChat payment results and shows a success or failure screen, and can start a new
 * top-up. The SDK result intent arrives in onCreate or onNewIntent, and handleIntent passes it to
 * onResp. onResp uses errCode and PayActivity.isPay to choose texts and images, record payType and
 * post a BaseEvent. The order button reads its own label to choose the next step. The retry label
 * requests a new prepay order, and the reply in onSuccess builds a PayReq and sends it through the
 * SDK.
 */
package com.quadanix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.PayActivity;
import com.quadanix.activity.UserActivity;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.WxBean;
import com.quadanix.moder.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, ResultCallBack {
    
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private static final String APP_ID = "YOUR_WX_APP_ID";
    
    private IWXAPI api;
    private TextView tvTitle;//标题
    private TextView tipTv;//提示文字
    private ImageView tipImag;//提示图片
    private Button orderBtn;//订单按钮
    
    /**
     * "1" after success and "0" after failure or cancel; it stays null if no result was handled,
     * and is sent as the chipType extra.
     */
    private String payType;  
    /**
     * Static, so it outlives this instance; it must hold the top-up amount before the retry label
     * is pressed.
     */
    public static String chargeAmmount;  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest result, not the one that
        // first launched the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onPayFinish, errCode = " + req.toString());
    }
    
    @Override
    public void onResp(BaseResp resp) {
        // Only 0, -1 and -2 are handled; any other errCode leaves the screen unchanged. The view
        // fields used here are assigned in initView, so that must have run first.
        if (resp.errCode == 0) {//支付成功
            payType = "1";
            // The static PayActivity.isPay flag selects top-up wording over order-payment wording.
            if(PayActivity.isPay){//充值成功
                tvTitle.setText("充值成功");
                tipTv.setText("充值成功");
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_charge_success_imag));
                orderBtn.setText("查看余额");
                EventBus.getDefault().post(new BaseEvent("11"));
            }else{//订单支付成功
                tvTitle.setText("支付成功");
                tipTv.setText("支付成功");
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_success_imag));
                orderBtn.setText("查看订单");
                EventBus.getDefault().post(new BaseEvent("10"));
            }           
        }else if(resp.errCode == -1){//支付失败
            payType = "0";
            // A failed top-up posts no event, unlike every other branch.
            if(PayActivity.isPay){//充值失败
                tvTitle.setText("充值失败");
                tipTv.setText("很抱歉，充值失败");
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_charge_fail_imag));
                orderBtn.setText("重新充值");
            }else{//支付失败
                tvTitle.setText("支付失败");
                tipTv.setText("支付失败");
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_pay_failed_imag));
                orderBtn.setText("查看订单");
                EventBus.getDefault().post(new BaseEvent("10"));
            }
        }else if(resp.errCode == -2){//取消支付
            payType = "0";
            // Cancellation shows an extra tip, then uses the same screens as failure.
            showTip("用户取消了付款");
            if(PayActivity.isPay){//充值失败
                tvTitle.setText("充值失败");
                tipTv.setText("很抱歉，充值失败");
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_charge_fail_imag));
                orderBtn.setText("重新充值");
            }else{//支付失败
                tvTitle.setText("支付失败");
                tipTv.setText("支付失败");
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_pay_failed_imag));
                orderBtn.setText("查看订单");
                EventBus.getDefault().post(new BaseEvent("10"));
            }
		}
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tipTv = (TextView) findViewById(R.id.activity_pay_success_tip_tv);
        tipImag = (ImageView) findViewById(R.id.activity_pay_success_tip_imag);
        ImageView byQRImageView = (ImageView) findViewById(R.id.iv_phone_user);
        byQRImageView.setVisibility(View.GONE);
        ImageView byPhoneImageView = (ImageView) findViewById(R.id.iv_back);
        byPhoneImageView.setVisibility(View.VISIBLE);
        byPhoneImageView.setOnClickListener(this);
        
        orderBtn = (Button) findViewById(R.id.activity_pay_success_order_btn);
        orderBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pay_success_order_btn:
                // Branches on the label text, so these strings must match exactly the ones onResp
                // sets.
                String btnStr = orderBtn.getText().toString();
                if(btnStr.equals("查看订单")){
                    // Closes this screen and any open ChipOrderActivity and PayActivity instances
                    // held in their static fields, then opens a fresh order list filtered by
                    // payType.
                    finish();
                    if(ChipOrderActivity.chipActivity!=null){
                        ChipOrderActivity.chipActivity.finish();
                    }
                    if(PayActivity.payActivity!=null){
                        PayActivity.payActivity.finish();
                    }
                    Intent intent = new Intent(WXPayEntryActivity.this,ChipOrderActivity.class);
                    intent.putExtra("chipType", payType);
                    startActivity(intent);
                }else if(btnStr.equals("查看余额")){
                    if(PayActivity.payActivity!=null){
                        PayActivity.payActivity.finish();
                    }
                    startActivity(new Intent(WXPayEntryActivity.this,UserActivity.class));                   
                }else if(btnStr.equals("重新充值")){
                    wxCharge(chargeAmmount);
                }           
                break;
            default:
                break;
        }
        // Every click, including the back icon, is also passed to BaseActivity's handler after the
        // switch.
        super.onClick(v);
    }
    
    private void wxCharge(String moneyStr) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> login = requestParams.wxCharge(SharedUtils.getInstance(this).getString("token", ""),moneyStr);
        // Flag 2 sends the reply to the top-up branch of onSuccess.
        OKHttpUtils_new.postAsync(WXPayEntryActivity.this, HttpAddress.ZF_CHARGE, login, this, true, 2);
    }

    private void toWx(WxBean.WxModel result) {
        // Uses a separate API instance, registered with the app id before the request is sent.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // 将该app注册到微信
        msgApi.registerApp(APP_ID);

        PayReq req = new PayReq();

        /*
         * 微信支付
         */
        req.appId = APP_ID;
        req.partnerId = result.partnerid;
        req.prepayId = result.prepayid;
        req.nonceStr = result.noncestr;
        req.timeStamp = result.timestamp;
        req.packageValue = result.packageValue;
        req.sign = result.sign;
        msgApi.sendReq(req);

    }

    @Override
    public void onSuccess(String json, int flag) {
        switch (flag) {
            case 1://生成订单接口即确定交易
                WxBean wxBean = JSON.parseObject(json, WxBean.class);//转bean 
                // Any errorCode other than "1" is ignored, so no payment is started.
                if (wxBean.errorCode.equals("1")) {
                    WxBean.WxModel result = wxBean.items;
                    toWx(result);//跳转微信
                }
                break;
            case 2://充值获取预付订单接口
                WxBean wxChargeBean = JSON.parseObject(json, WxBean.class);//转bean 
                if (wxChargeBean.errorCode.equals("1")) {
                    WxBean.WxModel result = wxChargeBean.items;
                    toWx(result);//跳转微信
                    // Closes this screen once the new payment request is handed to the SDK.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception ex, int flag) {}

}
