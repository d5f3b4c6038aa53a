package com.fx.arouterbase.accountmodule.entity;

/**
 * 登录用户信息，以 json 形式保存在本地
 */
public class FxUserInfo extends BaseAccountModuleEntity {
    public String tgt;
    public String indate;       //本地有效期 yyyy-MM-dd
    public boolean isVip;
    public UserInfoEntity userInfoEntity;
    public VipInfoEntity vipInfoEntity;

    public void setTgt(String tgt) {
        this.tgt = tgt;
    }
}
