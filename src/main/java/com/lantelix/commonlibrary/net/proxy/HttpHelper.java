/*
 * Forwards every post, get and upload call unchanged to a single IHttpProcessor kept in a static
 * field, so callers use one shared helper while the real transport is supplied from outside.
 * obtain lazily creates the one instance under a class lock. init must run before any request,
 * because the forwarding methods call the stored processor directly.
 */
package com.lantelix.commonlibrary.net.proxy;

import java.io.File;
import java.util.Map;

/**
 * 网络请求代理，具体请求交给init时传入的IHttpProcessor
 */
public class HttpHelper implements IHttpProcessor {

    /**
     * Static, so a later init replaces the processor for every caller, including instances already
     * obtained.
     */
    private static IHttpProcessor mIHttpProcessor;
    private static HttpHelper instance;

    private HttpHelper() {
    }

    public static void init(IHttpProcessor httpProcessor) {
        mIHttpProcessor = httpProcessor;
    }

    public static HttpHelper obtain() {
        synchronized (HttpHelper.class) {
            if (instance == null) {
                instance = new HttpHelper();
            }
        }
        return instance;
    }

    @Override
    public void post(String url, Map<String, Object> params, ICallback callback) {
        mIHttpProcessor.post(url, params, callback);
    }

    @Override
    public void get(String url, Map<String, Object> params, ICallback callback) {
        mIHttpProcessor.get(url, params, callback);
    }

    @Override
    public void upload(String url, Map<String, Object> params, File file, ICallback callback) {
        mIHttpProcessor.upload(url, params, file, callback);
    }
}
