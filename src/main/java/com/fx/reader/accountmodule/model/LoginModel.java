/*
 * Implements ILoginModel by turning each call into one HTTP request through HttpHelper and
 * relaying the result to the caller's listener. Every method starts from
 * AccountHttpUrl.getCommonParams, adds its own fields, picks GET or POST and the response type,
 * and forwards onSuccess and onError with code and msg untouched. No state is kept between calls,
 * so the caller orders the password chain requestTgt, requestSt, requestUserInfo and must carry
 * the TGT and ST from one result into the next request.
 */
package com.fx.reader.accountmodule.model;

import android.content.Context;

import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.accountmodule.entity.VipInfoEntity;
import com.fx.reader.accountmodule.AccountHttpUrl;
import com.fx.reader.accountmodule.entity.HuaWeiAccessTokenInfoEntity;
import com.fx.reader.accountmodule.entity.SignInfoEntity;
import com.fx.reader.accountmodule.entity.WXAccessTokenInfoEntity;
import com.fx.reader.accountmodule.entity.WXUserInfoEntity;
import com.lantelix.commonlibrary.net.proxy.HttpCallback;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;

import java.util.Map;

public class LoginModel implements ILoginModel {

    /**
     * Step one of password sign-in: posts username and password and hands back the response body
     * as a raw String, which is the TGT that the next two steps need.
     */
    @Override
    public void requestTgt(String username, String password, final OnModelListener<String> onModelListener) {
        // Request-specific keys are added on top of the common parameters, so a key with the same
        // name as a common one would replace the common value.
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("username", username);
        params.put("password", password);
        //返回原始文本 TGT
        HttpHelper.obtain().post(AccountHttpUrl.SCANNEDKING_LOGIN_FIRST, params, new HttpCallback<String>(false) {
            @Override
            public void onSuccess(String data, int code, String msg) {
                // Forwarded as is; no check of the TGT text is made here.
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Step two: the TGT becomes a path segment, e.g. tgt "abc" posts to SCANNEDKING_LOGIN_FIRST +
     * "/abc", with the login service constant as the service field; the raw response body is the
     * ST.
     */
    @Override
    public void requestSt(String tgt, final OnModelListener<String> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("service", AccountHttpUrl.FOXIT_VIP_LOGIN_SERVICE);
        //返回原始文本 ST
        HttpHelper.obtain().post(AccountHttpUrl.SCANNEDKING_LOGIN_FIRST + "/" + tgt, params, new HttpCallback<String>(false) {
            @Override
            public void onSuccess(String data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Step three: sends the ST as ticket with the same service value as requestSt, by GET; this is
     * the only shown request that passes a second true flag to HttpCallback.
     */
    @Override
    public void requestUserInfo(String st, String tgt, final OnModelListener<String> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("ticket", st);
        params.put("service", AccountHttpUrl.FOXIT_VIP_LOGIN_SERVICE);
        //返回原始 xml
        HttpHelper.obtain().get(AccountHttpUrl.SCANNEDKING_LOGIN_THIRD, params, new HttpCallback<String>(false, true) {
            @Override
            public void onSuccess(String data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Reads userId from userInfoEntity, so that argument must not be null, and sends it along with
     * the TGT; the reply is parsed into SignInfoEntity.
     */
    @Override
    public void requestSignInfo(UserInfoEntity userInfoEntity, String tgt, final OnModelListener<SignInfoEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("userId", userInfoEntity.userId);
        params.put("tgt", tgt);
        HttpHelper.obtain().post(AccountHttpUrl.FOXIT_VIP_WAP_SIGININFO, params, new HttpCallback<SignInfoEntity>(true) {
            @Override
            public void onSuccess(SignInfoEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Membership check: the token is read from SharedPreferences under the literal key
     * login_token, so whatever stores the login token must use exactly that key.
     */
    @Override
    public void requestVipInfo(Context context, UserInfoEntity userInfoEntity, final OnModelListener<VipInfoEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("userId", userInfoEntity.userId);
        params.put("token", SharedPreferencesUtil.getInstance(context).getString("login_token"));
        HttpHelper.obtain().post(AccountHttpUrl.FOXIT_VIP_CHECK_AUTHORITY, params, new HttpCallback<VipInfoEntity>(true) {
            @Override
            public void onSuccess(VipInfoEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * First WeChat step: posts the authorization code that AccountActivity receives in its intent
     * and parses the reply into WXAccessTokenInfoEntity.
     */
    @Override
    public void requestWXAccessToken(Context context, String code, final OnModelListener<WXAccessTokenInfoEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("code", code);
        HttpHelper.obtain().post(AccountHttpUrl.REQUEST_WX_ACCESS_TOKEN, params, new HttpCallback<WXAccessTokenInfoEntity>(true) {
            @Override
            public void onSuccess(WXAccessTokenInfoEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Second WeChat step: takes access_token and openid from the requestWXAccessToken result, so
     * that result must be non-null, and fetches the user profile by GET.
     */
    @Override
    public void requestWXUserInfo(WXAccessTokenInfoEntity wxAccessTokenInfoEntity, final OnModelListener<WXUserInfoEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("access_token", wxAccessTokenInfoEntity.access_token);
        params.put("openid", wxAccessTokenInfoEntity.openid);
        //微信接口无通用头部
        HttpHelper.obtain().get(AccountHttpUrl.REQUEST_WX_USERINFO, params, new HttpCallback<WXUserInfoEntity>(false) {
            @Override
            public void onSuccess(WXUserInfoEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Huawei counterpart of requestWXAccessToken: posts the authorization code and parses the
     * reply into HuaWeiAccessTokenInfoEntity.
     */
    @Override
    public void requestHWAccessToken(Context context, String code, final OnModelListener<HuaWeiAccessTokenInfoEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("code", code);
        HttpHelper.obtain().post(AccountHttpUrl.REQUEST_HW_ACCESS_TOKEN, params, new HttpCallback<HuaWeiAccessTokenInfoEntity>(true) {
            @Override
            public void onSuccess(HuaWeiAccessTokenInfoEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }
}
