/*
 * Persists one int theme type under "themeType" in "theme_pref". getThemeType returns the caller's
 * default until setThemeType has run once.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

/**
 * 保存主题设置
 */
public class ConfigTheme implements IPatchBean {

    static PreferenceStore prefs = new PreferenceStore(
            BaseApplication.getInstance(), 1,
            "theme_pref");

    public static int getThemeType(int Defaultv) {
        return prefs.get("themeType", Defaultv);
    }

    public static void setThemeType(int theme) {
        prefs.put("themeType", theme);
    }

}
