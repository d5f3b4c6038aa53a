/*
 * Runs account network requests behind a singleton and delegates most of the work to a lazily
 * created AccountPresenter. Each public entry point creates the presenter if it is still null
 * before using it. The private getTgtRequest depends on that, because it dereferences the
 * presenter without a check. The avoid-login flow reads stored credentials, may refresh the tgt
 * through a network login, and always finishes by asking the presenter for an avoid-login token.
 */
package com.fx.reader.accountmodule;

import android.content.Context;
import android.text.TextUtils;

import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.reader.accountmodule.presenter.AccountPresenter;
import com.lantelix.commonlibrary.common.Constants;
import com.lantelix.commonlibrary.log.LogUtil;
import com.lantelix.commonlibrary.net.proxy.HttpCallback;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;

import java.util.Map;

public class AccountModuleApi {

    private static AccountModuleApi sInstance = new AccountModuleApi();

    /**
     * Stays null until the first public request. This class never resets it after that.
     */
    private AccountPresenter accountPresenter;

    /**
     * These hold the last credentials read from preferences and are overwritten on every
     * getTgtRequest call.
     */
    private String     username;
    private String     userPwd;

    /**
     * Each request reports to exactly one of these methods, with code and msg describing a
     * failure.
     */
    public interface OnDataListener<T> {
        void onSucceed(T t);
        void onError(int code, String msg);
    }

    public static AccountModuleApi getInstance(){
        return sInstance;
    }

    /**
     * The constructor is public, so other instances can exist besides sInstance, each with its own
     * presenter.
     */
    public AccountModuleApi(){

    }

    //请求 免登录url
    public void requestAvoidLoginUrl(final Context context, final OnDataListener<String> onDataListener){
        if(accountPresenter == null) accountPresenter = new AccountPresenter();
        getTgtRequest(context, onDataListener);
    }

    /**
     * Has two paths. If either stored credential is empty, the cached tgt goes straight to the
     * presenter. Otherwise the credentials are posted, and the presenter is called with the new
     * tgt on success or the cached tgt on error. Either way, requestAvoidLoginToken is the final
     * step that notifies the listener.
     */
    private void getTgtRequest(final Context context, final OnDataListener<String> onDataListener){
        Map<String, Object> params = AccountHttpUrl.getCommonParams();

        username = SharedPreferencesUtil.getInstance(context).getString(Constants.userName);
        userPwd = SharedPreferencesUtil.getInstance(context).getString(Constants.userPwd);
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(userPwd)){
            // Assumes getFxUserInfo is non-null. The AccountApi entry point checks isLogin before
            // it reaches here.
            accountPresenter.requestAvoidLoginToken(AccountModuleStarter.getInstance().getFxUserInfo().tgt, onDataListener, context);
        }else{
            params.put("username",username);
            params.put("password",userPwd);
            HttpHelper.obtain().post(AccountHttpUrl.SCANNEDKING_LOGIN_FIRST, params, new HttpCallback<String>(false) {
                @Override
                public void onSuccess(String data, int code, String message) {
                    LogUtil.e("successsf");
                    // This updates only the in-memory user object. Nothing here writes it back to
                    // preferences through setFxUserInfo.
                    AccountModuleStarter.getInstance().getFxUserInfo().setTgt(data);
                    accountPresenter.requestAvoidLoginToken(data, onDataListener, context);
                }

                @Override
                public void onError(int code, String message) {
                    //登录失败 可以用本地缓存
                    LogUtil.e("error"+message + ";;" + code);
                    // A failed login falls back to the previously cached tgt instead of reporting
                    // the error.
                    accountPresenter.requestAvoidLoginToken(AccountModuleStarter.getInstance().getFxUserInfo().tgt, onDataListener, context);
                }
            });
        }
    }


    //请求 心跳包
    public void requestHeartBeat(UserInfoEntity userInfoEntity, final OnDataListener<Boolean> onDataListener){
        if(accountPresenter == null) accountPresenter = new AccountPresenter();
        accountPresenter.requestHeartBeat(userInfoEntity, onDataListener);
    }

    //请求 st
    public void requestSt(String service, String gatewaySt, final AccountModuleApi.OnDataListener<String> onDataListener){
        if(accountPresenter == null) accountPresenter = new AccountPresenter();
        accountPresenter.requestSt(gatewaySt, service, onDataListener);
    }


    //请求 华为支付结果
    public void huaWeiPayExceptionCheck(Context context, final AccountModuleApi.OnDataListener<Boolean> onDataListener){
        if(accountPresenter == null) accountPresenter = new AccountPresenter();
        // getChannel returns "" rather than null, so equals is safe here. On any channel other
        // than "huawei", the method returns without calling the listener.
        if(!AccountModuleStarter.getInstance().getChannel().equals("huawei")) return;
        accountPresenter.huaWeiPayExceptionCheck(context, onDataListener);
    }


}
