// Stands in for the QQ connect SDK's Tencent (com.tencent.tauth.Tencent), which is not served. Plain stand-in: there is
// no QQ app here, so sign-in always fails; it only keeps the session values the app restores.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean checkSessionValid(String appId) {
        return this.appId.equals(appId) && accessToken != null && openId != null;
    }

    public JSONObject loadSession(String appId) {
        JSONObject session = new JSONObject();
        try {
            session.put("access_token", accessToken);
            session.put("openid", openId);
            session.put("expires_in", expiresIn);
        } catch (JSONException e) {
            // Keys are fixed non-null strings; put does not fail here.
        }
        return session;
    }

    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        listener.onError(new UiError(-1, "未安装QQ", null));
    }

    public QQToken getQQToken() {
        return new QQToken(appId, accessToken, openId);
    }

    public void logout(Context context) {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }
}
