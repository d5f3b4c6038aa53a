package com.calrilin.pdfconvertmodule.util;

import java.text.DecimalFormat;

public class PDFUtil {

    /**
     * 文件大小格式化，如 1536 -> "1.50KB"
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileS == 0) {
            return "0B";
        }
        if (fileS < 1024) {
            return df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        } else {
            return df.format((double) fileS / 1073741824) + "GB";
        }
    }
}
