/*
 * Sync feature switch that always reports disabled. reset, configure and requestSync have empty
 * bodies.
 */
package com.netease.nr.biz.pc.sync;

public class SyncFeatureFlags {

    public static void reset() {

    }

    public static boolean isEnabled() {
        return false;
    }

    public static void configure(boolean modifyNick, boolean modifyAvatar) {

    }

    public static void requestSync() {

    }
}
