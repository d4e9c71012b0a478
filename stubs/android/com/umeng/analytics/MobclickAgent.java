// Stand-in for Umeng analytics (MobclickAgent). There is no analytics cloud here: page and activity
// visits are timed and written to Android's log under the tag "MobclickAgent" (in debug mode); the
// crash-report switch is only recorded.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static final String TAG = "MobclickAgent";

    private static boolean debugMode;
    private static boolean activityDurationTrack = true;
    private static boolean catchingExceptions;
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static final Map<String, Long> activityStarts = new HashMap<String, Long>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchingExceptions = enabled;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    /**
     * Off: onResume/onPause do not time activities (the app times its pages with onPageStart/End).
     */
    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            record("page", page, SystemClock.elapsedRealtime() - start);
        }
    }

    public static synchronized void onResume(Context context) {
        if (activityDurationTrack) {
            activityStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void onPause(Context context) {
        Long start = activityStarts.remove(context.getClass().getName());
        if (activityDurationTrack && start != null) {
            record("activity", context.getClass().getName(), SystemClock.elapsedRealtime() - start);
        }
    }

    private static void record(String kind, String name, long millis) {
        if (debugMode) {
            Log.d(TAG, scenarioType + " " + kind + " " + name + " " + millis + " ms");
        }
    }
}
