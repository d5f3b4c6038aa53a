/*
 * Holds one Tencent QQ SDK client for QQ login, session restore and user-info requests. init must
 * be called first, since every method except qqlogout uses mTencent, which stays null until then.
 */
package com.fx.reader.accountmodule.qqapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class IQQHelper {
	public Tencent mTencent;

	private IQQHelper() {

	}

	/**
	 * The holder class creates the instance lazily on the first getInstance call, and the JVM's
	 * class initialization makes that thread-safe.
	 */
	private static class IQQHelperHolder {
		private static final IQQHelper instance = new IQQHelper();
	}

	public static IQQHelper getInstance() {
		return IQQHelperHolder.instance;
	}

	public void init(Context context) {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
	}

	/**
	 * 检查设备中是否存安装QQ
	 */
	public boolean isQQInstalled(Context context) {
		return mTencent.isQQInstalled(context);
	}

	/**
	 * A saved session is restored only when all three values are non-empty. Any exception from the
	 * SDK calls is swallowed.
	 */
	public void initOpenidAndToken(String rememberQQToken, String rememberExpiresIn, String rememberOpenId) {
		try {
			if (TextUtils.isEmpty(rememberQQToken) || TextUtils.isEmpty(rememberExpiresIn) || TextUtils.isEmpty(rememberOpenId))
				return;
			else {
				mTencent.setAccessToken(rememberQQToken, rememberExpiresIn);
				mTencent.setOpenId(rememberOpenId);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * QQ登录授权
	 */
	public void qqLogin(Context context, IUiListener loginListener) {
		// A valid cached session goes straight to the listener's onComplete with no login screen.
		// Otherwise login runs with scope "all", which needs context to be an Activity because of
		// the cast.
		if (mTencent.checkSessionValid("YOUR_QQ_APP_ID")) {
			loginListener.onComplete(mTencent.loadSession("YOUR_QQ_APP_ID"));
		} else {
			mTencent.login((Activity) context, "all", loginListener, true);
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getQQUserInfo(Context context, IUiListener listener) {
		// The request uses the token mTencent currently holds, set by a login or by
		// initOpenidAndToken.
		UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());
		mInfo.getUserInfo(listener);
	}

	/**
	 * 清除缓存信息
	 */
	public void qqlogout(Context context) {
		if (mTencent != null) {
			mTencent.logout(context);
		}
	}

	public void detach() {
	}
}
