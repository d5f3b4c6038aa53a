/*
 * Route path constants used to open the conversion screens through ARouter.
 */
package com.fx.arouterbase.arouterpath;

public class ARouterConvertPath {
    public static final String To_Be_Converted_Activity = "/pdfconvertmodule/tobeconvertedactivity";
    public static final String Convert_Activity = "/pdfconvertmain/convertmainactivity";
}
