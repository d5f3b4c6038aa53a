/*
 * Listener for a failed request's status code, message and error-body text.
 */
package com.lantelix.commonlibrary.net.retrofit.callback;

public interface IFailure {
    void onFailure(int code, String msg, String errorBody);
}
