/*
 * Holds a shared string key for detecting the first launch after installation.
 */
package com.calrilin.pdfconvert.common;

public class ConvertConstants {
    //判断安装后是否第一次唤起
    public static String firstInstall = "FIRST_INSTALL";
}
