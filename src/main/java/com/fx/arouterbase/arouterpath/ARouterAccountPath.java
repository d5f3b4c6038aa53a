/*
 * Route path constants for the account module. The account service and its activities are
 * registered under these paths.
 */
package com.fx.arouterbase.arouterpath;

public class ARouterAccountPath {
    public static final String Account_AccountApi = "/accountmodule/accountapi";
    public static final String Account_VipActivity = "/accountmodule/vipactivity";
    public static final String Account_AccountActivity = "/accountmodule/accountactivity";

}
