/*
 * Reads the limit through ConfigReader on every call, with no caching. Surrounding spaces are
 * trimmed, so " 42 " gives 42.
 */
package com.netease.util.config;

import com.netease.nr.base.activity.BaseApplication;

/**
 * Limits read from the build config (ntescfg).
 */
public class ConfigManager {

    /**
     * The configured upper limit (key segment_count_limit); 0, meaning no limit, when it is not set or not a number.
     */
    public static int getCountLimit() {
        String value = ConfigReader.getProperty(BaseApplication.getInstance(), "segment_count_limit");
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
