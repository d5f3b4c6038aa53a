/*
 * Shared string keys for the account module; AccountActivity reads wxCode from its intent to
 * receive the WeChat authorization code, and every other key must be spelled the same on the side
 * that writes it and the side that reads it.
 */
package com.fx.reader.accountmodule.common;

public class AccountConstants {
    /**
     * SP_KEY
     */
    public static String accountSaveUserInfo = "account_save_user_info";

    /**
     * BUNDLE_KEY
     */
    public static String status = "account_status";
    public static String wxCode = "account_wx_code";
    public static String userAccount = "account_user_account";
    public static String token = "account_token";
    public static String nickname = "account_nickname";
    public static String password = "account_password";

    /**
     * status 取值 / 广播 action
     */
    public static String accountNotVip = "account_not_vip";
    public static String accountVipSuccess = "account_vip_success";
}
