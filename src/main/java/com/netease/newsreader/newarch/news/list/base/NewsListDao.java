/*
 * Stores and reads the cached news list of each column in the "news_list" table through the app's
 * content provider. Reads go through queryNewsListByColumn, which sorts by news_pread_order and
 * turns each row into a bean with cursorToNewsItem. Writes go through saveNewsList, which copies
 * the list and then, on a thread pool, either deletes the column's rows or shifts their flow order
 * before bulk-inserting rows built by newsItemToValues. The two mapping methods must stay in step,
 * because some columns hold other data than their names suggest (news_url holds the rec time, and
 * four columns hold live info). Raw-SQL helpers rewrite order and interest values in place across
 * the table.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.TasteDialogHelper;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.segment.SegmentUtils;
import com.netease.newsreader.newarch.news.list.segment.bean.SegmentExtraData;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.header.SportsMatchInfoBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.db.SqlWhereBuilder;
import com.netease.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsListDao {

    /**
     * Returns null for an empty columnID; otherwise returns a list, empty if the cursor is null or
     * no rows match. Rows that cursorToNewsItem rejects (skipType "luobo") are left out, so the
     * list can be shorter than the row count.
     */
    public static List<NewsItemBean> queryNewsListByColumn(String columnID) {
        if (TextUtils.isEmpty(columnID)) {
            return null;
        }

        List<NewsItemBean> list = new ArrayList<NewsItemBean>();
        Uri uri = BaseContentProvider.getTableUri("news_list");
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("news_col_id");
        String[] selectionArgs = new String[]{columnID};
        // The null projection fetches every column, which cursorToNewsItem needs because it reads
        // almost all of them.
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, null, whereBuilder.toString(), selectionArgs, "news_pread_order ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NewsItemBean news = cursorToNewsItem(cursor);
                if (news != null) {
                    list.add(news);
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Builds one bean from the cursor's current row without moving the cursor. Returns null for a
     * null or closed cursor, and for rows whose skipType is "luobo", before any other column is
     * read.
     */
    private static NewsItemBean cursorToNewsItem(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        String skipType = CursorUtil.getStringColumn(cursor, "skipType");
        if ("luobo".equals(skipType)) {
            return null;
        }
        NewsItemBean news = new NewsItemBean();
        news.setColumnId(CursorUtil.getStringColumn(cursor, "news_col_id"));
        news.setDocid(CursorUtil.getStringColumn(cursor, "news_doc_id"));
        news.setTitle(CursorUtil.getStringColumn(cursor, "news_title"));
        news.setSubtitle(CursorUtil.getStringColumn(cursor, "news_subtitle"));
        news.setDigest(CursorUtil.getStringColumn(cursor, "news_digest"));
        news.setImgsrc(CursorUtil.getStringColumn(cursor, "news_img_src"));
        news.setReplyCount(CursorUtil.getIntColumn(cursor, "news_reply_count"));
        news.setTAGS(CursorUtil.getStringColumn(cursor, "TAGS"));
        news.setSkipID((CursorUtil.getStringColumn(cursor, "skipID")));
        news.setSkipType(skipType);
        news.setSpeciallogo(CursorUtil.getStringColumn(cursor, "news_special_logo"));
        news.setSpecialadlogo(CursorUtil.getStringColumn(cursor, "news_special_ad_logo"));
        news.setSpecialtip(CursorUtil.getStringColumn(cursor, "news_special_tip"));
        news.setInterest(CursorUtil.getStringColumn(cursor, "news_interest"));
        news.setImgType(CursorUtil.getIntColumn(cursor, "news_image_type"));
        news.setSource(CursorUtil.getStringColumn(cursor, "news_source"));
        news.setRecSource(CursorUtil.getStringColumn(cursor, "news_recSource"));
        // The news_url column holds the rec time as text: newsItemToValues writes "" +
        // getRecTime(), so a stored "1500" is read back here as 1500L.
        news.setRecTime(NumberUtils.parseLong(CursorUtil.getStringColumn(cursor, "news_url")));
        news.setRecType(CursorUtil.getIntColumn(cursor, "news_rec_type"));
        news.setRecReason(CursorUtil.getStringColumn(cursor, "news_rec_reason"));
        news.setPtime(CursorUtil.getStringColumn(cursor, "news_ptime"));
        news.setLmodify(CursorUtil.getStringColumn(cursor, "lmodify"));
        news.setTimeConsuming(CursorUtil.getStringColumn(cursor, "news_time_Consuming"));
        news.setReplyid(CursorUtil.getStringColumn(cursor, "news_replyid"));
        news.setBoardid(CursorUtil.getStringColumn(cursor, "news_add_board_id"));
        news.setSegmentExtraData(
                JsonUtils.fromJson(CursorUtil.getStringColumn(cursor, "news_add_extra"),
                        SegmentExtraData.class));
        // The bean reaches restoreFromSegment after its SegmentExtraData has been parsed from
        // news_add_extra and the plain fields above have been set.
        SegmentUtils.restoreFromSegment(news);

        // CP 作者信息
        news.setAuthor(CursorUtil.getStringColumn(cursor, "news_book_author"));
        // CP 类型分类信息
        news.setCategory(CursorUtil.getStringColumn(cursor, "news_book_category"));
        // CP 书点击数
        news.setClickCount(CursorUtil.getLongColumn(cursor, "news_book_click_count"));
        // CP 封面
        news.setCover(CursorUtil.getStringColumn(cursor, "news_book_cover"));
        // CP 描述
        news.setContent(CursorUtil.getStringColumn(cursor, "news_book_content"));
        // CP 图集地址
        news.setImgsetUrls(CursorUtil.getStringColumn(cursor, "news_imgset_urls"));
        // CP indexType
        news.setExtra(CursorUtil.getStringColumn(cursor, "indexType"));
        // 列表模式、图片模式排序号
        news.setListModeOrder(CursorUtil.getIntColumn(cursor, "news_normal_order"));
        // news_pread_order is the sort key of queryNewsListByColumn and the column that
        // increaseFlowModeOrder shifts and cleanupNewsRows resets.
        news.setFlowModeOrder(CursorUtil.getIntColumn(cursor, "news_pread_order"));
        news.setRefreshId(CursorUtil.getStringColumn(cursor, "news_refresh_id"));
        //体育赛事
        news.setMatchHeaderBean(JsonUtils.fromJson(CursorUtil.getStringColumn(cursor, "news_sports_match_header"), SportsMatchInfoBean.class));
        //视频ITEM
        String videoString = CursorUtil.getStringColumn(cursor, "news_video_info");
        // An empty column or a null parse result leaves the bean's video info unset rather than
        // set to null.
        if (!TextUtils.isEmpty(videoString)) {
            NewsItemBean.VideoinfoBean videoinfoBean = JsonUtils.fromJson(videoString, NewsItemBean.VideoinfoBean.class);
            if (videoinfoBean != null) {
                news.setVideoinfo(videoinfoBean);
            }
        }
        //编辑信息
        String editorInfoString = CursorUtil.getStringColumn(cursor, "news_editor_info");
        // Editor info is stored as "name|img" pairs joined by commas, for example
        // "nameA|imgA,nameB|imgB" gives two EditorBeans. Parts that do not split into exactly two
        // pieces are skipped, and the list is set only if at least one pair survives.
        if (!TextUtils.isEmpty(editorInfoString)){
            String[] str = editorInfoString.split(",");
            List<NewsItemBean.EditorBean> newsEditorList = new ArrayList<>();
            for (String s : str) {
                String[] string = s.split("\\|");
                if (string.length != 2) {
                    continue;
                }
                NewsItemBean.EditorBean editorBean = new NewsItemBean.EditorBean();
                editorBean.setEditorName(string[0]);
                editorBean.setEditorImg(string[1]);
                newsEditorList.add(editorBean);

            }
            if (!newsEditorList.isEmpty()){
                news.setEditor(newsEditorList);
            }
        }
        // 直播信息复用的列：news_is_read -> start_time，news_is_hasimg -> end_time，
        // news_reply_count -> user_count，news_hasad -> match_info
        NewsItemBean.LiveInfoBean liveInfoBean = new NewsItemBean.LiveInfoBean();
        liveInfoBean.setStart_time(CursorUtil.getStringColumn(cursor, "news_is_read"));
        liveInfoBean.setEnd_time(CursorUtil.getStringColumn(cursor, "news_is_hasimg"));
        liveInfoBean.setUser_count(CursorUtil.getIntColumn(cursor, "news_reply_count"));

        String matchInfoString = CursorUtil.getStringColumn(cursor, "news_hasad");
        if (!TextUtils.isEmpty(matchInfoString)) {
            NewsItemBean.LiveInfoBean.MatchInfoBean matchInfoBean = JsonUtils.fromJson(matchInfoString, NewsItemBean.LiveInfoBean.MatchInfoBean.class);

            // The match info is set even when the JSON parse returns null, so match_info can be
            // null while the live info itself is present.
            liveInfoBean.setMatch_info(matchInfoBean);
        }
        news.setLive_info(liveInfoBean);

        String unlikeReasonString = CursorUtil.getStringColumn(cursor, "news_unlikeReason");
        // The reasons are stored as a JSON list by newsItemToValues. They are set only when
        // parseReasons yields a non-empty list.
        List<String> unlikeReasonList = TasteDialogHelper.parseReasons(unlikeReasonString);
        if (!CollectionUtils.isEmpty(unlikeReasonList)) {
            news.setUnlikeReason(unlikeReasonList);
        }
        news.setImgsum(CursorUtil.getIntColumn(cursor, "news_img_sum"));

        String skipcontentString = CursorUtil.getStringColumn(cursor, "news_special_skip_content");
        if (!TextUtils.isEmpty(skipcontentString)) {
            // skipcontent is stored as a JSON array of SkipcontentBean. An empty or failed parse
            // leaves the field unset.
            NewsItemBean.SkipcontentBean[] skipcontentBeanArray = JsonUtils.fromJson(skipcontentString, NewsItemBean.SkipcontentBean[].class);
            if (skipcontentBeanArray != null && skipcontentBeanArray.length > 0) {
                news.setSkipcontent(CollectionUtils.asList(skipcontentBeanArray));
            }
        }

        // 扩展内容：问吧、话题或评论
        String extraContent = CursorUtil.getStringColumn(cursor, "news_extra_content");
        // The column holds a type prefix followed by JSON, as written by newsItemToValues.
        // ExtraContentParser splits the two parts. Type 1 is parsed as a wenba array, type 2 as a
        // huati array and type 3 as a single comment. Any other type leaves all three fields
        // unset.
        String extraContentJson = ExtraContentParser.getExtraContent(extraContent);
        if (!TextUtils.isEmpty(extraContentJson)) {
            int type = ExtraContentParser.getExtraType(extraContent);
            if (type == 1) {
                NewsItemBean.WenbaInfoBean[] wenbaInfoBeanArray = JsonUtils.fromJson(extraContentJson, NewsItemBean.WenbaInfoBean[].class);
                if (wenbaInfoBeanArray != null && wenbaInfoBeanArray.length > 0) {
                    news.setWenba_info(CollectionUtils.asList(wenbaInfoBeanArray));
                }
            } else if (type == 2) {
                NewsItemBean.HuatiInfoBean[] huatiInfoBeanArray = JsonUtils.fromJson(extraContentJson, NewsItemBean.HuatiInfoBean[].class);
                if (huatiInfoBeanArray != null && huatiInfoBeanArray.length > 0) {
                    news.setHuati_info(CollectionUtils.asList(huatiInfoBeanArray));
                }
            } else if (type == 3) {
                CommentSingleBean comment = JsonUtils.fromJson(extraContentJson, CommentSingleBean.class);
                if (comment != null) {
                    // Logs the raw comment JSON under the "NewsListManager" tag before attaching
                    // it.
                    Logger.log("NewsListManager", extraContentJson);
                    news.setCommentInfo(comment);
                }
            }
        }
        return news;
    }

    /**
     * Turns a bean into a row for insertNewsList. It returns null when the docid is empty, so that
     * item is dropped from the insert. Optional JSON, editor and live fields are put only when
     * non-empty, so their columns are left out of the values instead of being written as empty.
     */
    private static ContentValues newsItemToValues(NewsItemBean news) {
        if (news == null || TextUtils.isEmpty(news.getDocid())) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("news_col_id", news.getColumnId());
        cv.put("news_doc_id", news.getDocid());
        cv.put("news_title", news.getTitle());
        cv.put("news_subtitle", news.getSubtitle());
        cv.put("news_digest", news.getDigest());
        cv.put("news_img_src", news.getImgsrc());
        cv.put("news_reply_count", news.getReplyCount());
        cv.put("TAGS", news.getTAGS());
        cv.put("skipID", news.getSkipID());
        cv.put("skipType", news.getSkipType());
        cv.put("news_special_logo", news.getSpeciallogo());
        cv.put("news_special_ad_logo", news.getSpecialadlogo());
        cv.put("news_special_tip", news.getSpecialtip());
        cv.put("news_interest", news.getInterest());
        cv.put("news_image_type", news.getImgType());
        cv.put("news_source", news.getSource());
        cv.put("news_recSource", news.getRecSource());
        // Written as text into news_url; cursorToNewsItem reads it back with
        // NumberUtils.parseLong.
        cv.put("news_url", "" + news.getRecTime());
        cv.put("news_rec_type", news.getRecType());
        cv.put("news_rec_reason", news.getRecReason());
        cv.put("news_ptime", news.getPtime());
        cv.put("lmodify", news.getLmodify());
        cv.put("news_time_Consuming", news.getTimeConsuming());
        cv.put("news_add_extra", JsonUtils.toJson(news.getSegmentExtraData()));
        cv.put("news_add_board_id", news.getBoardid());
        cv.put("news_replyid", news.getReplyid());
        cv.put("news_book_cover", news.getCover());
        cv.put("news_book_content", news.getContent());
        cv.put("news_book_category", news.getCategory());
        cv.put("news_book_click_count", news.getClickCount());
        cv.put("news_book_author", news.getAuthor());
        cv.put("news_imgset_urls", news.getImgsetUrls());
        cv.put("indexType", news.getExtra());
        // news_is_load_more is written but never read back into the bean. clearLoadMoreNews
        // deletes the rows where it equals "1".
        cv.put("news_is_load_more", news.getLoadMore());
        cv.put("news_normal_order", news.getListModeOrder());
        cv.put("news_pread_order", news.getFlowModeOrder());
        cv.put("news_refresh_id", news.getRefreshId());
        cv.put("news_sports_match_header", JsonUtils.toJson(news.getMatchHeaderBean()));
        NewsItemBean.VideoinfoBean videoinfoBean = news.getVideoinfo();
        if (videoinfoBean != null) {
            String videoinfoString = JsonUtils.toJson(videoinfoBean);
            if (!TextUtils.isEmpty(videoinfoString)) {
                cv.put("news_video_info", videoinfoString);
            }
        }
        List<NewsItemBean.EditorBean> editorList = news.getEditor();
        // A pair with an empty name or image is skipped, but the comma depends only on the index.
        // For example [A, B-with-empty-img] gives "nameA|imgA,". cursorToNewsItem still reads that
        // back correctly, because the empty trailing part never splits into two pieces. If every
        // pair is skipped, an empty string is stored, and the reader ignores it.
        if (editorList != null && !editorList.isEmpty()){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < editorList.size(); i++) {
                NewsItemBean.EditorBean  editorBean = editorList.get(i);
                String editorName = editorBean.getEditorName();
                String editorImg = editorBean.getEditorImg();
                if (TextUtils.isEmpty(editorName) || TextUtils.isEmpty(editorImg)) {
                    continue;
                }
                stringBuilder.append(editorName).append("|").append(editorImg);
                if (i != (editorList.size() - 1)){
                    stringBuilder.append(",");
                }
            }
            cv.put("news_editor_info", stringBuilder.toString());
        }
        NewsItemBean.LiveInfoBean live_info = news.getLive_info();
        if (live_info != null) {
            String start_time = live_info.getStart_time();
            if (!TextUtils.isEmpty(start_time)) {
                cv.put("news_is_read", start_time);
            }
            String end_time = live_info.getEnd_time();
            if (!TextUtils.isEmpty(end_time)) {
                cv.put("news_is_hasimg", end_time);
            }
            // "" + an int is never empty, so whenever live_info is non-null, news_reply_count is
            // overwritten with the user count as text. This replaces the getReplyCount value put
            // earlier. A bean read by cursorToNewsItem carries a user_count equal to its reply
            // count, so saving it again keeps the same number.
            String user_count = "" + live_info.getUser_count();
            if (!TextUtils.isEmpty(user_count)) {
                cv.put("news_reply_count", user_count);
            }
            NewsItemBean.LiveInfoBean.MatchInfoBean matchInfo = live_info.getMatch_info();
            if (matchInfo != null) {
                String matchInfoString = JsonUtils.toJson(matchInfo);
                if (!TextUtils.isEmpty(matchInfoString)) {
                    cv.put("news_hasad", matchInfoString);
                }
            }
        }
        List<String> unlikeReasonList = news.getUnlikeReason();
        if (unlikeReasonList != null && !unlikeReasonList.isEmpty()) {
            String unlikeReasonString = JsonUtils.toJson(unlikeReasonList);
            if (!TextUtils.isEmpty(unlikeReasonString)) {
                cv.put("news_unlikeReason", unlikeReasonString);
            }
        }
        cv.put("news_img_sum", news.getImgsum());

        List skipcontentList = news.getSkipcontent();
        if (skipcontentList != null && !skipcontentList.isEmpty()) {
            String skipcontentJson = JsonUtils.toJson(CollectionUtils.toArray(skipcontentList, NewsItemBean.SkipcontentBean.class));
            if (!TextUtils.isEmpty(skipcontentJson)) {
                cv.put("news_special_skip_content", skipcontentJson);
            }
        }

        // 扩展内容：问吧、话题或评论，以类型前缀区分
        List wenbaInfoList = news.getWenba_info();
        if (wenbaInfoList != null && !wenbaInfoList.isEmpty()) {
            String wenbaInfoJson = JsonUtils.toJson(CollectionUtils.toArray(wenbaInfoList, NewsItemBean.WenbaInfoBean.class));
            if (!TextUtils.isEmpty(wenbaInfoJson)) {
                cv.put("news_extra_content", "wenba_info:" + wenbaInfoJson);
            }
        }
        List huatiInfoList = news.getHuati_info();
        if (huatiInfoList != null && !huatiInfoList.isEmpty()) {
            String huatiInfoJson = JsonUtils.toJson(CollectionUtils.toArray(huatiInfoList, NewsItemBean.HuatiInfoBean.class));
            if (!TextUtils.isEmpty(huatiInfoJson)) {
                cv.put("news_extra_content", "huati_info:" + huatiInfoJson);
            }
        }
        CommentSingleBean comment = news.getCommentInfo();
        if (comment != null) {
            String commentJson = JsonUtils.toJson(comment);
            if (!TextUtils.isEmpty(commentJson)) {
                cv.put("news_extra_content", "comment_info:" + commentJson);
            }
        }

        return cv;
    }

    /**
     * Deletes the rows of one doc within one column. It does nothing if either id is empty, so an
     * empty docID can never widen this into a whole-column delete.
     */
    public static void deleteNewsByColumnAndDoc(String columnID, String docID) {
        if (TextUtils.isEmpty(columnID) || TextUtils.isEmpty(docID)) {
            return;
        }

        Uri uri = BaseContentProvider.getTableUri("news_list");
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("news_col_id").and().appendEquals("news_doc_id");
        String[] selectionArgs = new String[]{columnID, docID};
        BaseApplication.getInstance().getContentResolver().delete(uri, whereBuilder.toString(), selectionArgs);
    }

    /**
     * Removes every cached row of the column. saveNewsList uses it when needCleanAllNews is set.
     */
    public static void deleteNewsByColumn(String columnID) {
        if (TextUtils.isEmpty(columnID)) {
            return;
        }

        Uri uri = BaseContentProvider.getTableUri("news_list");
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("news_col_id");
        String[] selectionArgs = new String[]{columnID};
        BaseApplication.getInstance().getContentResolver().delete(uri, whereBuilder.toString(), selectionArgs);
    }

    /**
     * Runs three raw statements over the whole table, for all columns, in this order. First it
     * deletes rows with a negative list-mode order. Then it sets each flow-mode order back to its
     * list-mode order, which undoes earlier increaseFlowModeOrder shifts. Finally it turns
     * interest 'XS' back into 'S', reversing resetSubscribeInterest. Each statement is sent as its
     * own update call.
     */
    public static void cleanupNewsRows() {
        Uri uri = BaseContentProvider.getRawSqlUri("news_list",
                "delete from news_list where news_normal_order<0");
        BaseApplication.getInstance().getContentResolver().update(uri, null, null, null);

        uri = BaseContentProvider.getRawSqlUri("news_list",
                "update news_list set news_pread_order=news_normal_order");
        BaseApplication.getInstance().getContentResolver().update(uri, null, null, null);

        uri = BaseContentProvider.getRawSqlUri("news_list",
                "update news_list set news_interest='S' where news_interest='XS';");
        BaseApplication.getInstance().getContentResolver().update(uri, null, null, null);
    }

    /**
     * Marks the column's 'S' rows as 'XS'. cleanupNewsRows later turns every 'XS' back into 'S'.
     * The column id is placed into raw SQL, so it is quoted with sqlEscapeString.
     */
    public static void resetSubscribeInterest(String columnID) {
        if (TextUtils.isEmpty(columnID)) {
            return;
        }
        Uri uri = BaseContentProvider.getRawSqlUri("news_list",
                "update news_list set news_interest='XS' where news_col_id=" + DatabaseUtils.sqlEscapeString(columnID)
                        + " and news_interest='S';");
        BaseApplication.getInstance().getContentResolver().update(uri, null, null, null);
    }

    /**
     * Adds step to every flow-mode order in the column. For example, rows at 0..9 with step 5
     * become 5..14. step is an int, so it goes into the SQL unquoted, while the column id is
     * escaped.
     */
    public static void increaseFlowModeOrder(String columnID, int step) {
        if (TextUtils.isEmpty(columnID)) {
            return;
        }

        Uri uri = BaseContentProvider.getRawSqlUri("news_list",
                "update news_list set news_pread_order = news_pread_order + " + step
                        + " where news_col_id=" + DatabaseUtils.sqlEscapeString(columnID) + ";");
        BaseApplication.getInstance().getContentResolver().update(uri, null, null, null);
    }

    /**
     * Returns 0 for an empty columnID, a null cursor or a cursor with no row. Otherwise it returns
     * the first value of the max() projection as an int.
     */
    public static int queryMaxFlowModeOrder(String columnID) {
        if (TextUtils.isEmpty(columnID)) {
            return 0;
        }
        int value = 0;
        Uri uri = BaseContentProvider.getTableUri("news_list");
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("news_col_id");
        String selectionArgs[] = new String[]{columnID};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, new String[]{"max(news_pread_order)"}, whereBuilder.toString(), selectionArgs, null);
        if (cursor != null) {
            value = cursor.moveToNext() ? cursor.getInt(0) : 0;
            cursor.close();
        }
        return value;
    }

    /**
     * Same as the four-argument form with needIncreaseOrder false.
     */
    public static void saveNewsList(String columnID, List<NewsItemBean> newsList, boolean needCleanAllNews) {
        saveNewsList(columnID, newsList, needCleanAllNews, false);
    }

    public static void saveNewsList(String columnID, List<NewsItemBean> newsList, boolean needCleanAllNews, boolean needIncreaseOrder) {
        saveNewsListInBackground(columnID, newsList, needCleanAllNews, needIncreaseOrder);
    }

    /**
     * Returns at once for an empty columnID or an empty or null list. The list is copied into a
     * new LinkedList before the work is handed to the thread pool, so later changes to the
     * caller's list do not change what is written; the beans themselves are shared. The write
     * finishes after this method returns.
     */
    private static void saveNewsListInBackground(final String columnID, List<NewsItemBean> newsList, final boolean needCleanAllNews, final boolean needIncreaseOrder) {
        if (TextUtils.isEmpty(columnID) || newsList == null || newsList.isEmpty()) {
            return;
        }

        final List<NewsItemBean> moreNewsList = new LinkedList<NewsItemBean>(newsList);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing takes precedence: with needCleanAllNews set, needIncreaseOrder is
                // ignored. Either step runs before the insert, so the new rows are neither deleted
                // nor shifted. The shift uses the full batch size, including any items that
                // newsItemToValues later drops for an empty docid.
                if (needCleanAllNews) {
                    deleteNewsByColumn(columnID);
                } else {
                    if (needIncreaseOrder) {
                        increaseFlowModeOrder(columnID, moreNewsList.size());
                    }
                }
                insertNewsList(columnID, moreNewsList);
            }
        });
    }

    /**
     * Converts every bean and sends all valid rows in a single bulkInsert. No provider call is
     * made if every item converts to null.
     */
    private static void insertNewsList(String columnID, final List<NewsItemBean> newsList) {
        if (TextUtils.isEmpty(columnID) || newsList == null || newsList.isEmpty()) {
            return;
        }
        List<ContentValues> addNewsContentValues = new ArrayList<ContentValues>();
        for (NewsItemBean item : newsList) {
            ContentValues cv = newsItemToValues(item);
            if (cv != null) {
                addNewsContentValues.add(cv);
            }
        }

        if (addNewsContentValues.size() > 0) {
            Uri uri = BaseContentProvider.getTableUri("news_list");
            BaseApplication.getInstance().getContentResolver().bulkInsert(uri, CollectionUtils.toArray(addNewsContentValues, ContentValues.class));
        }
    }

    /**
     * Reads only news_add_extra from the first matching row. It returns null for empty ids, for no
     * matching row, for an empty stored string, or when the JSON parse gives null.
     */
    public static SegmentExtraData querySegmentExtraData(String columnID, String docID) {
        SegmentExtraData segmentExtraData = null;
        if (TextUtils.isEmpty(columnID) || TextUtils.isEmpty(docID)) {
            return null;
        }
        String extraDataString = null;
        Uri uri = BaseContentProvider.getTableUri("news_list");
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("news_col_id");
        whereBuilder.and();
        whereBuilder.appendEquals("news_doc_id");
        String[] selectionArgs = new String[]{columnID, docID};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, new String[]{"news_add_extra"}, whereBuilder.toString(), selectionArgs, null);
        // The cursor is closed on its own, after the read, so it is closed even when moveToFirst
        // finds no row.
        if (cursor != null && cursor.moveToFirst()) {
            extraDataString = CursorUtil.getStringColumn(cursor, "news_add_extra");
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!TextUtils.isEmpty(extraDataString)) {
            segmentExtraData = JsonUtils.fromJson(extraDataString, SegmentExtraData.class);
        }
        return segmentExtraData;
    }

    /**
     * Overwrites only the news_add_extra column of the matching row. It does nothing for empty
     * ids, a null bean, or JSON that serializes to an empty string.
     */
    public static void updateSegmentExtraData(SegmentExtraData segmentExtraData, String columnID, String docID) {
        if (TextUtils.isEmpty(columnID) || TextUtils.isEmpty(docID) || segmentExtraData == null) {
            return;
        }
        String extraDataString = JsonUtils.toJson(segmentExtraData);
        if (!TextUtils.isEmpty(extraDataString)) {
            Uri uri = BaseContentProvider.getTableUri("news_list");
            ContentValues values = new ContentValues();
            values.put("news_add_extra", extraDataString);
            SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
            whereBuilder.appendEquals("news_col_id");
            whereBuilder.and();
            whereBuilder.appendEquals("news_doc_id");
            String[] selectionArgs = new String[]{columnID, docID};
            BaseApplication.getInstance().getContentResolver().update(uri, values, whereBuilder.toString(), selectionArgs);
        }
    }

    /**
     * First deletes every row whose news_is_load_more is "1" in any column. Then it normalizes
     * orders and interest for the whole table with cleanupNewsRows, and finally refreshes
     * NewsColumnModel's column cache, so the cache is refreshed only after both table changes have
     * been sent.
     */
    public static void clearLoadMoreNews() {
        Uri uri = BaseContentProvider.getDeleteUri("news_list");
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("news_is_load_more");
        String[] selectionArgs = new String[]{"1"};
        BaseApplication.getInstance().getContentResolver().delete(uri, whereBuilder.toString(), selectionArgs);
        cleanupNewsRows();

        NewsColumnModel.refreshColumnCache();
    }
}
