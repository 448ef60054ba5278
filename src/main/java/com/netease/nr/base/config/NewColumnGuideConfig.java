/*
 * Holds the state of the guide overlay for newly subscribed columns in the
 * config_group_new_column_guide store: whether the star, red dot and dialog are shown, the guide
 * message and the target column id. The store is created in a field initializer at class load,
 * which requires BaseApplication.getInstance() to be ready by then.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.ConfigStore;
import com.netease.nr.base.activity.BaseApplication;

/**
 * 订阅新增栏目的引导浮层
 */

public class NewColumnGuideConfig {

    static ConfigStore prefs = new ConfigStore(BaseApplication.getInstance(), 1, "config_group_new_column_guide");

    private static final String KEY_NEW_COLUMN_GUIDE_STAR_SHOW = "key_new_column_guide_star_show";
    private static final String KEY_NEW_COLUMN_GUIDE_RED_DOT_SHOW = "key_new_column_guide_red_dot_show";
    private static final String KEY_NEW_COLUMN_GUIDE_MESSAGE = "key_new_column_guide_message";
    private static final String KEY_NEW_COLUMN_GUIDE_DIALOG_SHOW = "key_new_column_guide_dialog_show";
    private static final String KEY_NEW_COLUMN_GUIDE_COLUMNID = "key_new_column_guide_columnid";


    public static void setStarShow(boolean show) {
        prefs.putBoolean(KEY_NEW_COLUMN_GUIDE_STAR_SHOW, show);
    }

    public static boolean isStarShow() {
        // Reads default to false when nothing has been stored yet.
        return prefs.getBoolean(KEY_NEW_COLUMN_GUIDE_STAR_SHOW, false);
    }

    /**
     * This class only writes this flag; it defines no getter for it.
     */
    public static void setRedDotShow(boolean show) {
        prefs.putBoolean(KEY_NEW_COLUMN_GUIDE_RED_DOT_SHOW, show);
    }

    public static void setMessage(String message) {
        prefs.putString(KEY_NEW_COLUMN_GUIDE_MESSAGE, message);
    }

    public static String getMessage() {
        // An unsaved message comes back as an empty string, not null.
        return prefs.getString(KEY_NEW_COLUMN_GUIDE_MESSAGE, "");
    }

    /**
     * 设置对话框是否已经展示
     */
    public static void setDialogShow(boolean show) {
        prefs.putBoolean(KEY_NEW_COLUMN_GUIDE_DIALOG_SHOW, show);
    }

    /**
     * 设置columnId
     */
    public static void setColumnId(String columnId) {
        prefs.putString(KEY_NEW_COLUMN_GUIDE_COLUMNID, columnId);
    }

    /**
     * 获取columnId
     */
    public static String getColumnId() {
       return prefs.getString(KEY_NEW_COLUMN_GUIDE_COLUMNID, "");
    }

}
