// Stand-in for the JPush SDK (push service). There is no push cloud here: init gives this install a
// registration id and announces it to the app's receivers, setAlias logs the alias the pushes would
// be addressed to. A push is a broadcast to the app's receiver (jpush.receiver.MyReceiver) with the
// ACTION_ and EXTRA_ names below, which is how a test delivers one.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode;

    /**
     * Starts the push service for this app. The first start on an install makes its registration id
     * and broadcasts ACTION_REGISTRATION_ID with it to the app's own receivers.
     */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_REGISTRATION_ID, null) != null) {
            return;
        }
        String regId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        prefs.edit().putString(KEY_REGISTRATION_ID, regId).apply();
        if (debugMode) {
            Log.d(TAG, "registered, registration id " + regId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Sets the alias pushes are addressed to (logged) and
     * answers the callback with code 0 on the main thread.
     */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        if (debugMode) {
            Log.d(TAG, "alias set to " + newAlias);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, newAlias, null);
            }
        });
    }
}
