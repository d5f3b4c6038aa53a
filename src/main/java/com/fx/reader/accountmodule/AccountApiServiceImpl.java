package com.fx.reader.accountmodule;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fx.arouterbase.accountmodule.arouterservice.IAccountApiService;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.arouterpath.ARouterAccountPath;
import com.fx.reader.accountmodule.wxapi.IWXAPIHelper;

/**
 * IAccountApiService 的实现，转发给账号模块
 */
@Route(path = ARouterAccountPath.Account_AccountApi)
public class AccountApiServiceImpl implements IAccountApiService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void accountModuleInit(Application application, String channel, String deviceUniqueId, String productName, boolean hasNet) {
        AccountModuleStarter.getInstance().init(application, channel, deviceUniqueId, productName, hasNet);
    }

    @Override
    public boolean isLogin() {
        return AccountModuleStarter.getInstance().isLogin();
    }

    @Override
    public FxUserInfo getFxUserInfo() {
        return AccountModuleStarter.getInstance().getFxUserInfo();
    }

    @Override
    public void setFxUserInfo(FxUserInfo fxUserInfo) {
        AccountModuleStarter.getInstance().setFxUserInfo(fxUserInfo);
    }

    @Override
    public void logout() {
        AccountModuleStarter.getInstance().logout();
    }

    @Override
    public void requestAvoidLoginUrl(Context context, OnDataListener<String> onDataListener) {
        AccountModuleApi.getInstance().requestAvoidLoginUrl(context, onDataListener);
    }

    @Override
    public void requestHeartBeat(UserInfoEntity userInfoEntity, OnDataListener<Boolean> onDataListener) {
        AccountModuleApi.getInstance().requestHeartBeat(userInfoEntity, onDataListener);
    }

    @Override
    public void requestSt(String service, String gatewaySt, OnDataListener<String> onDataListener) {
        AccountModuleApi.getInstance().requestSt(service, gatewaySt, onDataListener);
    }

    @Override
    public void huaWeiPayExceptionCheck(Context context, OnDataListener<Boolean> onDataListener) {
        AccountModuleApi.getInstance().huaWeiPayExceptionCheck(context, onDataListener);
    }

    @Override
    public void shareMiniProgram(String title, String description, String path) {
        IWXAPIHelper.getInstance().shareMiniProgram(title, description, path);
    }

    @Override
    public void openMiniProgram(String path) {
        IWXAPIHelper.getInstance().openMiniProgram(path);
    }
}
