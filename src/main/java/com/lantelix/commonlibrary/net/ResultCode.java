/*
 * Pairs each request outcome with a numeric code and a message: zero means success, and negative
 * values mean local failures such as an empty response, a parse error or a lost network.
 */
package com.lantelix.commonlibrary.net;

/**
 * 请求结果状态码
 */
public enum ResultCode {
    OK_0(0, "成功"),
    UNKNOW(-1, "未知错误"),
    ERROR_RESPONSE_NULL(-2, "返回数据为空"),
    ERROR_RESPONSE_PARSE(-3, "数据解析失败"),
    NET_DISCONNECTED(-4, "网络连接已断开，请检查网络");

    public final int code;
    public final String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
