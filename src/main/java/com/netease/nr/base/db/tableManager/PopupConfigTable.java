/*
 * Persists popup configurations, one row per config version, through the content resolver.
 * insertPopupConfig adds a row, loadPopupConfig returns the first row for a version,
 * updatePopupState changes a version's state, and clearPopupConfigs deletes all rows. Values are
 * written by column name but read back by position, so popupColumns and cursorToPopupConfig must
 * stay in the same order.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.PopupTableContract;

/**
 *  弹窗配置
 */
public class PopupConfigTable {

    final  static String []  popupColumns = {"_id", "version", "min_version"
            ,"start", "end", "real_time"
        , "style", "image", "content", "entry_text", "skip_to"
        , "state", "eachpopup"};

    public static void insertPopupConfig(BeanPopupConfig popupConfig) {
        // popupConfigValues returns null for a null config, so this check keeps insert from
        // receiving null values.
        if (popupConfig == null) {
            return;
        }
        Uri uri = PopupTableContract.popupTableUri;
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();
        cr.insert(uri, popupConfigValues(popupConfig));

    }

    public static void clearPopupConfigs(){
        Uri uri = PopupTableContract.popupTableUri;
        BaseApplication.getInstance().getContentResolver().delete(uri, null, null);
    }

    public static  BeanPopupConfig loadPopupConfig(int version) {
        BeanPopupConfig config = null;
        // Version 0 counts as no version and returns null without a query.
        if (version == 0) {
            return config;
        }
        // version is an int, so it is concatenated without quoting; 12 gives version=12.
        String selection = "version" + "=" + version;
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(PopupTableContract.popupTableUri, popupColumns, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            config = cursorToPopupConfig(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return config;
    }

    public static void updatePopupState(int version, int state) {
        // Rows already in state 2 are never changed. For version 12 and state 1 the selection is
        // version=12 and state<>2, so a row at state 2 keeps it while a row at state 0 becomes 1.
        String selection = "version" + "=" + version + " and " + "state" + "<>" + 2;
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        BaseApplication.getInstance().getContentResolver().update(PopupTableContract.popupTableUri, cv, selection, null);
    }

    /**
     * Returns null for a null config; otherwise it writes every popupColumns column except _id.
     */
    private static  ContentValues popupConfigValues(BeanPopupConfig config) {
        if (config == null) {
            return null;
        }
        ContentValues cv = new ContentValues();

        cv.put("version", config.getVersion());
        cv.put("min_version", config.getmMinVersion());
        cv.put("start", config.getStart());
        cv.put("end", config.getEnd());
        cv.put("real_time", config.getRealTime());
        cv.put("style", config.getStyle());
        cv.put("image", config.getImage());
        cv.put("content", config.getContent());
        cv.put("entry_text", config.getEntryText());
        cv.put("skip_to", config.getSkipTo());
        cv.put("state", config.getState());
        cv.put("eachpopup", config.getEachPopup());

        return cv;
    }

    /**
     * Index 0, the _id, is skipped, and indexes 1 to 12 follow popupColumns. The constructor takes
     * the minimum version before the version, which is the reverse of the column order.
     */
    private static  BeanPopupConfig cursorToPopupConfig(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        int version = cursor.getInt(1);
        String mMinVersion=cursor.getString(2);
        String start=cursor.getString(3);
        String end = cursor.getString(4);
        int realTime = cursor.getInt(5);
        int style = cursor.getInt(6);
        String image = cursor.getString(7);
        String content = cursor.getString(8);
        String entryText = cursor.getString(9);
        String skipTo = cursor.getString(10);
        int state = cursor.getInt(11);
        int eachPopup = cursor.getInt(12);
        return new BeanPopupConfig(mMinVersion,version, start, end, realTime, style, image, content, entryText, skipTo, state,eachPopup);
    }
}
