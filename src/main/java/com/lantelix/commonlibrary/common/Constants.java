/*
 * Shared keys and values: bundle argument names, one request code, preference keys for the
 * rate-app prompt, and two web addresses used as link targets.
 */
package com.lantelix.commonlibrary.common;

public class Constants {
    public static final String QQNUM="qqNum";//QQ群号（供反馈提交）
    public static final String QQKEY="qqKey";//QQ的KEY
    public static final String FOXITSOFTWARE_CN = "http://www.vendor.example";
    public static final String GOOGLE_STORE_APP_FREE = "https://play.google.com/store/apps/details?id=com.example.pdfconvert";


    /**
     * BUNDLE_KEY
     */
    public static String fragmentStackName = "fragment.stackName";
    /**
     * These bundle keys are not final, so any code can reassign them; code that writes and code
     * that reads a bundle must see the same value when each runs.
     */
    public static String userPwd = "userPwd";
    public static String userName = "token";
    public static String h5Url = "H5_URL";
    public static String h5Title = "H5_TITLE";



    /**
     * REQUEST_CODE
     */
    public static final int TRAN_HISTORY_LOGIN = 61001;

    /**
     * SP_KEY
     */
    /**
     * rate dialog
     */
    public static final String RATE_APP_OPEN_TIMES = "rate_app_open_times";
    public static final String RATE_NOT_POPUP_AGAIN = "rate_dialog_no_popup";
    public static final String RATE_DIALOG_LAST_SHOW_TIME = "rate_dialog_click_later_time";
    public static final String RATE_DIALOG_POPUP_TIMES = "rate_dialog_popup_times";
    public static final String RATE_LAST_CHECK_APP_VERSION = "rate_first_open_version";
}
