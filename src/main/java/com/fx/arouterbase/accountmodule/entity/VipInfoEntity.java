package com.fx.arouterbase.accountmodule.entity;

/**
 * 会员信息
 */
public class VipInfoEntity extends BaseAccountModuleEntity {
    public String expire_time;  //到期时间 yyyy-MM-dd HH:mm:ss
}
