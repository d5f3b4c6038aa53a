/*
 * Declares the transport contract for post, get and file upload, each reporting its raw response,
 * progress or failure through an ICallback.
 */
package com.lantelix.commonlibrary.net.proxy;

import java.io.File;
import java.util.Map;

/**
 * 网络请求实现定义
 */

public interface IHttpProcessor {


    void post(String url, Map<String, Object> params, ICallback callback);

    void get(String url, Map<String, Object> params, ICallback callback);

    void upload(String url, Map<String, Object> params,File file, ICallback callback);
}
