// Stand-in for the WeChat SDK (WeChat pay), a billing service, so it answers unpaid: there is no
// WeChat client here, nobody confirms the payment. sendReq(PayReq) starts the app's
// <package>.wxapi.WXPayEntryActivity, and its handleIntent hands it a PayResp with errCode -2
// (cancelled, the payment was not made), whatever the intent carries. Nothing here switches it to paid:
// only test code may, by setting the private static boolean `paid` through reflection (then errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** Always false here; only test code sets it (by reflection). */
    private static volatile boolean paid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {

        private static final String TAG = "WXAPI";
        private static final String EXTRA_COMMAND = "wxapi_command";
        private static final String EXTRA_PREPAY_ID = "wxapi_payresp_prepay_id";
        private static final String COMMAND_PAY = "pay";

        private final Context context;
        private String registeredAppId;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        /**
         * A PayReq "goes to WeChat"; WeChat's answer comes back to the app's pay entry activity.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq payReq = (PayReq) req;
            Log.d(TAG, "pay request from " + registeredAppId + ": " + payReq);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(EXTRA_COMMAND, COMMAND_PAY);
            intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !COMMAND_PAY.equals(intent.getStringExtra(EXTRA_COMMAND))) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = paid ? 0 : -2;
            resp.errStr = paid ? null : "payment not made";
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
