/*
 * Static reads of device facts: the ANDROID_ID secure setting, and a BRAND_MODEL_DEVICE_HARDWARE
 * string built from Build.
 */
package com.lantelix.commonlibrary.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo(Context context) {
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.DEVICE + "_" + Build.HARDWARE;
    }

    /**
     * 大屏设备视为平板
     */
    public static boolean isPad(Context context) {
        // Keeps only the size bits of screenLayout; large and xlarge count as pad, while small and
        // normal do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
