/*
 * Parsed reply of LoginModel.requestHWAccessToken, holding only the returned access token.
 */
package com.fx.reader.accountmodule.entity;

public class HuaWeiAccessTokenInfoEntity {
    public String access_token;
}
