/*
 * Pays for a group-purchase order or, in recharge mode, tops up the account, using WeChat Pay,
 * Alipay or the stored balance. Picking a method sets tag, and the pay button turns tag and the
 * isPay mode into one asynchronous request. Each request passes this activity as its callback with
 * an integer flag, and onSuccess switches on that flag to parse the reply and start the matching
 * step. Alipay runs on a worker thread whose result returns through mHandler, and balance payment
 * first asks for a password in PayPwdDialog. onResume reloads the user's balance and password
 * status.
 */
package com.quadanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.android.baselibrary.utils.SharedUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.DriverDetailsModel;
import com.quadanix.model.PayResult;
import com.quadanix.model.WxBean;
import com.quadanix.model.ZFBean;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HeaderUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.utils.PayUtils;
import com.quadanix.view.PayPwdDialog;
import com.quadanix.view.TipDialog;
import com.quadanix.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class GroupPayActivity extends BaseActivity implements PayPwdDialog.UpStatusCallBack,ResultCallBack{
    private EditText chargeEt;
    private TextView balanceTv;  //当前余额
    private TextView moneyTv;    //支付总额
    /**
     * Intent extra key carrying the recharge flag; it is reused when handing results to
     * PaySuccessActivity.
     */
    public static String mPayTypeRecharge = "charge";
    private TextView mPayTypeText;  //支付类型显示
    private CheckBox mPayWechatCb;
    private CheckBox mPayYpayCb;
    private CheckBox mPayYueCb;
    /**
     * The selected method: empty until a choice is clicked, then "balance", "wx" or "zf". The pay
     * button refuses to proceed while it is empty.
     */
    private String tag = "";
    /**
     * Holds the most recently created instance, set in onCreate; this class never clears it.
     */
    public static Activity payActivity;
    private String balanceStr;
    private String orderNumber;
    private PayPwdDialog payPwdDialog;
    /**
     * True selects recharge mode and false selects order payment; it is read from the intent in
     * initView and mirrored into PayActivity.isPay.
     */
    public static Boolean isPay;
    private String payAmount;
    /**
     * Whether a payment password is set. It is read from shared storage in initView and again on
     * every onResume, so a value stored while another screen was open is seen on return.
     */
    public static boolean isPayPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payActivity = this;
    }

    @Override
    public void initView() {
        // payAmount starts as the order total from the intent; in recharge mode the pay button
        // later overwrites it with the typed amount.
        payAmount = getIntent().getStringExtra("payAmount");
        orderNumber = getIntent().getStringExtra("orderNumber");
        // Balance text cached in shared storage; the user-data reply requested in onResume
        // overwrites both the stored value and the on-screen text.
        balanceStr = SharedUtils.getInstance(GroupPayActivity.this).getString("blance","");
        isPayPwd = SharedUtils.getInstance(GroupPayActivity.this).getBoolean("isPayPassword",false);

        payPwdDialog = new PayPwdDialog(this,this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
        ivPhoneUser.setVisibility(View.GONE);
        ImageView backImag = (ImageView) findViewById(R.id.iv_back);
        backImag.setVisibility(View.VISIBLE);
        backImag.setOnClickListener(this);

        chargeEt = (EditText) findViewById(R.id.quadanix_recharge_money);
        moneyTv = (TextView) findViewById(R.id.sevalo_pay_money_tv);
        moneyTv.setText(payAmount);
        balanceTv = (TextView) findViewById(R.id.quadanix_pay_balance);
        balanceTv.setText(balanceStr);
        mPayTypeText = (TextView) findViewById(R.id.quadanix_pay_type_text);
        isPay = (Boolean)getIntent().getSerializableExtra(mPayTypeRecharge);
        PayActivity.isPay = isPay;
        // Recharge mode hides the balance option and its label and keeps the amount input; order
        // mode hides the amount input instead.
        if (isPay) {
            findViewById(R.id.quadanix_pay_visibility_text).setVisibility(View.GONE);
            findViewById(R.id.sevalo_pay_ye).setVisibility(View.GONE);
            mPayTypeText.setText(getResources().getString(R.string.current_balance));
            tvTitle.setText("支付订单");
        } else {
            findViewById(R.id.quadanix_recharge_layout).setVisibility(View.GONE);
            mPayTypeText.setText(getResources().getString(R.string.pay_balance));
            tvTitle.setText("支付订单");
        }
        findViewById(R.id.activity_pay_zf_layout).setOnClickListener(this);
        findViewById(R.id.activity_pay_wx_layout).setOnClickListener(this);
        findViewById(R.id.sevalo_pay_ye).setOnClickListener(this);
        findViewById(R.id.sevalo_pay_pay_btn).setOnClickListener(this);
        mPayWechatCb = (CheckBox) findViewById(R.id.sevalo_pay_wechat_cb);
        mPayYpayCb = (CheckBox) findViewById(R.id.sevalo_pay_ypay_cb);
        mPayYueCb = (CheckBox) findViewById(R.id.sevalo_pay_df_ye);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPayPwd = SharedUtils.getInstance(GroupPayActivity.this).getBoolean("isPayPassword",false);
        getUserData();
        MobclickAgent.onPageStart(getResources().getString(R.string.charge)); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.charge));
        MobclickAgent.onPause(this);
    }

    /**
     * 微信支付
     */
    private void wxPay(String orderNum) {
        // Flag 1 routes the reply to the WeChat branch of onSuccess.
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.wxPay(SharedUtils.getInstance(GroupPayActivity.this).getString("token",""),orderNum);
        //Post异步请求回调结果
        OKHttpUtils_new.postAsync(this, HttpAddress.WX_PAY, loginParams,this,true,1);
    }

    /**
     * 微信充值
     */
    private void wxCharge(String moneyStr) {
        // Flag 4 makes onSuccess parse the reply as a WeChat order and open the WeChat SDK,
        // exactly as for a payment.
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.wxCharge(SharedUtils.getInstance(GroupPayActivity.this).getString("token",""),moneyStr);
        //Post异步请求回调结果
        OKHttpUtils_new.postAsync(this, HttpAddress.ZF_CHARGE, loginParams,this,true,4);
    }

    /**
     * 支付宝充值
     */
    private void zfCharge(String moneyStr) {
        // Flag 5 sends the reply to the Alipay branch of onSuccess.
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.zfCharge(SharedUtils.getInstance(GroupPayActivity.this).getString("token",""),moneyStr);
        //Post异步请求回调结果
        OKHttpUtils_new.postAsync(this, HttpAddress.ZF_CHARGE, loginParams,this,true,5);
    }

    /**
     * 余额支付
     */
    private void balancePay(String orderNumStr,String payPwd) {
        // payPwd arrives already hashed, because commit passes the MD5 string. Flag 2 leads to the
        // balance-success handling in onSuccess.
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.blancePay(SharedUtils.getInstance(GroupPayActivity.this).getString("token",""),orderNumStr,payPwd);
        //Post异步请求回调结果
        OKHttpUtils_new.postAsync(this,HttpAddress.PAYPURCHASEORDER, loginParams,this,true,2);
    }

    /**
     * 支付宝支付
     */
    private void zfPay(String orderNumStr) {
        // Flag 3 sends the reply to the Alipay branch, which runs the SDK.
        RequestParams requestParams = new RequestParams();
        Map<String, String> loginParams = requestParams.zfPay(SharedUtils.getInstance(GroupPayActivity.this).getString("token",""),orderNumStr);
        //Post异步请求回调结果
        OKHttpUtils_new.postAsync(this, HttpAddress.ZF_PAY, loginParams,this,true,3);
    }

    private void getUserData() {
        //获取用户数据
        String token = SharedUtils.getInstance(GroupPayActivity.this).getString("token",null);
        String getUser = HttpAddress.SERVICE_DRIVER_DETAILS_URL;
        OKHttpUtils_new.postAsync(this, getUser, new RequestParams().getTokenParams(token), this, false, 6);
    }

    /**
     * Registers the app with the WeChat API and sends a pay request built field by field from the
     * server's prepay reply. The sign must match those fields as the server computed them, so none
     * can be altered here.
     */
    private void toWx( WxBean.WxModel wxModel) {
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = wxModel.partnerid;
        request.prepayId = wxModel.prepayid;
        request.nonceStr = wxModel.noncestr;
        request.timeStamp = wxModel.timestamp;
        request.packageValue = wxModel.packageValue;
        request.sign = wxModel.sign;
        api.sendReq(request);
    }

    private void zfPay(ZFBean zfModel) {
        // Order info comes from PayUtils, and the server's signature is appended with its type;
        // e.g. info X and sign S give X&sign="S"&sign_type="RSA".
        String orderInfo = PayUtils.getOrderInfo(zfModel);
        String sign = zfModel.items.sign;
        orderInfo += "&sign=\"" + sign + "\"&" + getSignType();

        final String payInfo = orderInfo;
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // string is handed to mHandler, which processes it on the main thread where the handler
        // was created.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity)GroupPayActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * The what code for Alipay results in mHandler; the handler ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw result string is parsed into a status code and info; only the status
                    // decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success and failure both open PaySuccessActivity with the mode, a
                        // success or fail tag, and payAmount. Only success also posts event "11"
                        // on EventBus.
                        Intent intent = new Intent(GroupPayActivity.this, PaySuccessActivity.class);
                        intent.putExtra(mPayTypeRecharge, isPay);
                        intent.putExtra("tag", "success");
                        intent.putExtra("money", payAmount);
                        startActivity(intent);
                        EventBus.getDefault().post(new BaseEvent("11"));
                    } else {
                        // "8000"代表还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showTip(getResources().getString(R.string.pay_wait));
                        } else {
                            // 其他值判断为支付失败
                            Intent intent = new Intent(GroupPayActivity.this, PaySuccessActivity.class);
                            intent.putExtra(mPayTypeRecharge, isPay);
                            intent.putExtra("tag", "fail");
                            intent.putExtra("money", payAmount);
                            startActivity(intent);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.iv_back:  //返回
            finish();
            break;
        case R.id.sevalo_pay_ye:  //余额支付
            mPayYpayCb.setChecked(false);
            mPayWechatCb.setChecked(false);
            mPayYueCb.setChecked(true);
            tag = "balance";
            break;
        case R.id.activity_pay_wx_layout:  //微信支付
            mPayYpayCb.setChecked(false);
            mPayWechatCb.setChecked(true);
            mPayYueCb.setChecked(false);
            tag = "wx";
            break;
        case R.id.activity_pay_zf_layout:  //支付宝支付
            mPayYpayCb.setChecked(true);
            mPayWechatCb.setChecked(false);
            mPayYueCb.setChecked(false);
            tag = "zf";
            break;
        case R.id.sevalo_pay_pay_btn:  //支付
            // Read on every click but used only by the recharge branches.
            String chargeStr = chargeEt.getText().toString();
            if (AppUtils.isEmpty(tag)) {  //没有选择支付方式
                showTip(getResources().getString(R.string.pay_way));
                return;
            }
            // Branch order matters: the recharge checks come first, so in recharge mode wx and zf
            // charge the typed amount, while in order mode they pay the existing order. For
            // WeChat, the amount is also stored in a static field of WXPayEntryActivity before the
            // request.
            if (tag.equals("wx") && isPay){
                payAmount = chargeStr;
                WXPayEntryActivity.chargeAmmount = chargeStr;
                wxCharge(chargeStr);
            }else if (tag.equals("zf") && isPay){
                payAmount = chargeStr;
                zfCharge(chargeStr);
            }else if (tag.equals("wx")){
                // Order payment by WeChat posts payMethod "1" to the purchase-order endpoint under
                // flag 1, so the reply goes through the WeChat branch; Alipay below uses payMethod
                // "2" and flag 3.
                Map<String, String> params = new HashMap<>();
                params.put("token", SharedUtils.getInstance(GroupPayActivity.this).getString("token",""));
                params.put("orderNumber",orderNumber);
                params.put("payMethod","1");
                OKHttpUtils_new.postAsync(this,HttpAddress.PAYPURCHASEORDER, params, this, true, 1);
            }else if (tag.equals("zf")){
                Map<String, String> params = new HashMap<>();
                params.put("token", SharedUtils.getInstance(GroupPayActivity.this).getString("token",""));
                params.put("orderNumber",orderNumber);
                params.put("payMethod","2");
                OKHttpUtils_new.postAsync(this,HttpAddress.PAYPURCHASEORDER, params, this, true, 3);
            }else if (tag.equals("balance")){  //余额支付
                // With a password set, the dialog shows the cached balance and amount and calls
                // commit on confirm; without one, a tip offers to open PayPwdActivity.
                if (isPayPwd){  //设置了支付密码
                    payPwdDialog.setViewData(balanceStr,payAmount);
                    payPwdDialog.show();
                }else{  //没有设置支付密码
                    showTip(getResources().getString(R.string.set_pay_pass));
                    setCancelVisiable(View.VISIBLE);
                    getTipDialog().setSureText(getResources().getString(R.string.to_set));
                    getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
                        @Override
                        public void know() {
                            startActivity(new Intent(GroupPayActivity.this,PayPwdActivity.class));
                        }
                    });
                }
            }
            break;
        }
    }

    @Override
    public void onSuccess(String json, int flag) {
        // flag identifies which request this reply answers. In branches 1 to 5, an errorCode other
        // than "1" leaves the screen unchanged.
        switch (flag){
            case 1:  //微信支付
                WxBean wxBean = JSON.parseObject(json, WxBean.class);
                if (wxBean.errorCode.equals("1")) {
                    WxBean.WxModel wxModel = wxBean.items;
                    toWx(wxModel);
                }
                break;
            case 2:  //余额支付
                BaseBean yePayBean = JSON.parseObject(json, BaseBean.class);
                // Balance success dismisses the password dialog and posts events "10" and "11";
                // unlike the Alipay path, no money extra is sent.
                if (yePayBean.errorCode.equals("1")) {
                    Intent intent = new Intent(GroupPayActivity.this, PaySuccessActivity.class);
                    intent.putExtra(mPayTypeRecharge, isPay);
                    intent.putExtra("tag", "success");
                    startActivity(intent);
                    payPwdDialog.dismiss();
                    EventBus.getDefault().post(new BaseEvent("10"));
                    EventBus.getDefault().post(new BaseEvent("11"));
                }
                break;
            case 3:  //支付宝支付
                ZFBean zfBean = JSON.parseObject(json, ZFBean.class);
                if (zfBean.errorCode.equals("1")) {
                    ZFBean.ZFModel zfModel = zfBean.items;
                    // The whole bean is passed because zfPay(ZFBean) reads both the order fields,
                    // via PayUtils, and items.sign.
                    zfPay(zfBean);
                }
                break;
            case 4:  //微信充值
                WxBean wxChargeBean = JSON.parseObject(json, WxBean.class);
                if (wxChargeBean.errorCode.equals("1")) {
                    WxBean.WxModel wxModel = wxChargeBean.items;
                    toWx(wxModel);
                }
                break;
            case 5:  //支付宝充值
                ZFBean zfChargeBean = JSON.parseObject(json, ZFBean.class);
                if (zfChargeBean.errorCode.equals("1")) {
                    ZFBean.ZFModel zfModel = zfChargeBean.items;
                    zfPay(zfChargeBean);
                }
                break;
            case 6:
                // Caches level, balance and password flag from the user details without an
                // errorCode check; isPayPwd itself is only re-read on the next onResume.
                DriverDetailsModel parseObject = JSON.parseObject(json, DriverDetailsModel.class);
                SharedUtils.getInstance(GroupPayActivity.this).putString("user_level",parseObject.items.level);
                SharedUtils.getInstance(GroupPayActivity.this).putString("blance",parseObject.items.blance);
                SharedUtils.getInstance(GroupPayActivity.this).putBoolean("isPayPassword",parseObject.items.isPayPassword);
                moneyTv.setText(payAmount);
                balanceTv.setText(parseObject.items.blance);
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {

    }

    /**
     * Called by PayPwdDialog with the typed password; only its MD5 hash is sent, and if hashing
     * fails no request is made.
     */
    @Override
    public void commit(String pwd) {  //余额支付
        //MD5加密
        String payPwd = null;
        try {
            payPwd = HeaderUtils.getMd5String(pwd);
            balancePay(orderNumber,payPwd);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancle() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
