/*
 * Returns the app's private files path and encodes a Bitmap as JPEG bytes.
 */
package com.lantelix.commonlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 应用私有文件目录
     */
    public static String getFileDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static byte[] bitmapTobyteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 is JPEG's highest setting, though still lossy, and any transparency is lost.
        // Recycling happens only after compress has written the bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
