/*
 * Persists version-related flags in one ConfigStore named VERSTION_PREF: a first-start flag for
 * each app version, plus the version and accompanying interval string for the suppressed update
 * prompt. The store is opened once in a static initializer, so BaseApplication.getInstance() must
 * already return the application when the class is first touched. Every accessor reads or writes a
 * fixed key, except the first-start pair, which build their key from the running version name.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.ConfigStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

/**
 * 配置项模块：版本相关配置
 */
public class ConfigVersion implements IPatchBean {
    /**
     * 是否第一次运行当前版本的app
     */
    public static String VERSTION_FIRST_START_APP_KEY = "first_start_%s_app_key";
    /**不再提示升级弹框的版本号*/
    public static String VERSION_UPDATE_GUIDE_POPUP_KEY = "version_install_guide_key";
    /**不再提示升级弹框的时间戳*/
    public static String VERSION_UPDATE_GUIDE_POPUP_INTERVAL_INFO = "version_install_guide_interval_info";

    static ConfigStore prefs = null;
    static {
        prefs = new ConfigStore(BaseApplication.getInstance(), 1, "VERSTION_PREF");
    }


    public static boolean getVersionFirstStart(boolean def) {
        // The version name is formatted through the version_format string resource and then
        // substituted for %s, so each version name gets its own key; after an upgrade the new key
        // is absent and def is returned.
        return prefs.getBoolean(String.format(VERSTION_FIRST_START_APP_KEY, String.format(BaseApplication.getInstance().getString(R.string.version_format), SystemUtils.getAppVersionName())), def);
    }

    public static void setVersionFirstStart(boolean first) {
        prefs.putBoolean(String.format(VERSTION_FIRST_START_APP_KEY, String.format(BaseApplication.getInstance().getString(R.string.version_format), SystemUtils.getAppVersionName())), first);
    }

    /**
     * 设置本次版本更新中不再提示用户的版本号
     */
    public static void setNeverShowUpdatePopupVersion(float ver) {
        prefs.putFloat(VERSION_UPDATE_GUIDE_POPUP_KEY, ver);
    }

    /**
     * 获取不再提示用户的版本号
     */
    public static float getNeverShowUpdatePopupVersion(float def) {
        return prefs.getFloat(VERSION_UPDATE_GUIDE_POPUP_KEY, def);
    }

    /**
     * 删除"不再提示升级弹框的版本号"
     */
    public static void removeNeverShowUpdatePopupVersion() {
        prefs.remove(VERSION_UPDATE_GUIDE_POPUP_KEY);
    }

    /**
     * 与"不再提示升级弹框的版本号"相伴的时间
     */
    public static void setUpdateGuidePopupIntervalInfo(String ver) {
        prefs.putString(VERSION_UPDATE_GUIDE_POPUP_INTERVAL_INFO, ver);
    }

    /**
     * 与"不再提示升级弹框的版本号"相伴随的时间
     */
    public static String getUpdateGuidePopupIntervalInfo(String def) {
        return prefs.getString(VERSION_UPDATE_GUIDE_POPUP_INTERVAL_INFO, def);
    }

    public static boolean isEmpty() {
        return prefs.isEmpty();
    }

    public static void clearAllData() {
        prefs.clear();
    }
}
