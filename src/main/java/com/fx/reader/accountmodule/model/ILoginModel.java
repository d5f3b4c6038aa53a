/*
 * Contract for the login network calls, each answering asynchronously through a typed
 * OnModelListener. Password sign-in is a chain: requestTgt turns credentials into a TGT, requestSt
 * exchanges that TGT for an ST, and requestUserInfo validates the ST and returns the user info XML
 * as text. WeChat sign-in is a two-step chain as well, where the result of requestWXAccessToken
 * feeds requestWXUserInfo.
 */
package com.fx.reader.accountmodule.model;

import android.content.Context;

import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.accountmodule.entity.VipInfoEntity;
import com.fx.reader.accountmodule.entity.HuaWeiAccessTokenInfoEntity;
import com.fx.reader.accountmodule.entity.SignInfoEntity;
import com.fx.reader.accountmodule.entity.WXAccessTokenInfoEntity;
import com.fx.reader.accountmodule.entity.WXUserInfoEntity;

public interface ILoginModel {

    /**
     * Every method reports through one of these; LoginModel passes code and msg on from the HTTP
     * layer unchanged.
     */
    interface OnModelListener<T> {
        void onSuccess(T t, int code, String msg);

        void onError(int code, String msg);
    }

    //账号密码换取 TGT
    void requestTgt(String username, String password, OnModelListener<String> onModelListener);

    //TGT 换取 ST
    void requestSt(String tgt, OnModelListener<String> onModelListener);

    //ST 校验，返回用户信息 xml
    void requestUserInfo(String st, String tgt, OnModelListener<String> onModelListener);

    void requestSignInfo(UserInfoEntity userInfoEntity, String tgt, OnModelListener<SignInfoEntity> onModelListener);

    void requestVipInfo(Context context, UserInfoEntity userInfoEntity, OnModelListener<VipInfoEntity> onModelListener);

    void requestWXAccessToken(Context context, String code, OnModelListener<WXAccessTokenInfoEntity> onModelListener);

    void requestWXUserInfo(WXAccessTokenInfoEntity wxAccessTokenInfoEntity, OnModelListener<WXUserInfoEntity> onModelListener);

    void requestHWAccessToken(Context context, String code, OnModelListener<HuaWeiAccessTokenInfoEntity> onModelListener);
}
