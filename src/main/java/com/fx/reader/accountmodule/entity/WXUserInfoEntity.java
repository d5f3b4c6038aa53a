/*
 * Reply of requestWXUserInfo, giving the user's openid and nickname as strings.
 */
package com.fx.reader.accountmodule.entity;

public class WXUserInfoEntity {
    public String openid;
    public String nickname;
}
