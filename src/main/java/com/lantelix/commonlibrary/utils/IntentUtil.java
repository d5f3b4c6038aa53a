/*
 * Opens the device's email app through an ACTION_MAIN intent with the email category, and shows a
 * toast when no app matches.
 */
package com.lantelix.commonlibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * 跳转其他应用
 */
public class IntentUtil {

    /**
     * 打开默认邮箱应用
     */
    public static void openEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        // NEW_TASK allows the start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.show(context, "未找到邮箱应用");
        }
    }
}
