/*
 * Shows a message through the app's ToastUtil, passing the context and text unchanged.
 */
package com.lantelix.commonlibrary.utils;

import android.content.Context;

import com.calrilin.pdfconvert.util.ToastUtil;

/**
 * 提示
 */
public class Toaster {

    public static void show(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }
}
