/*
 * Reply of requestWXAccessToken; its access_token and openid become the parameters of
 * requestWXUserInfo.
 */
package com.fx.reader.accountmodule.entity;

public class WXAccessTokenInfoEntity {
    public String access_token;
    public String refresh_token;
    public String openid;
}
