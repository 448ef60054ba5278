/*
 * Stores two values per numeric plugin id in "plugin_conf": a boolean flag and a long time. Their
 * keys are built by formatting the id into KEY_PLUGIN_NEW_FROMAT or KEY_PLUGIN_TIME. Each getter
 * returns the caller's default when its key is absent.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class ConfigPluginCon implements IPatchBean {

    static PreferenceStore prefs = new PreferenceStore(
            BaseApplication.getInstance(), 1,
            "plugin_conf");

    /**
     * For example, plugin id 7 gives the key "plugin_7_new".
     */
    public final static String KEY_PLUGIN_NEW_FROMAT = "plugin_%d_new";
    /**
     * For example, id 7 gives "plugin_7_new_last_time"; because the suffixes differ, this key
     * never equals a flag key for any id.
     */
    public final static String KEY_PLUGIN_TIME = "plugin_%d_new_last_time";


    public static boolean getPluginById(int pluginid, boolean Defaultv) {
        return prefs.get(String.format(KEY_PLUGIN_NEW_FROMAT, pluginid), Defaultv);
    }

    public static void setPlugin(int pluginid, boolean show) {
        prefs.put(String.format(KEY_PLUGIN_NEW_FROMAT, pluginid), show);
    }

    public static long getPluginTimeById(int pluginid, long Defaultv) {
        return prefs.get(String.format(KEY_PLUGIN_TIME, pluginid), Defaultv);
    }

    public static void setPluginTime(int pluginid, long time) {
        prefs.put(String.format(KEY_PLUGIN_TIME, pluginid), time);
    }

}
