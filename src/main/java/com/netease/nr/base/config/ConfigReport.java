/*
 * Stores one report string per user id in "pref_report_comment", using the user id itself as the
 * key. getReportByUSerId returns the caller's default for unknown users, and clearAll drops every
 * user's entry at once.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class ConfigReport implements IPatchBean {

    static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
            1, "pref_report_comment");

    /**
     * 获取report信息
     */
    public static String getReportByUSerId(String userId, String defaultStr) {
        return prefs.get(userId, defaultStr);
    }

    /**
     * 设置report信息
     */
    public static void setReport(String userId, String reportStr) {
        prefs.put(userId, reportStr);
    }
    
    /**
     * 清除所有report信息
     */
    public static void clearAll() {
        prefs.clear();
    }

}
