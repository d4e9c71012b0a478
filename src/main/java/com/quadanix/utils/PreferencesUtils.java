/*
 * Reads, writes and removes long values in the app's private preference file named by
 * PREFERENCE_NAME, opening it again on each call.
 */
package com.quadanix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 下载等使用的偏好存储
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "quadanix_preferences";

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		return settings.edit().putLong(key, value).commit();
	}

	/**
	 * 没有时返回-1
	 */
	public static long getLong(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A stored -1 cannot be told apart from a missing key.
		return settings.getLong(key, -1);
	}

	public static void removeSharedPreferenceByKey(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		settings.edit().remove(key).commit();
	}
}
