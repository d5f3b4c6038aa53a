/*
 * Contract for registration calls, answering through OnModelListener. doSendMessage asks for a
 * verification code for a mobile number, doCheckVerify then submits that code together with the
 * password and nickname, and doRegister registers by account name instead.
 */
package com.fx.reader.accountmodule.model;

import com.fx.reader.accountmodule.entity.RegisterEntity;

public interface IRegisterModel {

    interface OnModelListener<T> {
        void onSuccess(T t, int code, String msg);

        void onError(int code, String msg);
    }

    //注册
    void doRegister(String nickName, String userAccount, String userPwd, OnModelListener<RegisterEntity> onModelListener);

    //发送验证码
    void doSendMessage(String mobile, OnModelListener<Void> onModelListener);

    //校验验证码
    void doCheckVerify(String mobile, String verifyCode, String accountPwd, String nickName, OnModelListener<Void> onModelListener);
}
