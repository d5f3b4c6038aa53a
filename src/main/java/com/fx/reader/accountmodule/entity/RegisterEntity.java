/*
 * Parsed success reply of RegisterModel.doRegister, with three plain string fields.
 */
package com.fx.reader.accountmodule.entity;

public class RegisterEntity {
    public String tel;
    public String password;
    public String nickname;
}
