/*
 * Saves a font list through the content resolver as a single bulk insert with one row per font,
 * and deletes all font rows. Clearing goes through fontListUriNoNotify while saving goes through
 * fontListUri. saveFonts only adds rows, so clearFonts is what removes earlier ones.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.FontListContract;

import java.util.List;

public class FontTable{

    final static String[] fontColumns = {"_id", "font_img"
            , "font_title", "font_size", "font_url", "font_author"
            , "font_prizeid", "font_regular_name", "font_bold_name"};

    public static void clearFonts() {
        BaseApplication.getInstance().getContentResolver().delete(FontListContract.fontListUriNoNotify, null, null);
    }

    public static void saveFonts(List<BeanFont> fonts) {
        // A null or empty list returns before any resolver call.
        if (fonts == null || fonts.isEmpty()) {
            return;
        }
        ContentValues[] ca = new ContentValues[fonts.size()];
        for (int i = 0; i < fonts.size(); i++) {
            ca[i] = fontValues(fonts.get(i));
        }
        BaseApplication.getInstance().getContentResolver().bulkInsert(FontListContract.fontListUri, ca);
    }

    /**
     * Maps one font to values keyed by the fontColumns names except _id, which is not written. A
     * null font gives empty values.
     */
    public static  ContentValues fontValues(BeanFont font) {
        ContentValues cv = new ContentValues();
        if (font != null) {
            cv.put("font_img", font.getImg());
            cv.put("font_title", font.getTitle());
            cv.put("font_size", font.getSize());
            cv.put("font_url", font.getURL());
            cv.put("font_author", font.getAuthor());
            cv.put("font_prizeid", font.getPrizeid());
            cv.put("font_regular_name", font.getRegularName());
            cv.put("font_bold_name", font.getBoldName());
        }
        return cv;
    }
}
