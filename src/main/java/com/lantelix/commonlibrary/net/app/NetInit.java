/*
 * Collects network settings in a builder and publishes them to one static map. init stores the
 * application context, the with/set methods add entries to this instance's pending map, and only
 * configure copies them into CONFIGS, replacing earlier values under the same keys.
 * getConfiguration reads that shared map and returns null for any key not yet configured, so
 * readers must run after configure.
 */
package com.lantelix.commonlibrary.net.app;

import android.content.Context;

import java.util.HashMap;

import okhttp3.Cache;
import okhttp3.Headers;

/**
 * 网络配置初始化
 */
public final class NetInit {

    private static final HashMap<Object, Object> CONFIGS = new HashMap<>();

    private final HashMap<Object, Object> pending = new HashMap<>();

    private NetInit(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // init is not retained by the static map.
        pending.put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
    }

    public static NetInit init(Context context) {
        return new NetInit(context);
    }

    public NetInit withApiHost(String host) {
        pending.put(ConfigKeys.API_HOST, host);
        return this;
    }

    /**
     * 超时时间，单位毫秒
     */
    public NetInit setTimeout(long timeout) {
        // Stored as a boxed Long, so readers must ask for a Long.
        pending.put(ConfigKeys.REQ_TIMEOUT, timeout);
        return this;
    }

    public NetInit setCache(Cache cache) {
        pending.put(ConfigKeys.CACHE, cache);
        return this;
    }

    public NetInit setCommonHeaders(Headers headers) {
        pending.put(ConfigKeys.COMMON_HEADERS, headers);
        return this;
    }

    /**
     * 使以上配置生效
     */
    public void configure() {
        CONFIGS.putAll(pending);
    }

    /**
     * Unchecked cast: the caller's target type decides the cast, so a type mismatch fails with
     * ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getConfiguration(Object key) {
        return (T) CONFIGS.get(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }
}
