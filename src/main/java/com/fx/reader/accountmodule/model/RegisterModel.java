/*
 * Implements IRegisterModel with one POST per call through HttpHelper; each request is built on
 * AccountHttpUrl.getCommonParams and relays success and error to the listener unchanged. The SMS
 * path takes two calls in order: doSendMessage first, then doCheckVerify with the code the user
 * received.
 */
package com.fx.reader.accountmodule.model;

import com.fx.reader.accountmodule.AccountHttpUrl;
import com.fx.reader.accountmodule.entity.RegisterEntity;
import com.lantelix.commonlibrary.net.proxy.HttpCallback;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;

import java.util.Map;

public class RegisterModel implements IRegisterModel {

    /**
     * Account registration: the three inputs go out under nickname, username and password, and the
     * parsed reply is a RegisterEntity.
     */
    @Override
    public void doRegister(String nickName, String userAccount, String userPwd, final OnModelListener<RegisterEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("nickname", nickName);
        params.put("username", userAccount);
        params.put("password", userPwd);
        HttpHelper.obtain().post(AccountHttpUrl.SCANNEDKING_REGIST, params, new HttpCallback<RegisterEntity>(true) {
            @Override
            public void onSuccess(RegisterEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Requests a verification code for the number; with the Void type only code and msg carry
     * information for the listener.
     */
    @Override
    public void doSendMessage(String mobile, final OnModelListener<Void> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("mobile", mobile);
        HttpHelper.obtain().post(AccountHttpUrl.SCANNEDKING_SEND_VERIFY_CODE, params, new HttpCallback<Void>(true) {
            @Override
            public void onSuccess(Void data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Submits the received code under the key code, along with the password and nickname, so on
     * the SMS path this call, not doRegister, carries the account details.
     */
    @Override
    public void doCheckVerify(String mobile, String verifyCode, String accountPwd, String nickName, final OnModelListener<Void> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("mobile", mobile);
        params.put("code", verifyCode);
        params.put("password", accountPwd);
        params.put("nickname", nickName);
        HttpHelper.obtain().post(AccountHttpUrl.SCANNEDKING_REGIST_VERIFY_CODE, params, new HttpCallback<Void>(true) {
            @Override
            public void onSuccess(Void data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }
}
