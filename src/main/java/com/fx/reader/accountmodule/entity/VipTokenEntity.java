/*
 * Reply of requestVipToken; VipActivity appends its token to the member page URL.
 */
package com.fx.reader.accountmodule.entity;

public class VipTokenEntity {
    public String token;
}
