/*
 * Keeps a reading calendar: one row per item read, tagged with a date string and a month start in
 * milliseconds, stored through the content resolver. The exists methods test for a row by id, or
 * by id and date. loadCalendarsByMonth and loadCalendarsByDate build selections that share
 * queryCalendars. queryCalendars turns every cursor row into a bean through cursorToCalendar,
 * which reads columns by position in calendarColumns order. For two item types, cursorToCalendar
 * rewrites the object id from the stored skip id.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.ReadCalendarListContract;

import java.util.ArrayList;
import java.util.List;

public class NewsReaderCalendarTable {
    final static String[] calendarColumns = {"_id", "read_calendar_id"
            , "read_calendar_title", "read_calendar_summary", "read_calendar_comment_num"
            , "read_calendar_type", "read_calendar_skip_id", "create_at"
            , "create_month_millis"};

    /**
     * Returns true when at least one row has both this id and this exact date string. An empty
     * argument returns false without a query.
     */
    public static boolean existsCalendar(String objid, String createAt) {
        if (TextUtils.isEmpty(objid) || TextUtils.isEmpty(createAt)) {
            return false;
        }
        String selection = "read_calendar_id" + " = " + DatabaseUtils.sqlEscapeString(objid)
                + " and " + "create_at" + " = " + DatabaseUtils.sqlEscapeString(createAt);
        boolean result = false;
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(ReadCalendarListContract.readCalendarListUri, calendarColumns, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Same as existsCalendar but matches on the id alone, so a row on any date counts.
     */
    public static boolean existsCalendarById(String objid) {
        if (TextUtils.isEmpty(objid)) {
            return false;
        }
        String selection = "read_calendar_id" + " = " + DatabaseUtils.sqlEscapeString(objid);
        boolean result = false;
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(ReadCalendarListContract.readCalendarListUri, calendarColumns, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * For example, 1000 gives the text create_month_millis>'1000') group by (create_at. This is
     * only valid SQL once the provider places the selection inside parentheses, and grouping
     * returns one row per create_at value. The comparison is strict, so rows stored with exactly
     * monthStartMillis are left out.
     */
    public static List<BeanNewsReaderCalendar> loadCalendarsByMonth(long monthStartMillis) {
        StringBuilder selection = new StringBuilder();
        //选择条件自行闭合括号，以便追加按create_at分组
        selection.append("create_month_millis").append(">'").append(monthStartMillis).append("')")
                .append(" group by ").append("(").append("create_at");
        return queryCalendars(selection.toString(), "create_at" + " DESC ");
    }

    /**
     * String.valueOf turns a null dateStr into the text null, so a null date matches only rows
     * whose create_at is that text. Results come newest insert first by _id.
     */
    public static List<BeanNewsReaderCalendar> loadCalendarsByDate(String dateStr) {
        StringBuilder selection = new StringBuilder();
        selection.append("create_at").append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(dateStr))).append(" ");
        return queryCalendars(selection.toString(), BaseColumns._ID + " DESC ");
    }

    public static void deleteCalendar(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The id is concatenated without quotes, so it must be the numeric _id as text.
        String selection = BaseColumns._ID + " = " + id;
        BaseApplication.getInstance().getContentResolver().delete(ReadCalendarListContract.readCalendarListUri, selection, null);
    }

    public static void insertCalendar(BeanNewsReaderCalendar calendar) {
        if (calendar == null) {
            return;
        }

        BaseApplication.getInstance().getContentResolver().insert(ReadCalendarListContract.readCalendarListUri, calendarValues(calendar));
    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows.
     */
    private static List<BeanNewsReaderCalendar> queryCalendars(String selection, String sortOrder) {
        List<BeanNewsReaderCalendar> calendars = new ArrayList<>();

        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(ReadCalendarListContract.readCalendarListUri, calendarColumns, selection, null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                calendars.add(cursorToCalendar(cursor));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return calendars;
    }

    /**
     * Indexes follow calendarColumns. After the plain copy, the object id is replaced for two
     * types when skipId is not empty. For type_photoset, skip id abc and stored id 123 give
     * abc|123. With an empty skipId the stored id is kept.
     */
    public static BeanNewsReaderCalendar cursorToCalendar(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        BeanNewsReaderCalendar calendar = new BeanNewsReaderCalendar();
        calendar.setID(cursor.getLong(0));
        calendar.setOBJID(cursor.getString(1));
        calendar.setTitle(cursor.getString(2));
        calendar.setSummary(cursor.getString(3));
        calendar.setCommentNum(cursor.getString(4));
        calendar.setType(cursor.getString(5));
        calendar.setSkipId(cursor.getString(6));
        calendar.setCreateAt(cursor.getString(7));
        calendar.setCreateAtMonthMillis(cursor.getLong(8));
        String type = cursor.getString(5);
        if ("type_special".equals(type)) {
            String skipId = cursor.getString(6);
            if (!TextUtils.isEmpty(skipId)) {
                calendar.setOBJID(skipId);    //兼容组图，专题，跳转用skipId
            }
        }
        if ("type_photoset".equals(type)) {
            String skipId = cursor.getString(6);
            if (!TextUtils.isEmpty(skipId)) {
                calendar.setOBJID(skipId + "|" + cursor.getString(1));
            }
        }

        return calendar;
    }

    /**
     * Writes getOBJID into read_calendar_id. A bean read through cursorToCalendar may hold the
     * rewritten id, and saving it again would store that rewritten value.
     */
    public static ContentValues calendarValues(BeanNewsReaderCalendar calendar) {
        ContentValues cv = new ContentValues();
        if (calendar != null) {
            cv.put("read_calendar_id", calendar.getOBJID());
            cv.put("read_calendar_title", calendar.getTitle());
            cv.put("read_calendar_summary", calendar.getSummary());
            cv.put("read_calendar_comment_num", calendar.getCommentNum());
            cv.put("read_calendar_type", calendar.getType());
            cv.put("read_calendar_skip_id", calendar.getSkipId());
            cv.put("create_at", calendar.getCreateAt());
            cv.put("create_month_millis", calendar.getCreateAtMonthMillis());
        }
        return cv;
    }
}
