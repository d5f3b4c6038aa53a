package com.fx.arouterbase.accountmodule.arouterservice;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.reader.accountmodule.AccountModuleApi;

/**
 * 账号模块对外服务，实现类在账号模块中通过 ARouterAccountPath.Account_AccountApi 注册
 */
public interface IAccountApiService extends IProvider {

    interface OnDataListener<T> extends AccountModuleApi.OnDataListener<T> {
    }

    void accountModuleInit(Application application, String channel, String deviceUniqueId, String productName, boolean hasNet);

    boolean isLogin();

    FxUserInfo getFxUserInfo();

    void setFxUserInfo(FxUserInfo fxUserInfo);

    void logout();

    //请求 免登录url
    void requestAvoidLoginUrl(Context context, OnDataListener<String> onDataListener);

    //请求 心跳包
    void requestHeartBeat(UserInfoEntity userInfoEntity, OnDataListener<Boolean> onDataListener);

    //请求 st
    void requestSt(String service, String gatewaySt, OnDataListener<String> onDataListener);

    //请求 华为支付结果
    void huaWeiPayExceptionCheck(Context context, OnDataListener<Boolean> onDataListener);

    //分享小程序
    void shareMiniProgram(String title, String description, String path);

    void openMiniProgram(String path);
}
