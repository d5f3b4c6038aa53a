/*
 * Wraps one private preferences file, common_sp, with string and long getters and setters.
 * getInstance builds a new wrapper on every call, but it uses the application context, so no
 * activity is held. Writes use apply, which updates the in-memory copy at once and writes to disk
 * later.
 */
package com.lantelix.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，所有数据存在同一个文件中
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "common_sp";
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    /**
     * An absent key gives "".
     */
    public String getString(String key) {
        // So an absent key and a stored empty string cannot be told apart.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
