/*
 * Reads and writes per-plugin on/off flags kept in ConfigPluginCon; isPluginEnabled passes true as
 * the default for a plugin with no stored value.
 */
package com.netease.nr.biz.plugin.switches;

import com.netease.nr.base.config.ConfigPluginCon;

/**
 * 系统插件的开关
 */
public class PluginSwitch {
    /**
     * 系统插件是否支持
     */
    public static boolean isPluginEnabled(int pluginId) {
        return checkPluginEnabled(pluginId, true);
    }

    // 插件 10001 始终视为未开启
    public static boolean checkPluginEnabled(int pluginId,  boolean defaultValue) {
        // The check short-circuits, so for 10001 the stored config is never read.
        return 10001 != pluginId && ConfigPluginCon.getPluginById(pluginId, defaultValue);
    }

    /**
     * 关闭插件
     *
     * @return 是否关闭成功
     */
    public static boolean disablePlugin(int pluginId) {
        // Returns true only when the plugin was enabled beforehand and has now been switched off.
        // For a plugin that is already disabled, including 10001, it writes nothing and returns
        // false.
        boolean result = false;
        if (isPluginEnabled(pluginId)) {
            ConfigPluginCon.setPlugin(pluginId, false);
            result = true;
        }
        return result;
    }

    public static void setPluginEnabled(int pluginId, boolean enabled){
        ConfigPluginCon.setPlugin(pluginId, enabled);
    }
}
