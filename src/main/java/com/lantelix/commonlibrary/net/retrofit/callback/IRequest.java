package com.lantelix.commonlibrary.net.retrofit.callback;

/**
 * 请求开始与结束的回调
 */
public interface IRequest {
    /** begin */
    void onRequestStart();
    /** end */
    void onRequestEnd();
}
