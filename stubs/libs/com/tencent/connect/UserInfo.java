// Stands in for the QQ connect SDK's UserInfo (com.tencent.connect.UserInfo), which is not served. Plain stand-in: no
// QQ service is reachable here, so the profile request always fails.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "无法连接QQ服务", "openid=" + token.getOpenId()));
    }
}
