package com.lantelix.commonlibrary.net.proxy;

/**
 * 网络请求回调扩展封装
 */

public interface ICallback {

    /**
     * 成功回调
     *
     * @param result 响应体原始字符串
     */
    void onSuccess(String result);

    /**
     * 加载中
     *
     * @param loadedBytes 已加载
     * @param totalBytes  总共
     */
    void onLoading(long loadedBytes, long totalBytes);


    /**
     * 失败回调
     *
     * @param code      状态码
     * @param message   提示信息
     * @param errorBody 服务器或其他在响应体中返回的错误信息
     */
    void onFailure(int code, String message, String errorBody);


}
