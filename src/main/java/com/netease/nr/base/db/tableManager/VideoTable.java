/*
 * Caches video list entries in the Video_news_list table, grouped by the Video_column value.
 * Saving converts each BeanVideo to a row and bulk-inserts the rows, adding to what is already
 * there. clearColumn removes rows by column, and deleteVideo removes them by column and vid.
 * queryColumn reads one column back sorted by video_show_order, and fromCursor rebuilds each bean
 * by column name, including topic fields and JSON-encoded unlike reasons.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.news.TasteDialogHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.db.contract.VideoNewsListContract;
import com.netease.util.db.SqlWhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class VideoTable {

    /**
     * 新建一个Video Column的列表
     */
    public static void saveColumn(String column, List<BeanVideo> videos) {
        // column is only checked for emptiness; each row's Video_column comes from its own bean.
        // Existing rows are kept, so replacing a column needs clearColumn first.
        if (TextUtils.isEmpty(column) || videos == null || videos.isEmpty()) {
            return;
        }
        List<ContentValues> cvList = new ArrayList<>();
        for (BeanVideo info : videos) {
            ContentValues cv = toContentValues(info);
            if (cv != null) {
                cvList.add(cv);
            }
        }
        // Nothing is inserted when every bean lacked a vid.
        if (cvList.size() > 0) {
            Uri uri = BaseContentProvider.toTableUri("Video_news_list");
            BaseApplication.getInstance().getContentResolver().bulkInsert(uri, CollectionUtils.toArray(cvList, ContentValues.class));
        }
    }

    public static void clearColumn(String column) {
        // An empty column deletes nothing instead of matching every row.
        if (!TextUtils.isEmpty(column)) {
            String where = "Video_column = ?";
            BaseApplication.getInstance().getContentResolver().delete(VideoNewsListContract.videoNewsListUri, where, new String[]{column});
        }
    }

    public static void deleteVideo(String column, String vid) {
        if (!TextUtils.isEmpty(column) && !TextUtils.isEmpty(vid)) {
            // Both values must be non-empty; then only rows with that vid in that column are
            // removed.
            String where = "Video_column = ?" + " and " + "vid" + " = ?";
            BaseApplication.getInstance().getContentResolver().delete(VideoNewsListContract.videoNewsListUri, where, new String[]{column, vid});
        }
    }


    public static List<BeanVideo> queryColumn(String column) {
        List<BeanVideo> list = new ArrayList<>();
        SqlWhereBuilder where = new SqlWhereBuilder();
        where.appendEquals("Video_column");
        // The single selection argument binds column. Rows come back in ascending show order, and
        // a null cursor gives an empty list.
        Cursor cur = BaseApplication.getInstance().getContentResolver().query(VideoNewsListContract.videoNewsListUri, null, where.toString(), new String[]{column}, "video_show_order ASC");
        if (cur != null) {
            while (cur.moveToNext()) {
                BeanVideo info = fromCursor(cur);
                if (info != null) {
                    list.add(info);
                }
            }
            cur.close();
        }
        return list;
    }

    private static ContentValues toContentValues(BeanVideo video) {
        // Beans without a vid produce no row.
        if (video == null || TextUtils.isEmpty(video.getVid())) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("vid", video.getVid());
        cv.put("Video_column", video.getColumn());
        cv.put("Video_cover", video.getCover());
        cv.put("Video_length", video.getLength());
        cv.put("Video_m3u8", video.getM3u8_url());
        cv.put("Video_url", video.getMp4_url());
        cv.put("Video_replynum", video.getReplyCount());
        cv.put("Video_replyid", video.getReplyid());
        cv.put("Video_setname", video.getTitle());

        BeanVideo.VideoTopicBean topic = video.getVideoTopic();
        // Topic columns are written only when a topic exists; otherwise they stay unset.
        if (topic != null) {
            cv.put("video_topic_tid", topic.getTid());
            cv.put("video_topic_tname", topic.getTname());
        }

        cv.put("pano_mp4_url", video.getPano_mp4_url());
        cv.put("pano_m3u8_url", video.getPano_m3u8_url());
        cv.put("Video_vurl", video.getVurl());
        cv.put("video_show_order", video.getShow_order());
        cv.put("video_refreshid", video.getRefreshId());
        cv.put("video_sizesd", video.getSizeSD());
        cv.put("danmu", video.getDanmu());

        final List<String> reasons = video.getUnlikeReason();
        // Reasons are stored as JSON in Video_digest only when the list is non-empty and
        // serialization yields text.
        if (reasons != null && !reasons.isEmpty()) {
            String json = JsonUtils.toJson(reasons);
            if (!TextUtils.isEmpty(json)) {
                cv.put("Video_digest", json);
            }
        }

        return cv;

    }

    private static BeanVideo fromCursor(Cursor cur) {
        BeanVideo video = null;
        if (cur != null && !cur.isClosed()) {
            video = new BeanVideo();
            video.setVid(CursorUtil.getStringColumn(cur, "vid"));
            video.setColumn(CursorUtil.getStringColumn(cur, "Video_column"));
            video.setCover(CursorUtil.getStringColumn(cur, "Video_cover"));
            video.setLength(CursorUtil.getStringColumn(cur, "Video_length"));
            video.setM3u8_url(CursorUtil.getStringColumn(cur, "Video_m3u8"));
            video.setMp4_url(CursorUtil.getStringColumn(cur, "Video_url"));
            video.setReplyCount(CursorUtil.getStringColumn(cur, "Video_replynum"));
            video.setReplyid(CursorUtil.getStringColumn(cur, "Video_replyid"));
            video.setTitle(CursorUtil.getStringColumn(cur, "Video_setname"));

            // A topic object is always attached on read, even when both topic columns are empty.
            BeanVideo.VideoTopicBean topic = new BeanVideo.VideoTopicBean();
            topic.setTid(CursorUtil.getStringColumn(cur, "video_topic_tid"));
            topic.setTname(CursorUtil.getStringColumn(cur, "video_topic_tname"));
            video.setVideoTopic(topic);

            video.setPano_mp4_url(CursorUtil.getStringColumn(cur, "pano_mp4_url"));
            video.setPano_m3u8_url(CursorUtil.getStringColumn(cur, "pano_m3u8_url"));
            video.setVurl(CursorUtil.getStringColumn(cur, "Video_vurl"));
            video.setShow_order(CursorUtil.getIntColumn(cur, "video_show_order"));
            video.setRefreshId(CursorUtil.getStringColumn(cur, "video_refreshid"));
            video.setSizeSD(CursorUtil.getIntColumn(cur, "video_sizesd"));
            video.setDanmu(CursorUtil.getIntColumn(cur, "danmu"));

            final String json = CursorUtil.getStringColumn(cur, "Video_digest");
            final List<String> list = TasteDialogHelper.parseReasons(json);
            // When parsing yields no reasons, the field is left unset rather than given an empty
            // list.
            if (!CollectionUtils.isEmpty(list)) {
                video.setUnlikeReason(list);
            }
        }
        return video;
    }
}
