package com.netease.newsreader.framework.config.iniconfig;

/**
 * Desc  : 配置开关类，型如ini的配置文件。
 */

public class ConfigSwitches {

    public static boolean isHttpsEnabled(boolean defaultValue) {
        return "true".equals(IniConfigController.getConfigValue("https", "enabled", String.valueOf(defaultValue)));
    }

    public static boolean isGalaxyLogEnabled(boolean defaultValue) {
        return "true".equals(IniConfigController.getConfigValue("galaxy_log", "enabled", String.valueOf(defaultValue)));
    }
}
