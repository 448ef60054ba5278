/*
 * Sends a caught throwable to the Logger as an error log entry; null is ignored.
 */
package com.netease.mint.platform.utils;

import com.orhanobut.logger.Logger;

/**
 * 记录捕获到的异常
 */
public class ErrorReporter {

    public static void report(Throwable throwable) {
        if (throwable != null) {
            Logger.e(throwable, "mint error");
        }
    }
}
