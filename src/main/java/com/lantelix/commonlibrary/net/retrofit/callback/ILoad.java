/*
 * Listener reporting load progress as an amount done against a total.
 */
package com.lantelix.commonlibrary.net.retrofit.callback;

/**
 * 进度监听器
 */
public interface ILoad {
    void onLoading(long progress, long total) ;
}
