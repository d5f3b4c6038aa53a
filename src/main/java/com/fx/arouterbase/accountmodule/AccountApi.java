/*
 * A thin facade over the account module. Every method looks the account service up again through
 * ARouter at the path Account_AccountApi and forwards the call to it. Nothing is cached between
 * calls, and the singleton holds no state. Most methods treat a service that cannot be resolved as
 * "no account module" and return false or null, or skip the call. The jumpActivity overloads do
 * not use the service at all. They route straight to a page path through ARouter.
 */
package com.fx.arouterbase.accountmodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fx.arouterbase.accountmodule.arouterservice.IAccountApiService;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.arouterpath.ARouterAccountPath;

public class AccountApi {

    private static AccountApi sInstance = new AccountApi();

    public static AccountApi getInstance(){
        return sInstance;
    }

    public void accountModuleInit(Application application, String channel, String deviceUniqueId, String productName, boolean hasNet){
        // The lookup is repeated in every method. If no provider is registered for the path, the
        // service is null and initialization is skipped without an error.
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        if(accountApiService != null){
            accountApiService.accountModuleInit(application, channel, deviceUniqueId, productName, hasNet);
        }
    }

    /**
     * Returns false both when the user is logged out and when the account service cannot be
     * resolved.
     */
    public boolean isLogin(){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        if(accountApiService != null){
            return accountApiService.isLogin();
        }
        return false;
    }

    public boolean isVip(){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        if(accountApiService != null){
            // getFxUserInfo is read only after isLogin succeeds, so a logged-out user yields false
            // instead of reaching user info.
            if(accountApiService.isLogin()){
                return accountApiService.getFxUserInfo().isVip;
            }
        }
        return false;
    }

    //请求 免登录url
    public void requestAvoidLoginUrl(Context context, final IAccountApiService.OnDataListener<String> onDataListener){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        if(accountApiService == null) return;

        // When the user is logged out, the listener gets onError(-1, ...) synchronously and no
        // request is made. When the service is missing, the listener is never called.
        if(!accountApiService.isLogin()){
            onDataListener.onError(-1, "请先登录");
            return;
        }
        accountApiService.requestAvoidLoginUrl(context, onDataListener);
    }

    //请求 心跳包
    public void requestHeartBeat(UserInfoEntity userInfoEntity, final IAccountApiService.OnDataListener<Boolean> onDataListener){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        // With no service, the listener is never notified, so callers must not wait on it for
        // completion.
        if(accountApiService == null) return;
        accountApiService.requestHeartBeat(userInfoEntity, onDataListener);
    }

    //请求 华为支付结果
    public void huaWeiPayExceptionCheck(Context context, final IAccountApiService.OnDataListener<Boolean> onDataListener){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        if(accountApiService == null) return;
        accountApiService.huaWeiPayExceptionCheck(context, onDataListener);
    }

    //获取个人信息
    public FxUserInfo getFxUserInfo(){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        // Returns null in two cases, missing service and logged-out user. Callers cannot tell
        // these apart.
        if(accountApiService != null){
            if(accountApiService.isLogin()){
                return accountApiService.getFxUserInfo();
            }
        }
        return null;
    }


    //请求 st
    public void requestSt(String service, String gatewaySt, final IAccountApiService.OnDataListener<String> onDataListener){
        // Arguments are passed to the service in the same order they were received.
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        if(accountApiService != null){
            accountApiService.requestSt(service, gatewaySt, onDataListener);
        }
    }

    //分享小程序
    public void shareMiniProgram(String title, String description, String path){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        accountApiService.shareMiniProgram(title, description, path);
    }

    public void openMiniProgram(String path){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        accountApiService.openMiniProgram(path);
    }

    public void logout(){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        accountApiService.logout();
    }

    public void setFxUserInfo(FxUserInfo fxUserInfo){
        IAccountApiService accountApiService = (IAccountApiService) ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation();
        accountApiService.setFxUserInfo(fxUserInfo);
    }

    /**
     * The overloads differ only in whether a Bundle is attached with with() and whether a
     * requestCode is passed. The requestCode forms start the target through the given activity, so
     * a result can be returned to it.
     */
    public void jumpActivity(Activity activity, String path, Bundle bundle){
        ARouter.getInstance().build(path).with(bundle).navigation(activity);
    }

    public void jumpActivity(Activity activity, int requestCode , String path){
        ARouter.getInstance().build(path).navigation(activity, requestCode);
    }

    public void jumpActivity(Activity activity, int requestCode, String path, Bundle bundle){
        ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode);
    }

}
