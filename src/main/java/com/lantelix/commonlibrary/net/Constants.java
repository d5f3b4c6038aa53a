/*
 * Holds network constants; REQ_TIMEOUT is thirty seconds in milliseconds.
 */
package com.lantelix.commonlibrary.net;

public class Constants {

    /**
     * description : 请求超时时间
     */
    public static final int REQ_TIMEOUT = 30 * 1000;//30s


}
