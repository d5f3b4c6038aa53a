/*
 * Logs page start and end lines, tagged ConvertStatistics, with the simple class name of the given
 * context, for example "page start: MainActivity". getInstance creates the single instance lazily
 * without any lock.
 */
package com.lantelix.commonlibrary.utils;

import android.content.Context;

import com.lantelix.commonlibrary.log.LogUtil;

/**
 * 页面统计
 */
public class ConvertStatisticsUtil {
    private static final String TAG = "ConvertStatistics";
    private static ConvertStatisticsUtil instance;

    private ConvertStatisticsUtil() {
    }

    public static ConvertStatisticsUtil getInstance() {
        if (instance == null) {
            instance = new ConvertStatisticsUtil();
        }
        return instance;
    }

    public void OnResume(Context context) {
        LogUtil.i(TAG, "page start: " + context.getClass().getSimpleName());
    }

    public void OnPause(Context context) {
        LogUtil.i(TAG, "page end: " + context.getClass().getSimpleName());
    }
}
