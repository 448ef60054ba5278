/*
 * Records which articles, photo sets, videos and other content the user opened, and reads that
 * history back. Each record method tags an id and title with a type string and hands them to
 * addRecordAsync. On the thread pool, addRecordAsync inserts a row into NewsReaderCalendarTable at
 * most once per id per day and bumps the account read count. openRecord maps a stored type back to
 * an Intent, and the query methods load records by id, by day or from the last three months.
 */
package com.netease.nr.base.misc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanNewsReaderCalendar;
import com.netease.nr.base.db.tableManager.NewsReaderCalendarTable;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.common.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadHistory {

    /**
     * The whitelist gate for both saving and opening. "type_mint_live" passes here, but openRecord
     * has no branch for it, so opening such a record does nothing.
     */
    public static boolean isReadableType(String type) {
        return !TextUtils.isEmpty(type) && ("type_docdetail".equals(type) || "type_special".equals(type) || "type_photoset".equals(type) || "type_video".equals(type) || "type_live".equals(type) || "type_ask".equals(type) || "type_subject".equals(type) || "type_mint_live".equals(type) || "type_video_special".equals(type));
    }

    public static void recordDocDetail(String docId, String title) {
        saveRecord(docId, title, "type_docdetail");
    }

    public static void recordPhotoSet(String setId, String setImageId, String title) {
        // The stored id joins both values with "|", e.g. ("12", "3") gives "12|3", and openRecord
        // later passes that whole string to the photo set intent.
        saveRecord(setId+"|"+setImageId, title, "type_photoset");
    }

    public static void recordSpecial(String specailId, String title) {
        saveRecord(specailId, title, "type_special");
    }

    public static void recordVideo(String vid, String title) {
        saveRecord(vid, title, "type_video");
    }

    public static void recordLive(String lid, String title) {
        saveRecord(lid, title, "type_live");
    }

    public static void recordAsk(String aid, String title) {
        saveRecord(aid, title, "type_ask");
    }

    public static void recordSubject(String subjectId, String title) {
        saveRecord(subjectId, title, "type_subject");
    }

    public static void recordVideoSpecial(String videoSpecId, String title) {
        saveRecord(videoSpecId, title, "type_video_special");
    }

    private static void saveRecord(String id, String title, String type) {
        // Records with an empty id or title are dropped silently.
        if (!isReadableType(type) || TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
            return;
        }

        BeanNewsReaderCalendar calendar = new BeanNewsReaderCalendar();
        calendar.setTitle(title);
        calendar.setOBJID(id);
        calendar.setType(type);

        addRecordAsync(calendar);
    }

    public static void openRecord(Context context, BeanNewsReaderCalendar record) {
        if (record == null) {
            return;
        }
        String id = record.getOBJID();
        String type = record.getType();
        if (!isReadableType(type) || TextUtils.isEmpty(id)) {
            return;
        }

        Intent intent = null;
        if ("type_docdetail".equals(type)) {
            intent = NewsPageActivity.createIntent(context, id);
        } else if ("type_special".equals(type)) {
            intent = NewsRouter.buildSpecialIntent(context, id);
        } else if ("type_photoset".equals(type)) {
            intent = NewsRouter.buildPhotoSetByIdIntent(context, id);
        } else if ("type_video".equals(type)) {
            intent = NewsRouter.buildVideoIntent(context, id);
        } else if ("type_live".equals(type)) {
            intent = NewsRouter.buildLiveIntent(context, id);
        } else if ("type_ask".equals(type)) {
            intent = NewsRouter.buildAskDetailIntent(context, id);
        } else if ("type_subject".equals(type)) {
            intent = NewsRouter.buildSubjectDetailIntent(context, id);
        } else if ("type_video_special".equals(type)) {
            intent = NewsRouter.buildVideoSpecialIntent(context, id);
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void clearReadHistory() {
        // Goes through ConfigDefault rather than the calendar table used by the other methods
        // here.
        ConfigDefault.removeReadHistory();
    }

    /**
     * 异步保存阅读历史记录
     */
    public static void addRecordAsync(final BeanNewsReaderCalendar record) {
        if (record == null) {
            return;
        }

        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // A record whose id already has a row dated today is skipped, so the read count
                // rises once per id per day.
                if (!isRecordedToday(record)) {
                    AccountModel.incrementReadCount();
                    // createAt holds the day as "yyyy-MM-dd" and is used for the per-day lookup
                    // and as the key in getRecentRecordsMap. createAtMonthMillis is the exact
                    // current instant, not the start of a month.
                    String createAt = DateUtils2.formatNow("yyyy-MM-dd");
                    long createAtMonthMillis = Calendar.getInstance().getTime().getTime();
                    // The caller's record object is changed in place before it is inserted.
                    record.setCreateAt(createAt);
                    record.setCreateAtMonthMillis(createAtMonthMillis);
                    NewsReaderCalendarTable.insertCalendar(record);
                }
            }
        });
    }

    /**
     * 异步删除某个id的阅读历史记录
     * @param recordId 阅读历史记录id
     */
    public static void deleteRecordAsync(final String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                NewsReaderCalendarTable.deleteCalendar(recordId);
            }
        });
    }

    public static boolean isRecordedToday(BeanNewsReaderCalendar record) {
        // Null counts as already recorded. "Today" comes from the device clock at call time.
        if (record == null) {
            return true;
        }

        String createAt = DateUtils2.formatNow("yyyy-MM-dd");
        return NewsReaderCalendarTable.existsCalendar(record.getOBJID(), createAt);
    }


    /**
     * Matches the id on any day, unlike isRecordedToday.
     */
    public static boolean hasRecord(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        return NewsReaderCalendarTable.existsCalendarById(id);
    }

    public static Map<String, Object> getRecentRecordsMap() {
        // The cutoff is day 1 of the month three months back, at the current time of day. For
        // example, a call on day 20 moves back three months and then sets the day to 1.
        int dateSpan = 3; // 3个月前
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -dateSpan);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long monthMillis = calendar.getTime().getTime();

        Map<String, Object> mapRecords = new HashMap<String, Object>();
        List<BeanNewsReaderCalendar> calendarList = NewsReaderCalendarTable.loadCalendarsByMonth(monthMillis);

        if (null != calendarList && !calendarList.isEmpty()) {
            for (BeanNewsReaderCalendar data : calendarList) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("_id", data.getID());
                map.put("read_calendar_id", data.getOBJID());
                map.put("read_calendar_title", data.getTitle());
                map.put("create_at", data.getCreateAt());
                map.put("create_month_millis", data.getCreateAtMonthMillis());
                map.put("read_calendar_type", data.getType());
                // Keyed by the create_at day, so when several records share a day only the last
                // one in the list survives; the map holds one entry per day.
                mapRecords.put(data.getCreateAt(), map);
            }
        }
        return mapRecords;
    }

    public static List<BeanNewsReaderCalendar> getRecordsByDate(Date date) {
        // Uses the same "yyyy-MM-dd" pattern that addRecordAsync writes, so the string can match
        // stored days.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        return NewsReaderCalendarTable.loadCalendarsByDate(dateStr);
    }
}
