/*
 * Reads feature switches from the local ini config through IniConfigController; a switch is on
 * only when the stored text is exactly "true". A missing file, debug mode being off or a read
 * failure all fall back to the given default.
 */
package com.netease.newsreader.framework.config.iniconfig;

/**
 * Desc  : 配置开关类，型如ini的配置文件。
 */

public class ConfigSwitches {

    /**
     * The default is passed as "true" or "false", so an absent key gives back the caller's default
     * unchanged.
     */
    public static boolean isHttpsEnabled(boolean defaultValue) {
        return "true".equals(IniConfigController.getConfigValue("https", "enabled", String.valueOf(defaultValue)));
    }

    public static boolean isGalaxyLogEnabled(boolean defaultValue) {
        return "true".equals(IniConfigController.getConfigValue("galaxy_log", "enabled", String.valueOf(defaultValue)));
    }

    /**
     * Whether requests resolve hosts through the [hosts] section of the local config.
     */
    public static boolean isHostConfigEnabled() {
        return "true".equals(IniConfigController.getConfigValue("hosts", "enabled", "false"));
    }

    /**
     * The address the [hosts] section of the local config gives the domain, or null.
     */
    public static String getHostAddress(String domain) {
        return IniConfigController.getConfigValue("hosts", domain, null);
    }
}
