package com.fx.arouterbase.accountmodule.entity;

/**
 * 用户信息，字段名与登录校验返回的 xml 属性名一致
 */
public class UserInfoEntity extends BaseAccountModuleEntity {
    public String userId;
    public String userName;
    public String nickName;
    public String mobile;
    public String email;
    public String openIdType;
}
