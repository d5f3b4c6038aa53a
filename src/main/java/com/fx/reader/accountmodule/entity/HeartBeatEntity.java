/*
 * Plain data holder for a heartbeat reply, carrying one sign-out flag.
 */
package com.fx.reader.accountmodule.entity;

public class HeartBeatEntity {
    public boolean signOut;     //是否被踢下线
}
