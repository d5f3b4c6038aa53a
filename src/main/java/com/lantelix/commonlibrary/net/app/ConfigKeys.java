/*
 * Keys under which NetInit stores each network setting in its maps.
 */
package com.lantelix.commonlibrary.net.app;

/**
 * 网络配置项
 */
public enum ConfigKeys {
    APPLICATION_CONTEXT,
    API_HOST,
    REQ_TIMEOUT,
    CACHE,
    COMMON_HEADERS
}
