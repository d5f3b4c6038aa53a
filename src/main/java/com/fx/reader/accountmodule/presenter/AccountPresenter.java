/*
 * Wraps the account network calls: it exchanges a login ticket for an SSO login URL, polls a
 * heartbeat to detect a forced sign-out, fetches a service ticket from a TGT, and reconciles
 * pending in-app purchases. Every result comes back asynchronously through an
 * AccountModuleApi.OnDataListener, driven by HttpHelper callbacks or model listeners. The purchase
 * path is a chain: huaWeiPayExceptionCheck asks IHWHelper for purchases,
 * requestCheckHuaWeiPayResult verifies and consumes each one, and requestVipInfo refreshes the
 * user's VIP state and stores it in AccountModuleStarter. Both model fields start null, are
 * created on first use, and are then reused.
 */
package com.fx.reader.accountmodule.presenter;

import android.content.Context;

import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.accountmodule.entity.VipInfoEntity;
import com.fx.reader.accountmodule.AccountHttpUrl;
import com.fx.reader.accountmodule.AccountModuleApi;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.entity.HeartBeatEntity;
import com.fx.reader.accountmodule.entity.VipTokenEntity;
import com.fx.reader.accountmodule.huaweiapi.IHWHelper;
import com.fx.reader.accountmodule.huaweiapi.IHWPayListener;
import com.fx.reader.accountmodule.model.ILoginModel;
import com.fx.reader.accountmodule.model.IVipModel;
import com.fx.reader.accountmodule.model.LoginModel;
import com.fx.reader.accountmodule.model.VipModel;
import com.google.gson.Gson;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.lantelix.commonlibrary.log.LogUtil;
import com.lantelix.commonlibrary.net.ResultCode;
import com.lantelix.commonlibrary.net.proxy.HttpCallback;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;
import com.lantelix.commonlibrary.utils.MD5Util;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;
import com.lantelix.commonlibrary.utils.StringUtil;
import com.lantelix.commonlibrary.utils.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter {
    /**
     * Null until requestVipInfo first runs, which creates a LoginModel; the same instance is
     * reused after that.
     */
    ILoginModel iLoginModel;
    /**
     * Null until requestCheckHuaWeiPayResult first runs, which creates a VipModel; the same
     * instance is reused after that.
     */
    IVipModel iVipModel;

    /**
     * The ticket is written to shared preferences before the request is sent, so it is kept even
     * if the request fails. On success the returned token is saved under "login_token", and the
     * listener receives the SSO login URL with that token as its query parameter.
     */
    public void requestAvoidLoginToken(String ticket, final AccountModuleApi.OnDataListener<String> onDataListener, final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);
        SharedPreferencesUtil.getInstance(context).putString("ticket", ticket);
        HttpHelper.obtain().get("https://api.convert.example/auth/mconverGetToken", params, new HttpCallback<VipTokenEntity>(true) {
            @Override
            public void onSuccess(VipTokenEntity result, int status, String msg) {
                // A response with an empty token is reported as ERROR_RESPONSE_NULL. Nothing is
                // stored and no URL is built in that case.
                if (StringUtil.isEmpty(result.token)) {
                    onDataListener.onError(ResultCode.ERROR_RESPONSE_NULL.code, ResultCode.ERROR_RESPONSE_NULL.msg);
                    return;
                }
                SharedPreferencesUtil.getInstance(context).putString("login_token", result.token);
                LogUtil.e("tokenSuccess");
                String url ="https://sso.reader.example/sso/login?token="+result.token;
                onDataListener.onSucceed(url);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onDataListener.onError(errorCode, errorMessage);
            }
        });
    }




    /**
     * Reports onSucceed(false) when the server answers ret 200. It reports onSucceed(true) when
     * the server answers ret 501 and the "obj" payload parses to a HeartBeatEntity with signOut
     * set. Server errors are forwarded to onError.
     */
    public void requestHeartBeat(UserInfoEntity userInfoEntity, final AccountModuleApi.OnDataListener<Boolean> onDataListener) {
        Map params = AccountHttpUrl.getCommonParams();
        params.put("userId", userInfoEntity.userId);
        String deviceid = AccountModuleStarter.getInstance().getDeviceUniqueId();
        // Without a device id no request is sent and the listener receives no callback, because
        // the signature below cannot be built.
        if (StringUtil.isEmpty(deviceid)) {
            return;
        }

        // The signature is the MD5 of userId, device id and the fixed suffix, concatenated in that
        // order. Changing the order or the suffix changes the signature the server receives.
        params.put("sign", MD5Util.stringToMD5(userInfoEntity.userId + deviceid + "56aP5piV56e75Yqo56uv6ZiF6K+75Zmo-20180331"));
        params.put("productName", "Foxit_Pdf_Convert_Android");
        HttpHelper.obtain().post("https://sso.reader.example/wapHeartbeat", params, new HttpCallback<String>(false, true) {
            @Override
            public void onSuccess(String result, int status, String msg) {
                try {
                    JSONObject jb = new JSONObject(result);
                    int ret = jb.getInt("ret");
                    String obj = jb.getString("obj");
                    if (ret == 200) {//成功
                        onDataListener.onSucceed(false);
                    } else if (ret == 501) {
                        // Only on 501 is "obj" parsed as a HeartBeatEntity. Its signOut flag
                        // separates a kicked-out session from other 501 answers.
                        HeartBeatEntity hbEntity = new Gson().fromJson(obj, HeartBeatEntity.class);
                        if(hbEntity.signOut){//被踢
                            onDataListener.onSucceed(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onDataListener.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Requests a service ticket (ST) for the given service. The channel is sent as "agent", and
     * the raw response body is treated as the ticket itself.
     */
    public void requestSt(String tgt, String service,final AccountModuleApi.OnDataListener<String> onDataListener) {
        Map params = AccountHttpUrl.getCommonParams();
        params.put("service", service);
        params.put("agent", AccountModuleStarter.getInstance().getChannel());
        // On Android File.separator is "/", so this appends the TGT as the last path segment of
        // the tickets URL.
        HttpHelper.obtain().post("https://sso.reader.example/v1/tickets" + File.separator + tgt, params, new HttpCallback<String>(false) {
            @Override
            public void onSuccess(String result, int status, String msg) {
                // Only a body of 41 to 49 characters counts as a ticket. A 45-character body
                // passes, while a body of exactly 40 or 50 characters is reported as UNKNOW with a
                // failure message.
                if (StringUtil.isEmpty(result) || result.length() <= 40 || result.length() >= 50) {
                    onDataListener.onError(ResultCode.UNKNOW.code, "获取ST失败");
                    return;
                }
                onDataListener.onSucceed(result);
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                onDataListener.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Queries IHWHelper for purchases and hands every purchase it reports through onPurchases to
     * requestCheckHuaWeiPayResult, which applies server verification. The other listener callbacks
     * do nothing here, so onDataListener hears only from that later chain.
     */
    public void huaWeiPayExceptionCheck(final Context context, final AccountModuleApi.OnDataListener<Boolean> onDataListener) {
        IHWHelper.getInstance().getPurchase(context, 0, new IHWPayListener() {
            @Override
            public void onComplete(BuyResultInfo buyResultInfo) {

            }

            @Override
            public void onPurchases(String purchaseData, String dataSignature) {
                LogUtil.e("============AccountModuleApionPurchases");
                requestCheckHuaWeiPayResult(context, purchaseData, dataSignature, onDataListener);
            }

            @Override
            public void onConsumeSucceed(boolean isBySelf) {

            }

            @Override
            public void onConsumeFail(boolean isBySelf) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Sends the purchase data and signature to VipModel for server-side verification. If
     * verification succeeds, the purchase is consumed. If verification fails, the error goes
     * straight to onDataListener and nothing is consumed.
     */
    private void requestCheckHuaWeiPayResult(final Context context, final String purchaseData, String dataSignature, final AccountModuleApi.OnDataListener<Boolean> onDataListener) {
        if (iVipModel == null) {
            iVipModel = new VipModel();
        }
        iVipModel.requestCheckHuaWeiPayResult(purchaseData, dataSignature, new IVipModel.OnModelListener<Void>() {
            @Override
            public void onSuccess(Void result, int errorCode, String errorMessage) {
                // The outcome of consumption does not change what follows: both onConsumeSucceed
                // and onConsumeFail go on to refresh VIP info.
                IHWHelper.getInstance().consumePurchase(context, purchaseData, new IHWPayListener() {
                    @Override
                    public void onComplete(BuyResultInfo buyResultInfo) {

                    }

                    @Override
                    public void onPurchases(String purchaseData, String dataSignature) {

                    }

                    @Override
                    public void onConsumeSucceed(boolean isBySelf) {
                        LogUtil.e("============AccountModuleApionConsumeSucceed===isPurchases==="+isBySelf);
                        // The refresh runs only for a logged-in user. Otherwise onDataListener
                        // receives no callback from this path.
                        if (AccountModuleStarter.getInstance().isLogin()) {
                            requestVipInfo(context, AccountModuleStarter.getInstance().getFxUserInfo(), onDataListener);
                        }
                    }

                    @Override
                    public void onConsumeFail(boolean isBySelf) {
                        LogUtil.e("============AccountModuleApionConsumeFail===isPurchases==="+isBySelf);
                        if (AccountModuleStarter.getInstance().isLogin()) {
                            requestVipInfo(context, AccountModuleStarter.getInstance().getFxUserInfo(), onDataListener);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                },true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onDataListener.onError(errorCode, errorMessage);
            }
        });
    }
    /**
     * Fetches VIP info for fxUserInfo.userInfoEntity and, on success, mutates the passed
     * fxUserInfo in place. It marks the user as VIP, attaches the returned entity and sets indate
     * before storing the object in AccountModuleStarter and reporting true.
     */
    public void requestVipInfo(Context context, final FxUserInfo fxUserInfo, final AccountModuleApi.OnDataListener<Boolean> onDataListener) {
        if (iLoginModel == null) {
            iLoginModel = new LoginModel();
        }
        iLoginModel.requestVipInfo(context, fxUserInfo.userInfoEntity, new ILoginModel.OnModelListener<VipInfoEntity>() {
            @Override
            public void onSuccess(VipInfoEntity result, int errorCode, String errorMessage) {
                // indate is derived from the device clock, not from the returned VipInfoEntity. A
                // refresh made on day D sets indate to D plus 30 days, formatted with
                // TimeUtil.formatTwo.
                String currentTimeStr = TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatTwo);
                fxUserInfo.indate = TimeUtil.addDay(currentTimeStr, TimeUtil.formatTwo, 30);
                fxUserInfo.isVip = true;
                fxUserInfo.vipInfoEntity = result;
                // The object is saved before the listener is told, so code that reacts to
                // onSucceed(true) already sees the updated user.
                AccountModuleStarter.getInstance().setFxUserInfo(fxUserInfo);
                onDataListener.onSucceed(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onDataListener.onError(errorCode, errorMessage);
            }
        });
    }

}
