/*
 * Stores unread counters for the notification plugin, one for comments and replies and one for
 * replies to the user, plus a log-off flag, in the plugin_conf_my_notify store opened at class
 * load.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.ConfigStore;
import com.netease.nr.base.activity.BaseApplication;

/**
 * 通知插件部分配置信息
 */
public class PluginNotifyConfig {

    static ConfigStore prefs = null;

    static {
        prefs = new ConfigStore(BaseApplication.getInstance(), 1, "plugin_conf_my_notify");
    }

    /**
     * 获取“跟帖与回复”未读条数
     */
    public static int getMyNotifyUnreadNum(int defaultValue) {
        return prefs.getInt("plugin_conf_my_notify_unread_num", defaultValue);
    }

    /**
     * 设置“跟帖与回复”未读条数
     */
    public static void setMyNotifyUnreadNum(int num) {
        prefs.putInt("plugin_conf_my_notify_unread_num", num);
    }

    /**
     * 设置“有回复我未读消息”标记
     */
    public static void setReplyMeUnreadTimeLogoff(boolean defaultValue) {
        prefs.putBoolean("plugin_conf_reply_me_unread_time_logoff", defaultValue);
    }

    /**
     * getString and putString accept any key in the same store, so a caller key equal to one of
     * the fixed plugin_conf_ keys would read or overwrite that counter or flag.
     */
    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String defaultValue) {
        prefs.putString(key, defaultValue);
    }

    /**
     * 获取“回复我的”未读条数
     */
    public static int getReplyMeUnreadNum(int defaultValue) {
        return prefs.getInt("plugin_conf_reply_me_unread_num", defaultValue);
    }

    /**
     * 设置“回复我的”未读条数
     */
    public static void setReplyMeUnreadNum(int num) {
        prefs.putInt("plugin_conf_reply_me_unread_num", num);
    }

}
