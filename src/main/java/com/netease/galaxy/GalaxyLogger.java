/*
 * Sends SDK log messages to Logger under one fixed tag, dropping them unless setEnabled(true) was
 * called.
 */
package com.netease.galaxy;

import com.netease.newsreader.framework.log.Logger;

/**
 * Galaxy SDK 输出日志封装，仅在开启时打印日志
 */
public class GalaxyLogger {
    /**
     * Off by default, so nothing is logged until enabled.
     */
    private static boolean enabled = false;

    static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void logInfo(String msg) {
        if (enabled)
            Logger.info("NETEASE GALAXY", msg);
    }

    public static void logDebug(String msg) {
        if (enabled)
            Logger.debug("NETEASE GALAXY", msg);
    }
}
