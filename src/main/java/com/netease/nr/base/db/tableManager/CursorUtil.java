/*
 * Provides helpers that read Cursor columns by name with a fallback, check whether a column
 * exists, and escape text for the SQL the table classes build by hand. Each reader catches lookup
 * errors and returns its default instead of throwing.
 */
package com.netease.nr.base.db.tableManager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.newsreader.framework.log.Logger;

/**
 * Cursor辅助工具方法
 */
public class CursorUtil {

    /**
     * getColumnIndexOrThrow throws for an unknown column, so a missing column ends in the catch
     * and "" is returned. A present column holding NULL can still give null.
     */
    public static String getStringColumn(Cursor cursor, String column) {
        String value = "";
        try {
            int index = cursor.getColumnIndexOrThrow(column);
            if (index != -1) {
                value = cursor.getString(index);
            }
        } catch (Exception e) {
            Logger.debug("CursorUtil", e.getMessage());
        }
        return value;
    }

    /**
     * A missing column gives 0 and a debug log line.
     */
    public static int getIntColumn(Cursor cursor, String column) {
        int value = 0;
        try {
            int index = cursor.getColumnIndexOrThrow(column);
            if (index != -1) {
                value = cursor.getInt(index);
            }
        } catch (Exception e) {
            Logger.debug("CursorUtil", e.getMessage());
        }
        return value;
    }

    public static long getLongColumn(Cursor cursor, String column) {
        return getLongColumnOrDefault(cursor, column, 0);
    }

    /**
     * For example, a cursor without column x gives -1 from getLongColumnOrDefault(c, "x", -1), and
     * 0 through getLongColumn.
     */
    public static long getLongColumnOrDefault(Cursor cursor, String column, long defaultValue) {
        long value = defaultValue;
        try {
            int index = cursor.getColumnIndexOrThrow(column);
            if (index != -1) {
                value = cursor.getLong(index);
            }
        } catch (Exception e) {
            Logger.debug("CursorUtil", e.getMessage());
        }
        return value;
    }

    /**
     * A missing column or a null cursor ends in the catch with position still -1, so false is
     * returned.
     */
    public static boolean hasColumn(Cursor cursor, String column) {
        int position = -1;
        try {
            position = cursor.getColumnIndexOrThrow(column);
        } catch (Exception e) {
            Logger.debug("CursorUtil", e.getMessage());
        }
        return position != -1;
    }

    /**
     * No row is read: the result is true whenever the query for _id and the column succeeds, even
     * on an empty table. A column the table lacks makes the query throw, which is logged and gives
     * false.
     */
    public static boolean hasRowWithColumn(SQLiteDatabase database, String table, String column) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = database.query(table,
                    new String[]{"_id", column},  // columns
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && CursorUtil.hasColumn(cursor, column)) {
                result = true;
            }
        } catch (Exception e) {
            Logger.error("CursorUtil", e.getMessage());
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 转义SQL字符串字面量中的单引号，null原样返回
     */
    static String escapeSql(String value) {
        // Doubling each quote lets the value sit inside a '...' literal, so O'Neil becomes
        // O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
}
