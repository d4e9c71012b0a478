/*
 * Shows the outcome screen after an order payment or a balance recharge, picking title, tip, image
 * and button label from the intent extras. The button's current label decides what onClick does,
 * so whichever method last set the label controls the next tap. A failed recharge can be retried
 * here. onClick posts a charge request and onSuccess parses the reply into a ZFBean. zfPay(ZFBean)
 * then runs PayTask on a worker thread, and mHandler redraws the screen on the main thread from
 * the returned status. onResume and onPause report page start and end to the analytics agent.
 */
package com.quadanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.android.baselibrary.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.chip.ChipOrderActivity;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.PayResult;
import com.quadanix.model.ZFBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.PayUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class PaySuccessActivity extends BaseActivity implements ResultCallBack{

    private TextView tvTitle;
    private TextView tipTv;
    private ImageView tipImag;
    private Button orderBtn;
    /**
     * tag is the "tag" extra; only the exact text "success" selects a success layout, and any
     * other value shows failure. payAmount is the "money" extra, reused unchanged as the amount
     * when retrying a recharge.
     */
    private String tag,payAmount;
    /**
     * Message.what value that the payment thread sets and mHandler's switch matches; other values
     * are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tipTv = (TextView) findViewById(R.id.activity_pay_success_tip_tv);
        tipImag = (ImageView) findViewById(R.id.activity_pay_success_tip_imag);
        findViewById(R.id.iv_phone_user).setVisibility(View.GONE);

        ImageView imgBack = (ImageView) findViewById(R.id.iv_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        orderBtn = (Button) findViewById(R.id.activity_pay_success_order_btn);
        orderBtn.setOnClickListener(this);

        // True means this screen reports a recharge, false an order payment.
        boolean isPay = (Boolean) getIntent().getSerializableExtra(PayActivity.mPayTypeRecharge);
        tag = (String) getIntent().getSerializableExtra("tag");
        payAmount = (String) getIntent().getSerializableExtra("money");
        if(isPay){
            tvTitle.setText(getResources().getString(R.string.charge_success));
            if(tag.equals("success")){
                tvTitle.setText(getResources().getString(R.string.charge_success));
                tipTv.setText(getResources().getString(R.string.charge_success));
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_charge_success_imag));
                // This label later sends onClick to the user screen.
                orderBtn.setText(getResources().getString(R.string.check_balance));
            }else{
                tvTitle.setText(getResources().getString(R.string.charge_fail));
                tipTv.setText(getResources().getString(R.string.charge_fail_tip));
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_charge_fail_imag));
                // This label makes onClick retry the charge with payAmount.
                orderBtn.setText(getResources().getString(R.string.recharge));
            }

        }else{
            if(tag.equals("success")){
                tvTitle.setText(getResources().getString(R.string.pay_success));
                tipTv.setText(getResources().getString(R.string.pay_success));
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_success_imag));
                orderBtn.setText(getResources().getString(R.string.check_order));
            }else{
                tvTitle.setText(getResources().getString(R.string.pay_fail));
                tipTv.setText(getResources().getString(R.string.pay_fail));
                tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_pay_failed_imag));
                // Both payment outcomes use the check_order label, so onClick opens the order list
                // either way; only the chipType extra differs.
                orderBtn.setText(getResources().getString(R.string.check_order));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one ended in onPause so the analytics interval closes.
        MobclickAgent.onPageStart(getResources().getString(R.string.pay_fruit));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.pay_fruit));
        MobclickAgent.onPause(this);
    }

    /**
     * Builds charge parameters from the stored "token" (empty string when none is saved) and the
     * amount, then posts them to ZF_CHARGE with flag 1, so the reply is handled by case 1 of
     * onSuccess.
     */
    private void zfPay(String moneyStr) {
        com.quadanix.http.RequestParams params = new com.quadanix.http.RequestParams();
        Map<String, String> parms = params.zfCharge(SharedUtils.getInstance(this).getString("token", ""),moneyStr);
        OKHttpUtils_new.postAsync(this, HttpAddress.ZF_CHARGE, parms, this, true, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.activity_pay_success_order_btn:
                // Dispatch goes by visible label text compared with string resources; if two of
                // those strings were equal, the first matching branch would win.
                String btnStr = orderBtn.getText().toString();
                if(btnStr.equals(getResources().getString(R.string.check_order))){
                    finish();
                    // Closes any live order list held in the static field so the new one replaces
                    // it instead of stacking a second copy.
                    if(ChipOrderActivity.chipActivity!=null)
                        ChipOrderActivity.chipActivity.finish();
                    Intent intent = new Intent(this,ChipOrderActivity.class);
                    if(tag.equals("success")){
                        // chipType is "1" after a successful payment and "0" after a failed one.
                        intent.putExtra("chipType","1");
                    }else{
                        intent.putExtra("chipType","0");
                    }
                    startActivity(intent);
                }else if(btnStr.equals(getResources().getString(R.string.check_balance))){
                    // Closes the pay screen if it is still held, then opens the user screen; this
                    // screen itself is not finished here.
                    if(PayActivity.payActivity!=null)
                        PayActivity.payActivity.finish();
                    startActivity(new Intent(this,UserActivity.class));
                }else if(btnStr.equals(getResources().getString(R.string.recharge))){
                    // The reply comes back through onSuccess, and the payment result later through
                    // mHandler.
                    zfPay(payAmount);
                }
                break;
            default:
                break;
        }
        // Runs after every case, including after finish() has been called.
        super.onClick(v);
    }

    /**
     * Created during field initialisation, so it is bound to the main thread's looper and may
     * touch views even though the payment ran on a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the raw string returned by pay().
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        tvTitle.setText(getResources().getString(R.string.charge_success));
                        tipTv.setText(getResources().getString(R.string.charge_success));
                        tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_charge_success_imag));
                        orderBtn.setText(getResources().getString(R.string.check_balance));
                        // Subscribers on the default EventBus receive this event; the labels set
                        // just above switch the button to the balance action.
                        EventBus.getDefault().post(new BaseEvent("11"));//充值成功
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Only a tip is shown; title, image and button keep their current
                            // state.
                            showTip(getResources().getString(R.string.pay_wait));
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            tvTitle.setText(getResources().getString(R.string.charge_fail));
                            tipTv.setText(getResources().getString(R.string.charge_fail_tip));
                            tipImag.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_charge_fail_imag));
                            orderBtn.setText(getResources().getString(R.string.recharge));
                            showTip(getResources().getString(R.string.charge_fail_tip));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the payment string from the server reply: the order info from PayUtils, the
     * server-supplied signature, then the sign type.
     */
    private void zfPay(ZFBean o){
        String orderInfo = PayUtils.getOrderInfo(o);

        // 签名由服务端返回
        String sign = o.items.sign;

        // Example: orderInfo a=1 and sign S give a=1&sign="S"&sign_type="RSA", with the quotes
        // kept as part of each value.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PaySuccessActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is handed to mHandler because view updates must happen on the main
                // thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {
        // Fixed suffix appended last to payInfo; the quotes are part of the value.
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(String data, int flag) {
        switch (flag) {
            case 1:
                ZFBean zfPay = JSON.parseObject(data,ZFBean.class);
                if(zfPay.errorCode.equals("1")) {
                    ZFBean.ZFModel model =  zfPay.items;
                    zfPay(zfPay);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {

    }
}
