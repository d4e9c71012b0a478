/*
 * Starts a Service now and then again every given number of seconds through an elapsed-realtime
 * repeating alarm; both public overloads build the Intent, one adding the order id as an extra,
 * and pass it to startPolling.
 */
package com.quadanix.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务：按间隔重复启动Service
 */
public class PollingUtils {

	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		startPolling(context, seconds, new Intent(context, cls).setAction(action));
	}

	public static void startPollingService(Context context, int seconds, Class<?> cls, String action, String orderId) {
		Intent intent = new Intent(context, cls).setAction(action);
		intent.putExtra("orderId", orderId);
		startPolling(context, seconds, intent);
	}

	private static void startPolling(Context context, int seconds, Intent intent) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same service and
		// action reuses this PendingIntent and replaces its extras, so the newest orderId wins.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long triggerAtTime = SystemClock.elapsedRealtime();
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, pendingIntent);
	}
}
