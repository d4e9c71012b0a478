/*
 * Turns server-supplied payment data into client payment requests. Both sendPay overloads copy the
 * same prepay fields into a WeChat SDK PayReq and send it through an API object registered under
 * the app id. getOrderInfo flattens a ZFBean's fields into one string of quoted key=value pairs.
 */
package com.quadanix.utils;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quadanix.model.PayBean;
import com.quadanix.model.WxBean;
import com.quadanix.model.ZFBean;

public class PayUtils {
	/**
	 * The app is registered before sendReq. The result of sendReq is ignored, so a failed hand-off
	 * is not reported to the caller.
	 */
	public static void sendPay(WxBean payBean,Context ctx){
		IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID",false);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		req.appId			= "YOUR_WECHAT_APP_ID";
		req.partnerId		= payBean.items.partnerid;
		req.prepayId		= payBean.items.prepayid;
		req.nonceStr		= payBean.items.noncestr;
		req.timeStamp		= payBean.items.timestamp;
		req.packageValue	= "Sign=WXPay";
		req.sign			= payBean.items.sign;
		msgApi.sendReq(req);
	}
	/**
	 * Same steps as the WxBean overload; only the bean type differs, so a change to one should be
	 * copied to the other.
	 */
	public static void sendPay(PayBean payBean,Context ctx){
		IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID",false);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		req.appId			= "YOUR_WECHAT_APP_ID";
		req.partnerId		= payBean.items.partnerid;
		req.prepayId		= payBean.items.prepayid;
		req.nonceStr		= payBean.items.noncestr;
		req.timeStamp		= payBean.items.timestamp;
		req.packageValue	= "Sign=WXPay";
		req.sign			= payBean.items.sign;
		msgApi.sendReq(req);
	}
	
	/**
	 * Each value is wrapped in double quotes and pairs are joined by &, e.g.
	 * partner="P"&seller_id="S"&... A null field becomes the text null, and values are not
	 * escaped.
	 */
	public static String getOrderInfo(ZFBean ypaybean){  
        String orderInfo = "partner=" + "\"" + ypaybean.items.partner + "\"";  
        orderInfo += "&seller_id=" + "\"" + ypaybean.items.seller_id + "\"";  
        orderInfo += "&out_trade_no=" + "\"" + ypaybean.items.out_trade_no  
                + "\"";  
        orderInfo += "&subject=" + "\"" + ypaybean.items.subject + "\"";  
        orderInfo += "&body=" + "\"" + ypaybean.items.body + "\"";  
        orderInfo += "&total_fee=" + "\"" + ypaybean.items.total_fee + "\"";  
        orderInfo += "&notify_url=" + "\"" + ypaybean.items.notify_url + "\"";  
  
        // 接口名称， 固定值  
        orderInfo += "&service=\"mobile.securitypay.pay\"";  
        orderInfo += "&payment_type=\"1\"";  
        orderInfo += "&_input_charset=\"utf-8\"";  
  
        // 支付超时，固定30m  
        orderInfo += "&it_b_pay=\"30m\"";  
        return orderInfo;  
    }

}
