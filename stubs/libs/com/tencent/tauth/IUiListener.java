// Stands in for the QQ connect SDK's IUiListener (com.tencent.tauth.IUiListener), which is not served: the answer of a
// QQ sign-in or user-info call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
