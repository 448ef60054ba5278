/*
 * Freshness grades a HostRecord reports from getCacheStatus, none through fully cached.
 */
package com.netease.hearttouch.hthttpdns.model;

public enum CacheStatus {
    NOCACHE,
    EXPIRED,
    CACHED,
    EXPIRING //超过缓存长度75%
}
