/*
 * Drives account login as a chain of asynchronous requests, each started from the previous step's
 * success callback: a HW or WX access token, WX user info, then a ticket (requestTgt), a service
 * ticket (requestSt), user info, sign info, a login token and finally VIP info. A progress dialog
 * is shown at the start, and each failure branch ends the chain with a toast and closes the
 * dialog. The last step stores an FxUserInfo on AccountModuleStarter and finishes the account
 * screen. Requests go through the model created in the constructor, except the login token, which
 * is fetched with HttpHelper directly. View callbacks first check that iView and its referent
 * still exist, so a response arriving after the view is gone is dropped.
 */
package com.fx.reader.accountmodule.presenter;

import android.content.Context;

import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.accountmodule.entity.VipInfoEntity;
import com.fx.reader.accountmodule.AccountModuleApi;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.entity.HuaWeiAccessTokenInfoEntity;
import com.fx.reader.accountmodule.entity.SignInfoEntity;
import com.fx.reader.accountmodule.entity.VipTokenEntity;
import com.fx.reader.accountmodule.entity.WXAccessTokenInfoEntity;
import com.fx.reader.accountmodule.entity.WXUserInfoEntity;
import com.fx.reader.accountmodule.model.ILoginModel;
import com.fx.reader.accountmodule.model.LoginModel;
import com.fx.reader.accountmodule.qqapi.IQQHelper;
import com.fx.reader.accountmodule.utils.XmlUtil;
import com.fx.reader.accountmodule.view.IAccountContract;
import com.google.gson.Gson;
import com.lantelix.commonlibrary.common.Constants;
import com.lantelix.commonlibrary.common.presenter.BasePresenter;
import com.lantelix.commonlibrary.log.LogUtil;
import com.lantelix.commonlibrary.net.ResultCode;
import com.lantelix.commonlibrary.net.proxy.HttpCallback;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;
import com.lantelix.commonlibrary.utils.StringUtil;
import com.lantelix.commonlibrary.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * T is bounded to ILoginView, so the view methods used here, including finishAccountActivity, are
 * called on iView.get() without casts.
 */
public class LoginPresenter<T extends IAccountContract.ILoginView> extends BasePresenter<T> {

    /**
     * Created once in the constructor and used by each model-backed step; results come back
     * through OnModelListener callbacks, which decide whether the chain continues.
     */
    ILoginModel iLoginModel;

    public LoginPresenter() {
        iLoginModel = new LoginModel();
    }


    /**
     * Takes the HW authorization code plus profile fields from sign-in. A non-empty access token
     * is packed with the profile into a JSON string such as {accessToken, nickName, headUrl, sex},
     * which becomes the username for requestTgt, with the type tag as the password.
     */
    public void requestHWAccessToken(final Context context, String authcode, final String displayName, final String photoUrl, final int gender) {
        if (iView == null || iView.get() == null) return;
        iView.get().showProgressDialog();
        iLoginModel.requestHWAccessToken(context, authcode, new ILoginModel.OnModelListener<HuaWeiAccessTokenInfoEntity>() {
            @Override
            public void onSuccess(HuaWeiAccessTokenInfoEntity data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                // A null data object or a failing JSON put lands in the catch, which ends the
                // chain the same way an empty token does.
                try {
                    if (StringUtil.isEmpty(data.access_token)) {
                        iView.get().doToast("华为授权失败");
                        iView.get().closeProgressDialog();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accessToken", data.access_token);
                    jsonObject.put("nickName", displayName);
                    jsonObject.put("headUrl", photoUrl);
                    jsonObject.put("sex", gender);

                    // The ticket request runs asynchronously, so the two preferences below are
                    // written right after it starts, before its outcome is known.
                    requestTgt(context, jsonObject.toString(), "OPEN_ID_TYPE_HuaWei");

                    // userName keeps the JSON credential and userPwd the type tag, the same pair
                    // just passed to requestTgt.
                    SharedPreferencesUtil.getInstance(context).putString(Constants.userName, jsonObject.toString());
                    SharedPreferencesUtil.getInstance(context).putString(Constants.userPwd, "OPEN_ID_TYPE_HuaWei");

                } catch (Exception e) {
                    iView.get().doToast("华为授权失败");
                    iView.get().closeProgressDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().doToast(msg);
                iView.get().closeProgressDialog();
            }
        });
    }

    /**
     * Exchanges the WX authorization code for a token entity and hands the whole entity to
     * requestWXUserInfo, which passes it to the model for the user lookup and later uses its
     * refresh_token as the ticket username.
     */
    public void requestWXAccessToken(final Context context, String authcode) {
        if (iView == null || iView.get() == null) return;
        iView.get().showProgressDialog();
        iLoginModel.requestWXAccessToken(context, authcode, new ILoginModel.OnModelListener<WXAccessTokenInfoEntity>() {
            @Override
            public void onSuccess(WXAccessTokenInfoEntity wxAccessTokenInfoEntity, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                try {
                    if (StringUtil.isEmpty(wxAccessTokenInfoEntity.access_token)) {
                        iView.get().doToast("微信授权失败");
                        iView.get().closeProgressDialog();
                        return;
                    }
                    requestWXUserInfo(context, wxAccessTokenInfoEntity);
                } catch (Exception e) {
                    iView.get().doToast("微信授权失败");
                    iView.get().closeProgressDialog();
                }


            }

            @Override
            public void onError(int code, String msg) {

                if (iView == null || iView.get() == null) return;
                iView.get().doToast(msg);
                iView.get().closeProgressDialog();
            }
        });
    }

    /**
     * Continues only when the returned user info has a non-empty openid. The openid itself is not
     * passed on: the refresh token from the earlier step is the credential sent to requestTgt and
     * stored in preferences.
     */
    public void requestWXUserInfo(final Context context, final WXAccessTokenInfoEntity wxAccessTokenInfoEntity) {
        if (iView == null || iView.get() == null) return;
        iView.get().showProgressDialog();
        iLoginModel.requestWXUserInfo(wxAccessTokenInfoEntity, new ILoginModel.OnModelListener<WXUserInfoEntity>() {
            @Override
            public void onSuccess(WXUserInfoEntity wxUserInfoEntity, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                try {
                    if (StringUtil.isEmpty(wxUserInfoEntity.openid)) {
                        iView.get().doToast("获取微信用户信息失败");
                        iView.get().closeProgressDialog();
                        return;
                    }

                    requestTgt(context, wxAccessTokenInfoEntity.refresh_token, "OPEN_ID_TYPE_WeiXin");

                    SharedPreferencesUtil.getInstance(context).putString(Constants.userName, wxAccessTokenInfoEntity.refresh_token);
                    SharedPreferencesUtil.getInstance(context).putString(Constants.userPwd, "OPEN_ID_TYPE_WeiXin");

                } catch (Exception e) {
                    iView.get().doToast("获取微信用户信息失败");
                    iView.get().closeProgressDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().doToast(msg);
                iView.get().closeProgressDialog();
            }
        });
    }

    /**
     * First step shared by every login kind. Username and password may be real account credentials
     * or, from the third-party flows, a token payload and an OPEN_ID_TYPE tag. A ticket that
     * passes the length check goes on to requestSt; any other result ends the chain.
     */
    public void requestTgt(final Context context, String username, String password) {
        if (iView == null || iView.get() == null) return;
        iView.get().showProgressDialog();
        iLoginModel.requestTgt(username, password, new ILoginModel.OnModelListener<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                // only a ticket of 71 to 79 characters is accepted as valid
                if (StringUtil.isEmpty(data) || data.length() <= 70 || data.length() >= 80) {
                    iView.get().doToast("登陆失败，用户名或者密码错误");
                    iView.get().closeProgressDialog();
                    return;
                }
                // A 75-character ticket, for example, passes the check and reaches this call,
                // while one of 70 or 80 characters stops above. Because of the short-circuit,
                // length is read only after isEmpty returned false.
                requestSt(context,data);
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                // Only a lost connection gets its own message; every other error code is reported
                // as a wrong username or password.
                if (code == ResultCode.NET_DISCONNECTED.code) {
                    iView.get().doToast(ResultCode.NET_DISCONNECTED.msg);
                } else {
                    iView.get().doToast("登陆失败，用户名或者密码错误");
                }
                iView.get().closeProgressDialog();
            }
        });
    }

    public void requestSt(final Context context,String TGT) {
        // Does not show the dialog again; it relies on the one opened by requestTgt, and the TGT
        // received here is carried on so later steps can store it and use it.
        iLoginModel.requestSt(TGT, new ILoginModel.OnModelListener<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                // only a service ticket of 41 to 49 characters is accepted as valid
                if (StringUtil.isEmpty(data) || data.length() <= 40 || data.length() >= 50) {
                    iView.get().doToast("登陆失败，用户名或者密码错误");
                    iView.get().closeProgressDialog();
                    return;
                }
                // A 45-character service ticket, for example, reaches this call; the TGT travels
                // with it for the sign-info and token steps.
                requestUserInfo(context, data,TGT);
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().doToast(msg);
                iView.get().closeProgressDialog();

            }
        });
    }

    /**
     * st is the service ticket. The response body is XML.
     */
    public void requestUserInfo(final Context context, String st,String TGT) {
        iLoginModel.requestUserInfo(st, TGT, new ILoginModel.OnModelListener<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                if (StringUtil.isEmpty(data)) {
                    iView.get().doToast("登陆失败，用户名或者密码错误");
                    iView.get().closeProgressDialog();
                    return;
                }

                try {
                    // The XML attributes become a map, which Gson writes to JSON and reads back
                    // into UserInfoEntity, so map keys are matched to entity fields by Gson's
                    // field naming. Any parse failure is reported like bad credentials.
                    Map<String, Object> map = XmlUtil.extractCustomAttributes(data);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    UserInfoEntity userInfoEntity = gson.fromJson(json, UserInfoEntity.class);

                    requestSignInfo(context, userInfoEntity,TGT);

                } catch (Exception e) {
                    iView.get().doToast("登陆失败，用户名或者密码错误");
                    iView.get().closeProgressDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().doToast(msg);
                iView.get().closeProgressDialog();
            }
        });
    }

    /**
     * Checks the account's sign state before finishing. A signOut answer aborts the login;
     * otherwise the login token step runs, and only its success leads on to requestVipInfo.
     */
    public void requestSignInfo(final Context context, final UserInfoEntity userInfoEntity, final String tgt) {
        iLoginModel.requestSignInfo(userInfoEntity, tgt, new ILoginModel.OnModelListener<SignInfoEntity>() {
            @Override
            public void onSuccess(SignInfoEntity data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                // When signOut is set, the login stops here with a message and QQ logout runs.
                if (data.signOut) {
                    IQQHelper.getInstance().qqlogout(context);
                    iView.get().doToast("登陆失败，请重新登录");
                    iView.get().closeProgressDialog();
                } else {
                    // VIP info is requested only after a token is obtained. On error the login
                    // ends with the error's message.
                    requestAvoidLoginToken(tgt, new AccountModuleApi.OnDataListener<String>() {
                        @Override
                        public void onError(int code, String desc) {
                            if (iView == null || iView.get() == null) return;
                            iView.get().doToast(desc);
                            iView.get().closeProgressDialog();
                        }

                        @Override
                        public void onSucceed(String s) {
                            requestVipInfo(context, userInfoEntity, tgt);
                        }
                    },context);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().doToast(msg);
                iView.get().closeProgressDialog();

            }
        });
    }


    /**
     * Stores the ticket under the ticket key before the request, so it is kept even if the request
     * fails. Results go to the listener rather than to the view, so there is no iView check here
     * and toasts and the dialog are left to the caller.
     */
    public void requestAvoidLoginToken(String ticket, final AccountModuleApi.OnDataListener<String> onDataListener, final Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("ticket", ticket);
        SharedPreferencesUtil.getInstance(context).putString("ticket", ticket);
        HttpHelper.obtain().get("https://api.service.example/auth/mconverGetToken", map, new HttpCallback<VipTokenEntity>(true) {
            @Override
            public void onSuccess(VipTokenEntity data, int code, String msg) {
                // An empty token is turned into the ERROR_RESPONSE_NULL result so that the
                // caller's error path runs.
                if (StringUtil.isEmpty(data.token)) {
                    onDataListener.onError(ResultCode.ERROR_RESPONSE_NULL.code, ResultCode.ERROR_RESPONSE_NULL.msg);
                    return;
                }
                // The token is kept under login_token and also embedded in an SSO login URL that
                // is handed to the listener.
                SharedPreferencesUtil.getInstance(context).putString("login_token", data.token);
                LogUtil.e("tokenSuccess");
                String strurl = "https://sso.service.example/sso/login?token=" + data.token;
                onDataListener.onSucceed(strurl);
            }

            @Override
            public void onError(int code, String msg) {
                onDataListener.onError(code, msg);
            }
        });
    }

    /**
     * Ends the chain either way. Success and error both build an FxUserInfo, store it on
     * AccountModuleStarter, close the dialog and finish the account activity; only the success
     * path marks the user as VIP and attaches the VIP entity.
     */
    public void requestVipInfo(final Context context, final UserInfoEntity userInfoEntity, final String tgt) {
        iLoginModel.requestVipInfo(context, userInfoEntity, new ILoginModel.OnModelListener<VipInfoEntity>() {
            @Override
            public void onSuccess(VipInfoEntity data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                FxUserInfo fxUserInfo = new FxUserInfo();
                fxUserInfo.tgt = tgt;
                // indate is the current time formatted with formatTwo and moved 30 days ahead, so
                // a login on day D records D plus 30 days in that same format.
                fxUserInfo.indate = TimeUtil.addDay(TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatTwo), TimeUtil.formatTwo, 30);
                fxUserInfo.userInfoEntity = userInfoEntity;
                fxUserInfo.isVip = true;
                fxUserInfo.vipInfoEntity = data;

                AccountModuleStarter.getInstance().setFxUserInfo(fxUserInfo);
                iView.get().closeProgressDialog();
                iView.get().finishAccountActivity();
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                FxUserInfo fxUserInfo = new FxUserInfo();
                fxUserInfo.tgt = tgt;
                fxUserInfo.indate = TimeUtil.addDay(TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatTwo), TimeUtil.formatTwo, 30);
                fxUserInfo.userInfoEntity = userInfoEntity;
                // A VIP lookup error does not fail the login; the user is stored as non-VIP with
                // the same 30-day indate.
                fxUserInfo.isVip = false;
                AccountModuleStarter.getInstance().setFxUserInfo(fxUserInfo);
                iView.get().closeProgressDialog();
                iView.get().finishAccountActivity();
            }
        });
    }
}
