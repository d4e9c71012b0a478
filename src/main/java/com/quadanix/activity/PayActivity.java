/*
 * Lets the user either top up the account balance or pay an order, with WeChat, Alipay or the
 * balance as the method. The Boolean "charge" extra picks between top-up and payment. Clicking a
 * method row sets tag and checks one box. The pay button then turns tag, type and isPay into an
 * async POST carrying a numeric flag, which onSuccess uses to choose how to parse the reply.
 * WeChat replies go straight to the WeChat SDK. Alipay replies run PayTask on a worker thread, and
 * its result returns through mHandler. Balance payment goes through the password dialog, whose
 * commit hashes the password before posting. onResume refreshes user data, which also rewrites the
 * cached balance and password flag.
 */
package com.quadanix.activity;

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

/**
 * 支付,充值界面
 */

public class PayActivity extends BaseActivity implements PayPwdDialog.UpStatusCallBack, ResultCallBack {
	//TOP显示的文本框
	private TextView mPayTypeText;
	//支付金额
	private String payAmount,balanceStr,orderNumber;

	private EditText chargeEt;
	/**
	 * In pay mode moneyTv shows the order amount; in charge mode it shows the fetched balance.
	 * balanceTv shows the balance beneath a payment.
	 */
	private TextView moneyTv,balanceTv;

	//支付方式
	private int payMethod;
	//是否是充值界面
	public static Boolean isPay ;
	/**
	 * This is the intent-extra key that carries isPay. It is reused when starting
	 * PaySuccessActivity, so that screen receives the same mode.
	 */
	public static String mPayTypeRecharge = "charge";
	/**
	 * Set from the "type" extra. The value "group" sends balance, WeChat and Alipay payments to
	 * the purchase-order endpoint and changes the title.
	 */
	private String type;
	/**
	 * Holds the chosen method: "balance", "wx" or "zf", set by the row clicks. It stays empty
	 * until the user picks one, and while empty the pay button shows a tip instead of paying.
	 */
	private String tag = "";
	private PayPwdDialog payPwdDialog;
	/**
	 * Read from the isPayPassword preference and re-read in onResume. That lets the balance path
	 * open the password dialog after the user returns from setting a password.
	 */
	public static  boolean isPayPwd;
	private CheckBox mPayWechatCb, mPayYpayCb, mPayYueCb;
	/**
	 * Holds the live instance set in onCreate, public and static so code outside this class can
	 * reach the screen.
	 */
	public static Activity payActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		payActivity = this;
	}

	@Override
	public void initView() {
       // type is checked with AppUtils.isEmpty before it is compared. orderNumber is sent
       // unchanged in every order-payment request.
       type=getIntent().getStringExtra("type");
		payAmount = getIntent().getStringExtra("payAmount");
		orderNumber = getIntent().getStringExtra("orderNumber");
		// The balance is cached under the key "blance", and the user-data reply rewrites the same
		// key. This copy is what the password dialog displays.
		balanceStr = SharedUtils.getInstance(this).getString("blance", "");
		isPayPwd = SharedUtils.getInstance(this).getBoolean("isPayPassword", false);
		// This activity is the dialog's callback, so a password the user enters arrives in commit.
		payPwdDialog = new PayPwdDialog(this, this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivPhoneUser = (ImageView) findViewById(R.id.iv_phone_user);
		ivPhoneUser.setVisibility(View.GONE);
		ImageView backImag = (ImageView) findViewById(R.id.iv_back);
		backImag.setVisibility(View.VISIBLE);
		backImag.setOnClickListener(this);
		chargeEt = (EditText) findViewById(R.id.quadanix_recharge_money);
		moneyTv = (TextView) findViewById(R.id.sevalo_pay_money_tv);
		moneyTv.setText("￥"+payAmount);
		balanceTv = (TextView) findViewById(R.id.quadanix_pay_balance);
		balanceTv.setText(balanceStr);
		//提示支付金额的文本框
		mPayTypeText = (TextView) findViewById(R.id.quadanix_pay_type_text);
		//判断是否是充值界面
		isPay = (Boolean) getIntent().getSerializableExtra(mPayTypeRecharge);
		//按充值或支付切换界面显示
		if(isPay) {
			// Charge mode hides the balance row, so only WeChat and Alipay remain. The extra must
			// hold a Boolean, because unboxing it in the if above fails when the extra is missing.
			findViewById(R.id.quadanix_pay_visibility_text).setVisibility(View.GONE);
			findViewById(R.id.sevalo_pay_ye).setVisibility(View.GONE);
			mPayTypeText.setText(getResources().getString(R.string.current_balance));
			tvTitle.setText(getResources().getString(R.string.charge));
		} else {
			// Pay mode hides the amount input, so the amount always comes from the payAmount
			// extra.
			findViewById(R.id.quadanix_recharge_layout).setVisibility(View.GONE);
			mPayTypeText.setText(getResources().getString(R.string.pay_balance));
			tvTitle.setText(getResources().getString(R.string.pay));
		}
		// Group orders override whichever title was set above.
		if (!AppUtils.isEmpty(type)&&type.equals("group")){
			tvTitle.setText("支付订单");
		}

		// Each row and the pay button route to onClick through this activity.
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
		// Re-read because a pay password may have been set elsewhere in the meantime. getUserData
		// then refreshes both the balance and this flag from the server.
		isPayPwd = SharedUtils.getInstance(this).getBoolean("isPayPassword", false);
		getUserData();
		// The page name is the charge string in both modes. onPause ends the same name, so the two
		// calls must stay matched.
		MobclickAgent.onPageStart(getResources().getString(R.string.charge));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.charge));
		MobclickAgent.onPause(this);
	}

	//微信itemsPay的Url请求
	private void wxPay(String orderId){
		// The reply returns with flag 1 and is parsed as a WxBean for the WeChat SDK.
		RequestParams requestParams = new RequestParams();
		Map<String,String> loginParams = requestParams.wxPay(SharedUtils.getInstance(this).getString("token",""),orderId);
		OKHttpUtils_new.postAsync(this,HttpAddress.WX_PAY,loginParams,this,true,1);
	}

	//微信充值的Url请求
	private void wxCharge(String moneyStr){
		RequestParams requestParams = new RequestParams();
		Map<String,String> loginParams = requestParams.wxCharge(SharedUtils.getInstance(this).getString("token",""),moneyStr);
		// Flag 4 makes onSuccess parse the reply as a WxBean and pass it to toWx.
		OKHttpUtils_new.postAsync(this,HttpAddress.ZF_CHARGE,loginParams,this,true,4);
	}

	//支付宝充值的url请求
	private void zfCharge(String moneyStr){
		RequestParams requestParams = new RequestParams();
		Map<String,String> loginParams = requestParams.zfCharge(SharedUtils.getInstance(this).getString("token",""),moneyStr);
		// Flag 5 makes onSuccess parse the reply as a ZFBean and start the Alipay SDK flow.
		OKHttpUtils_new.postAsync(this,HttpAddress.ZF_CHARGE,loginParams,this,true,5);
	}

	//余额支付的Url()
	private void balancePay(String orderId,String payPwd){
		// Both branches build the same parameters and use flag 2; only the endpoint differs.
		// payPwd arrives already MD5-hashed from commit.
		if (!AppUtils.isEmpty(type)&&type.equals("group")){
			RequestParams requestParams = new RequestParams();
			Map<String,String> loginParams = requestParams.blancePay(SharedUtils.getInstance(this).getString("token",""),orderId,payPwd);
			OKHttpUtils_new.postAsync(this,HttpAddress.PAYPURCHASEORDER,loginParams,this,true,2);
		}else {
			RequestParams requestParams = new RequestParams();
			Map<String,String> loginParams = requestParams.blancePay(SharedUtils.getInstance(this).getString("token",""),orderId,payPwd);
			OKHttpUtils_new.postAsync(this,HttpAddress.BALANCE_PAY,loginParams,this,true,2);
		}
	}

	//支付宝支付的Url请求
	private void zfPay(String orderId){
		RequestParams requestParams = new RequestParams();
		Map<String,String> loginParams = requestParams.zfPay(SharedUtils.getInstance(this).getString("token",""),orderId);
		// Flag 3 parses the reply as a ZFBean, the same handling that group Alipay payments use.
		OKHttpUtils_new.postAsync(this,HttpAddress.ZF_PAY,loginParams,this,true,3);
	}

	//获取用户资料的Url()
	private void getUserData(){
		// A missing token is sent as null here, whereas the other requests default it to an empty
		// string. Flag 6 routes the reply to the cache-and-display branch.
		String token = SharedUtils.getInstance(this).getString("token", null);
		OKHttpUtils_new.postAsync(this, HttpAddress.SERVICE_DRIVER_DETAILS_URL, new RequestParams().getTokenParams(token), this, false, 6);
	}

	/**
	 * Builds a WeChat PayReq from the server-provided prepay fields and signature, then hands it
	 * to the WeChat app. No payment result comes back through onSuccess.
	 */
	private void toWx(WxBean.WxModel wxModel){
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
		api.registerApp("YOUR_WX_APP_ID");
		PayReq req = new PayReq();
		req.appId	= "YOUR_WX_APP_ID";
		req.partnerId = wxModel.partnerid;
		req.prepayId= wxModel.prepayid;
		req.nonceStr= wxModel.noncestr;
		req.timeStamp= wxModel.timestamp;
		req.packageValue = wxModel.packageValue;
		req.sign= wxModel.sign;
		api.sendReq(req);
	}

	/**
	 * Builds the Alipay order string by appending the server's signature and the sign type. For
	 * example, orderInfo a="1" with sign xyz gives a="1"&sign="xyz"&sign_type="RSA". PayTask.pay
	 * blocks, so it runs on a new thread and posts the raw result string to mHandler.
	 */
	private void zfPay(ZFBean zfModel){
		String orderInfo = PayUtils.getOrderInfo(zfModel);
		String sign = zfModel.items.sign;
		String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		final String payInfo2 = payInfo;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo2, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * This is the only message code sent to mHandler, and it marks an Alipay result.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The handler is created with the activity, so handleMessage runs on that thread, where it can
	 * start activities and show tips.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// On success the result screen receives the mode and payAmount. In charge
						// mode, payAmount was already replaced with the typed amount before the
						// request.
						Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
						intent.putExtra(mPayTypeRecharge, isPay);
						intent.putExtra("tag","success");
						intent.putExtra("money",payAmount);
						startActivity(intent);
						// Event "11" is posted only on this success path of the Alipay flow.
						EventBus.getDefault().post(new BaseEvent("11"));
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							// For "8000" only a tip is shown, and the screen stays open.
							showTip(getResources().getString(R.string.pay_wait));
						}else {
							// Any other status opens the result screen marked "fail".
							Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
							intent.putExtra(mPayTypeRecharge, isPay);
							intent.putExtra("tag","fail");
							intent.putExtra("money",payAmount);
							startActivity(intent);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.sevalo_pay_ye:
				// The three method rows act as a radio group: each one unchecks the other two
				// boxes and sets tag.
				mPayYpayCb.setChecked(false);
				mPayWechatCb.setChecked(false);
				mPayYueCb.setChecked(true);
				tag = "balance";
				break;
			case R.id.activity_pay_wx_layout:
				mPayYpayCb.setChecked(false);
				mPayWechatCb.setChecked(true);
				mPayYueCb.setChecked(false);
				tag="wx";
				break;
			case R.id.activity_pay_zf_layout:
				mPayYpayCb.setChecked(true);
				mPayWechatCb.setChecked(false);
				mPayYueCb.setChecked(false);
				tag="zf";
				break;
			case R.id.sevalo_pay_pay_btn:
				// For group orders, balance goes through the password dialog. WeChat and Alipay
				// post orderNumber with payMethod 1 or 2 straight to the purchase-order endpoint,
				// and their replies reuse flags 1 and 3.
				if (!AppUtils.isEmpty(type)&&type.equals("group")) {
					if (AppUtils.isEmpty(tag)) {
						showTip(getResources().getString(R.string.pay_way));
					} else {
						switch (tag) {
							case "balance":
								payMethod = 3;
								// Without a pay password, a tip dialog offers to open
								// PayPwdActivity, and onResume re-reads the flag when the user
								// comes back.
								if (isPayPwd) {
									payPwdDialog.setViewData(balanceStr, payAmount);
									payPwdDialog.show();
								} else {
									showTip(getResources().getString(R.string.set_pay_pass));
									setCancelVisiable(View.VISIBLE);
									getTipDialog().setSureText(getResources().getString(R.string.to_set));
									getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
										@Override
										public void know() {
											startActivity(new Intent(PayActivity.this, PayPwdActivity.class));
										}
									});
								}
								break;
							case "wx":
								//微信支付
								payMethod = 1;
								Map<String, String> wxparams = new HashMap<>();
								wxparams.put("token", SharedUtils.getInstance(this).getString("token", ""));
								wxparams.put("orderNumber", orderNumber);
								// payMethod is sent as a string, so 1 becomes "1".
								wxparams.put("payMethod", payMethod + "");
								OKHttpUtils_new.postAsync(this, HttpAddress.PAYPURCHASEORDER, wxparams, this, true, 1);
								break;
							case "zf":
								//支付宝支付
								payMethod = 2;
								Map<String, String> zfparams = new HashMap<>();
								zfparams.put("token", SharedUtils.getInstance(this).getString("token", ""));
								zfparams.put("orderNumber", orderNumber);
								zfparams.put("payMethod", payMethod + "");
								OKHttpUtils_new.postAsync(this, HttpAddress.PAYPURCHASEORDER, zfparams, this, true, 3);
								break;
						}
					}
				} else {

					// In the non-group flow, the typed amount is read up front but only used when
					// charging.
					String chargeMoney = chargeEt.getText().toString();
					if (AppUtils.isEmpty(tag)) {
						showTip(getResources().getString(R.string.pay_way));
					} else if (tag.equals("wx")) {
                         if (isPay){
							 // payAmount is replaced before the empty check so the result screen
							 // shows the charged amount. An empty entry stops here with a tip.
							 payAmount = chargeMoney;
							 if (AppUtils.isEmpty(chargeMoney)){
								 showTip(getResources().getString(R.string.pay_ammount));
							 }else {
								 // The amount is stored statically on WXPayEntryActivity before
								 // the request is sent; the Alipay charge path sets no such value.
								 WXPayEntryActivity.chargeAmmount = chargeMoney;
								 wxCharge(chargeMoney);
							 }
						 }else {
							 // Pay mode sends only orderNumber and ignores the typed amount.
							 wxPay(orderNumber);
						 }
					}else if (tag.equals("zf")){

						if (isPay){
							payAmount = chargeMoney;
							if (AppUtils.isEmpty(chargeMoney)){
								showTip(getResources().getString(R.string.pay_ammount));
							}else {
								zfCharge(chargeMoney);
							}
						}else {
							zfPay(orderNumber);
						}
					}else if (tag.equals("balance")){
						// This is the same password gate as the group branch, but commit will send
						// the payment to BALANCE_PAY.
						if (isPayPwd) {
							payPwdDialog.setViewData(balanceStr, payAmount);
							payPwdDialog.show();
						} else {
							showTip(getResources().getString(R.string.set_pay_pass));
							setCancelVisiable(View.VISIBLE);
							getTipDialog().setSureText(getResources().getString(R.string.to_set));
							getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
								@Override
								public void know() {
									startActivity(new Intent(PayActivity.this, PayPwdActivity.class));
								}
							});
						}
					}
               System.out.println(mPayYueCb.isChecked());
				}
				break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {

	}

	@Override
	public void onSuccess(String response, int flag) {
      // flag matches the number each request passed to postAsync and picks the model to parse.
      // Payment branches act only when errorCode equals "1".
      switch (flag){
		  case 1:
			  //wxPay
			  WxBean wxBean = JSON.parseObject(response,WxBean.class);
			  if(wxBean.errorCode.equals("1")) {
				  WxBean.WxModel wxModel = wxBean.items;
				  toWx(wxModel);
			  }
			  break;
		  case 2:
			 //blancePay
			  BaseBean baseBean = JSON.parseObject(response,BaseBean.class);
			  if(baseBean.errorCode.equals("1")){
				  // On balance success the result screen opens without a money extra. The password
				  // dialog is dismissed and events "10" and "11" are posted.
				  Intent intent = new Intent(this, PaySuccessActivity.class);
				  intent.putExtra(mPayTypeRecharge, isPay);
				  intent.putExtra("tag","success");
				  startActivity(intent);
				  payPwdDialog.dismiss();
				  EventBus.getDefault().post(new BaseEvent("10"));
				  EventBus.getDefault().post(new BaseEvent("11"));
			  }
			  break;
		  case 3:
			  //zfPay
			  ZFBean zfBean = JSON.parseObject(response,ZFBean.class);
			  if(zfBean.errorCode.equals("1")){
				  ZFBean.ZFModel zfModel = zfBean.items;
				  // The whole ZFBean is passed, because the overload reads both its order fields
				  // and items.sign.
				  zfPay(zfBean);
			  }
			  break;
		  case 4:
			  //Wxcharge
			  WxBean wxChargeBean = JSON.parseObject(response,WxBean.class);
			  if (wxChargeBean.errorCode.equals("1")){
				  WxBean.WxModel model = wxChargeBean.items;
				  // A WeChat top-up reply follows the same path as an order payment.
				  toWx(model);
			  }
			  break;
		  case 5:
			 //zhifubao
			  ZFBean zfChargeBean = JSON.parseObject(response,ZFBean.class);
			  if (zfChargeBean.errorCode.equals("1")){
				  ZFBean.ZFModel zfChargeModel = zfChargeBean.items;
				  zfPay(zfChargeBean);
			  }
			  break;
		  case 6:
			  //getData
			  DriverDetailsModel parseObject = JSON.parseObject(response, DriverDetailsModel.class);
			  // Caches level, balance and password flag, so later reads of these preferences see
			  // the server values, including isPayPwd in onResume.
			  SharedUtils.getInstance(this).putString("user_level", parseObject.items.level);
			  SharedUtils.getInstance(this).putString("blance",parseObject.items.blance);
			  SharedUtils.getInstance(this).putBoolean("isPayPassword",parseObject.items.isPayPassword);
			  // Charge mode shows the fresh balance in the amount field. Pay mode keeps payAmount
			  // there and puts the balance in balanceTv.
			  if (isPay)
			  moneyTv.setText("￥"+parseObject.items.blance);
			  else {
			  moneyTv.setText("￥"+payAmount);
				  balanceTv.setText(parseObject.items.blance);
			  }
			  break;
	  }
	}

	@Override
	public void commit(String pwd) {
		try {
			// The password is MD5-hashed through HeaderUtils before sending. If
			// UnsupportedEncodingException is thrown, the stack trace is printed and no request
			// goes out.
			String payPwd = HeaderUtils.getMd5String(pwd);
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
