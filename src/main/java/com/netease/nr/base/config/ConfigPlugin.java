/*
 * Keeps per-column boolean flags keyed by the caller's column id, plus one "plugin_info" string,
 * in the same "plugin_column_switch" group. Column ids and "plugin_info" therefore share one key
 * space. getPluginInfo returns "" when unset.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class ConfigPlugin implements IPatchBean {

	static PreferenceStore prefs = new PreferenceStore(
			BaseApplication.getInstance(), 1,
			"plugin_column_switch");

	/**
	 * 是否显示某插件
	 * @param Defaultv  默认值
	 */
	public static boolean getPluginByColumnId(String plugin_columnid, boolean Defaultv) {
		return prefs.get(plugin_columnid, Defaultv);
	}

	/**
	 * 设置某插件是否显示
	 */
	public static void setPlugin(String plugin_columnid, boolean isPlugin) {
		prefs.put(plugin_columnid, isPlugin);
	}

	/**
	 * 获得所有的插件信息
	 */
	public static String getPluginInfo() {
		return prefs.get("plugin_info", "");
	}

	/**
	 * 设置所有的插件信息
	 */
	public static void setPluginInfo(String pluginInfo) {
		prefs.put("plugin_info", pluginInfo);
	}

}
