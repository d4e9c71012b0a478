/*
 * Keeps the private SharedPreferences file "config" behind a lazily created, synchronized
 * singleton. getInstance always works on the application context and rebuilds the instance when
 * that context differs from the one it holds. Each put applies one value with apply, which updates
 * the in-memory values at once and writes to disk in the background, so a get right after a put
 * sees the new value.
 */
package com.android.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app (login state, token, balance, version info...) over one
 * SharedPreferences file. Every put returns this, so that puts can be chained.
 */
public class SharedUtils {
    private static final String FILE_NAME = "config";
    private static SharedUtils instance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharedUtils(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedUtils getInstance(Context context) {
        // Holding the application context rather than the caller's context keeps the static
        // instance from keeping an activity alive.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new SharedUtils(appContext);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public SharedUtils putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
        return this;
    }

    public SharedUtils putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
        return this;
    }

    public SharedUtils putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
        return this;
    }
}
