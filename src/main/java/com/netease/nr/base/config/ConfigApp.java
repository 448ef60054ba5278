/*
 * Stores one server-config string under KEY_SERVER_CONFIG in the "app" group. getServerConfig
 * returns an empty string when nothing was set or after removeServerConfig.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class ConfigApp implements IPatchBean {

	public static final String KEY_SERVER_CONFIG = "server_config";

	static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
			1, "app");

	public static String getServerConfig() {
		return prefs.get(KEY_SERVER_CONFIG, "");
	}

	public static void setServerConfig(String content) {
		prefs.put(KEY_SERVER_CONFIG, content);
	}

	public static void removeServerConfig() {
		prefs.remove(KEY_SERVER_CONFIG);
	}

}
