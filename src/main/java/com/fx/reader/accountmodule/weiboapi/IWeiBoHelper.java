/*
 * Process-wide singleton around the Weibo SDK's IWBAPI. init builds and registers the API once,
 * and detach clears it so the next init builds it again. init must run before isWeiBoInstalled or
 * startClientAuth, and the activity's results must be forwarded to onActivityResult so the SDK can
 * finish authorisation.
 */
package com.fx.reader.accountmodule.weiboapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class IWeiBoHelper {
    private IWBAPI mWBAPI;


    private IWeiBoHelper() {

    }

    public static IWeiBoHelper getInstance() {
        return IWeiBoHelperHolder.instance;
    }

    /**
     * Holder idiom: the instance is created lazily on first getInstance, and class loading makes
     * that thread-safe.
     */
    private static class IWeiBoHelperHolder {
        private static final IWeiBoHelper instance = new IWeiBoHelper();
    }

    /**
     * Because of the null guard, repeated calls keep the instance registered with the first
     * context.
     */
    public void init(Context activity) {
        if (mWBAPI == null) {
            final String appKey = "YOUR_WEIBO_APP_KEY".trim();//微博开放平台appKey
            final String redirectUrl = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth".trim();//微博开放平台中高级信息对应的授权回调地址，不可为空
            // Comma-separated list of the permissions requested at authorisation.
            final String scope = "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write".trim();//支持登录之后的所拥有的权限
            AuthInfo authInfo = new AuthInfo(activity, appKey, redirectUrl, scope);
            mWBAPI = WBAPIFactory.createWBAPI(activity);
            mWBAPI.registerApp(activity, authInfo);
            mWBAPI.setLoggerEnable(true);
        }
    }

    /**
     * @see android.app.Activity#onActivityResult
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results that arrive before init or after detach are ignored.
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Needs init first, since mWBAPI is otherwise null.
     */
    public boolean isWeiBoInstalled() {
        return mWBAPI.isWBAppInstalled();
    }

    public void startClientAuth(Activity activity, WbAuthListener listener) {
        mWBAPI.authorizeClient(activity, listener);
    }


    public void detach() {
        mWBAPI = null;
    }
}
