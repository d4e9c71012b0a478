// Stand-in for the Alipay SDK (PayTask), a billing service, so it answers unpaid: there is no Alipay
// client here, nobody confirms the payment, and pay returns resultStatus 6001 (cancelled by the
// user). Nothing here switches it to paid: only test code may, by setting the private static boolean
// `paid` through reflection, which gives 9000 with the order back.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static final String TAG = "PayTask";

    /** Always false here; only test code sets it (by reflection). */
    private static volatile boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order string and returns Alipay's result string
     * "resultStatus={…};result={…};memo={…}". Call it off the main thread, as the app does.
     */
    public String pay(String payInfo, boolean showLoading) {
        Log.d(TAG, "pay from " + activity.getClass().getSimpleName() + ": " + payInfo);
        if (paid) {
            return "resultStatus={9000};result={" + payInfo + "&success=\"true\"};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
