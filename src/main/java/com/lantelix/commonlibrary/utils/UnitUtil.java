/*
 * Converts dp to whole pixels using the screen density.
 */
package com.lantelix.commonlibrary.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitUtil {

    public static int dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }
}
