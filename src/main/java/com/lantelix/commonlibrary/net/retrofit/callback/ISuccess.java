package com.lantelix.commonlibrary.net.retrofit.callback;

/**
 * 请求结果回调
 */
public interface ISuccess {
    /** success */
    void onSuccess(String response);
}
