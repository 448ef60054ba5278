/*
 * Brings an existing SQLite database up to the newest schema by replaying every schema step from
 * the stored version onward. upgrade() raises the old version to at least 79 and returns false for
 * a null database or a new version below 1. Otherwise it hands the start point to applyUpgrades,
 * whose switch enters at that version and falls through every later case down to 149, so steps run
 * in ascending order. Each step runs SQL through mDb.execSQL, mostly CREATE TABLE IF NOT EXISTS,
 * DELETE, DROP and ALTER TABLE statements built by alterTableAddColumn, with a few calls into
 * column and push helpers in between.
 */
package com.netease.nr.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.netease.newsreader.newarch.news.column.DefaultTopColumns;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.nr.biz.push.newpush.PushBeanDao;
import com.netease.util.common.DateUtils2;

/**
 * 数据库升级：从旧版本号开始，依次执行之后各版本的升级语句。<br/>
 * 
 */
public class DatabaseUpgrader {

    private Context mContext;

    /**
     * Database every statement runs against; when it is null, upgrade returns false before any SQL
     * is executed.
     */
    private SQLiteDatabase mDb;

    /**
     * Version the database currently has; after being raised to at least 79 it picks the case
     * where the switch enters.
     */
    private int mOldVersion;

    /**
     * Only compared against 1 in upgrade; it does not limit how far the switch runs, which always
     * continues to the last case.
     */
    private int mNewVersion;

    /**
     * Only stores its arguments; nothing touches the database until upgrade is called.
     */
    public DatabaseUpgrader(Context c, SQLiteDatabase db, int oldVersion, int newVersion) {
        mContext = c;
        mDb = db;
        mOldVersion = oldVersion;
        mNewVersion = newVersion;
    }

    /**
     * 应用升级规则，进行数据库的升级
     * 
     * @return 是否执行了升级操作
     */
    public boolean upgrade() {

        // Versions below 79 all enter at the first case, so the full chain runs: an old version of
        // 60 becomes 79, while 130 stays 130 and skips every step before case 130.
        int starting = Math.max(mOldVersion, 79); // 最低从79开始升级

        int newVersion = mNewVersion;
        // This check comes after the clamp but does not depend on it; a null database or a new
        // version of 0 or less leaves the schema untouched and reports false.
        if (mDb == null || newVersion < 1) {
            return false;
        }

        // Returns true whenever this point is reached, even if the start is above 149 and matches
        // no case, so true means the chain was entered, not that a statement ran.
        applyUpgrades(starting);
        return true;
    }

    private void applyUpgrades(int start) {
        // No case ends with break, so control falls from the entry case through every later case.
        // For example, a start of 147 adds popup_table.eachpopup, then creates
        // explore_user_read_progress, then adds oauth_list.oauth_unionid. Steps later in the chain
        // may rely on tables and columns made by earlier ones.
        switch (start) {
            case 79:
            // 79 and 80 share this first block, so both starts create font_list and add
            // city_select_date.
            case 80: {
                // 创建font_list表
                String sql = "CREATE TABLE  IF NOT EXISTS font_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,font_img NTEXT,font_title NTEXT,font_size NTEXT,font_url NTEXT,font_regular_name NTEXT,font_bold_name NTEXT);";
                mDb.execSQL(sql);

                // city_list is altered here without being created anywhere in this chain, so it
                // must already exist; the same holds for news_list, photo_list, oauth_list, pic
                // and article_read_status_list. execSQL throws SQLException if the table is
                // missing.
                sql = alterTableAddColumn("city_list", "city_select_date", "NTEXT");
                mDb.execSQL(sql);
            }
            case 81: {
                // Depends on font_list from the block above, or on an earlier install having
                // created it, when the chain starts at 81.
                String sql = alterTableAddColumn("font_list", "font_author", "NTEXT");
                mDb.execSQL(sql);
            }
            case 82: {
                // 创建score_task表
                String sql = "CREATE TABLE IF NOT EXISTS score_task (_id INTEGER PRIMARY KEY AUTOINCREMENT,task_id NTEXT,task_accomplish NTEXT,task_desc NTEXT,task_priority INTEGER DEFAULT 0,task_name NTEXT,task_addpoint INTEGER DEFAULT 0,task_type NTEXT,task_addcoin INTEGER DEFAULT 0,task_update_time NTEXT);";
                mDb.execSQL(sql);
            }
            case 83:
                // 通栏新闻
                mDb.execSQL(alterTableAddColumn("news_list", "news_has_head", "NTEXT"));
            case 84: {
                // SQLite rejects adding a column that already exists, so each ALTER in this chain
                // must reach a given database at most once.
                String sql = alterTableAddColumn("font_list", "font_prizeid", "NTEXT");
                mDb.execSQL(sql);
            }
            case 85: {
                String sql = alterTableAddColumn("news_list", "news_photoset_ID", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_time_Consuming", "NTEXT");
                mDb.execSQL(sql);
                // These score_task columns rely on the table created at case 82.
                sql = alterTableAddColumn("score_task", "task_msg", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("score_task", "task_count", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("score_task", "task_version", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("score_task", "task_status", "NTEXT");
                mDb.execSQL(sql);
                // 创建media_recommend表
                sql = "CREATE TABLE  IF NOT EXISTS media_recommend (_id INTEGER PRIMARY KEY AUTOINCREMENT,imgsrc NTEXT,tid NTEXT,title NTEXT,docid NTEXT,banner NTEXT,digest NTEXT);";
                mDb.execSQL(sql);
            }
            case 86: {
                // 创建photo_relative_list表
                String sql = "CREATE TABLE  IF NOT EXISTS photo_relative_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,photo_column NTEXT,photo_setid NTEXT,photo_clientcover NTEXT,photo_clientcover_new NTEXT,photo_setname NTEXT,photo_imgsum NTEXT,photo_date NTEXT,photo_replynum NTEXT,photo_primary_setid NTEXT,news_is_load_more NTEXT);";
                mDb.execSQL(sql);
            }
            case 87: {
                String sql = alterTableAddColumn("news_list", "news_source", "NTEXT");
                mDb.execSQL(sql);
            }
            case 88: {
                String sql = alterTableAddColumn("news_list", "news_size", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_item_template", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_imgset_num", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_imgset_urls", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("photo_list", "photo_multicover", "NTEXT");
                mDb.execSQL(sql);
            }
            case 89: {
                // 创建audio_download_list表
                String sql = "CREATE TABLE  IF NOT EXISTS audio_download_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,audio_doc_id NTEXT,audio_title NTEXT,audio_url NTEXT,audio_source NTEXT,audio_ptime NTEXT,audio_size NTEXT,audio_reply_count NTEXT);";
                mDb.execSQL(sql);
            }
            case 90: {
                // 创建new_top_columns表
                String sql = "CREATE TABLE  IF NOT EXISTS new_top_columns (_id INTEGER PRIMARY KEY AUTOINCREMENT,tid NTEXT);";
                mDb.execSQL(sql);
                // Runs right after new_top_columns is created, so the table exists when the helper
                // receives the database; the deletes at cases 95, 98, 103 and 108 then act on this
                // table.
                DefaultTopColumns.insertDefaultColumns(mDb);
            }
            case 91: {
                // 创建供订阅类专用的表
                String sql = "CREATE TABLE  IF NOT EXISTS media_subscribed (_id INTEGER PRIMARY KEY AUTOINCREMENT,subscribed_tid NTEXT);";
                mDb.execSQL(sql);
            }
            case 92: {
                // 创建供订阅类置顶排序的表
                String sql = "CREATE TABLE  IF NOT EXISTS media_subscribed_top (_id INTEGER PRIMARY KEY AUTOINCREMENT,tid NTEXT);";
                mDb.execSQL(sql);
            }
            case 93: {
                String sql = alterTableAddColumn("oauth_list", "oauth_expire_time", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("media_recommend", "subnum", "NTEXT");
                mDb.execSQL(sql);
            }
            case 94: {
                // 创建Video_news_list表
                String sql = "CREATE TABLE  IF NOT EXISTS Video_news_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,vid NTEXT,Video_column NTEXT,Video_cover NTEXT,Video_time NTEXT,Video_digest NTEXT,Video_sectiontitle NTEXT,Video_hits NTEXT,news_is_load_more NTEXT,Video_length NTEXT,Video_m3u8 NTEXT,Video_replyboard NTEXT,Video_replyid NTEXT,Video_replynum NTEXT,Video_setname NTEXT,Video_url NTEXT,Video_vurl NTEXT);";
                // Video_news_list is created here and gains columns at cases 96, 108, 110, 118,
                // 119, 120, 121, 138 and 140.
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "logo", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_video_ID", "NTEXT");
                mDb.execSQL(sql);
            }
            case 95: {
                // 要删除视频前面的TOP版块
                String sql = "DELETE FROM new_top_columns WHERE tid = 'T1349687019494'";
                // Removes one fixed channel id from the top-column table; rows with any other tid
                // are kept.
                mDb.execSQL(sql);
            }
            case 96: {
                // 表示单条新闻的顺序
                String sql = alterTableAddColumn("news_list", "news_pread_order", "INTEGER");
                mDb.execSQL(sql);
                // 添加tag字段
                sql = alterTableAddColumn("news_list", "TAGS", "NTEXT");
                mDb.execSQL(sql);
                // 添加专辑id
                sql = alterTableAddColumn("Video_news_list", "Video_topicid", "NTEXT");
                mDb.execSQL(sql);
            }
            case 97: {
                // Only rows of that one column id with no pread order are removed; other news_list
                // rows are untouched.
                String sql = "DELETE FROM news_list WHERE news_col_id='TUIJIAN00000000' AND news_pread_order is NULL";
                mDb.execSQL(sql);
                // 需要audio_icon字段
                sql = alterTableAddColumn("audio_download_list", "audio_icon", "NTEXT");
                mDb.execSQL(sql);
                // 需要跳转字段
                sql = alterTableAddColumn("news_list", "skipType", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "skipID", "NTEXT");
                mDb.execSQL(sql);
                // 区分是否是广告
                sql = alterTableAddColumn("news_list", "news_hasad", "NTEXT");
                mDb.execSQL(sql);
            }
            case 98: {
                // 删除活动专区频道
                String sql = "DELETE FROM new_top_columns WHERE tid='T1399700447917'";
                mDb.execSQL(sql);
            }
            case 99: {
                // Both INTEGER columns added here start as NULL in existing rows, because no
                // DEFAULT clause is given.
                String sql = alterTableAddColumn("news_list", "news_recomment_item_count", "INTEGER");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "indexType", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_editor_info", "NTEXT");
                mDb.execSQL(sql);
                // pic表新增列
                sql = alterTableAddColumn("pic", "cover", "NTEXT");
                mDb.execSQL(sql);
            }
            case 100: {
                // 增加类型字段，区分新闻还是图集
                String sql = alterTableAddColumn("news_list", "news_image_type", "NTEXT");
                mDb.execSQL(sql);
            }
            case 101: {
                // 阅读历史
                String sql = "CREATE TABLE  IF NOT EXISTS read_calendar_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,read_calendar_id NTEXT,read_calendar_title NTEXT,read_calendar_summary NTEXT,read_calendar_comment_num NTEXT,create_at NTEXT,create_month_millis NTEXT);";
                // The read_calendar_list table made here is extended at case 116 with type and
                // skip id columns.
                mDb.execSQL(sql);
                // 任务单次完成最大次数
                sql = alterTableAddColumn("score_task", "task_maxcount", "INTEGER");
                mDb.execSQL(sql);
                // 任务的task_point_desc和task_coin_desc
                sql = alterTableAddColumn("score_task", "task_point_desc", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("score_task", "task_coin_desc", "NTEXT");
                mDb.execSQL(sql);
                // 阅读广告
                sql = alterTableAddColumn("news_list", "news_add_extra", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_add_board_id", "NTEXT");
                mDb.execSQL(sql);
                // 顶踩
                sql = alterTableAddColumn("article_read_status_list", "article_up", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("article_read_status_list", "article_down", "NTEXT");
                mDb.execSQL(sql);
            }
            case 102:
            // 102 and 103 share one block, so either start removes the two oauth types and the
            // channel row.
            case 103: {
                // 删除部分第三方账号
                String sql = "DELETE FROM oauth_list WHERE oauth_type='renren'";
                mDb.execSQL(sql);
                sql = "DELETE FROM oauth_list WHERE oauth_type='netease'";
                mDb.execSQL(sql);
                // 删除频道
                sql = "DELETE FROM new_top_columns WHERE tid = 'TJUHE00000000'";
                mDb.execSQL(sql);
            }
            case 104:
            case 105:
            case 106:
            // Starts 104 to 107 all enter here and run identical statements.
            case 107: {
                // 专题商业化需同时更新的字段
                String sql = alterTableAddColumn("news_list", "news_special_logo", "NTEXT");
                mDb.execSQL(sql);
                // 专题推荐理由
                sql = alterTableAddColumn("news_list", "news_special_tip", "NTEXT");
                mDb.execSQL(sql);
            }
            case 108: {
                // 定制栏目需要更新到数据库的字段
                String sql = alterTableAddColumn("media_recommend", "alias", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("media_recommend", "tname", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("media_recommend", "ename", "NTEXT");
                mDb.execSQL(sql);
                // 任务图标
                sql = alterTableAddColumn("score_task", "task_icon", "NTEXT");
                mDb.execSQL(sql);
                // 删除视频直播
                sql = "DELETE FROM new_top_columns WHERE tid = 'T1379038288239'";
                mDb.execSQL(sql);
                // 视频播放量
                sql = alterTableAddColumn("Video_news_list", "Video_playCount", "NTEXT");
                mDb.execSQL(sql);
                // 专题广告小图角标
                sql = alterTableAddColumn("news_list", "news_special_ad_logo", "NTEXT");
                mDb.execSQL(sql);
            }
            case 109:
            // 109 and 110 share this block.
            case 110: {
                // 开屏增加点击跳转地址
                String sql = alterTableAddColumn("pic", "client_ad_url", "NTEXT");
                mDb.execSQL(sql);
                // 需要videosource字段
                sql = alterTableAddColumn("Video_news_list", "videosource", "NTEXT");
                mDb.execSQL(sql);
            }
            case 111:
            case 112:
                // 视频信息字段
                String sql = alterTableAddColumn("news_list", "news_video_info", "NTEXT");
                mDb.execSQL(sql);
            case 113:
            case 114:
                // 房产使用城市
                sql = alterTableAddColumn("city_list", "city_house_use", "INTEGER");
                mDb.execSQL(sql);
            case 115:
                sql = alterTableAddColumn("news_list", "news_interest", "NTEXT");
                mDb.execSQL(sql);
            case 116:
                // 创建ask_list表
                sql = "CREATE TABLE  IF NOT EXISTS ask_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,ask_expertid NTEXT,ask_column NTEXT,ask_description NTEXT,ask_title NTEXT,ask_name NTEXT," +
                        "ask_createTime NTEXT,ask_head_picurl NTEXT,ask_pic_url NTEXT,ask_state NTEXT,ask_concern_count NTEXT,ask_classification NTEXT);";
                mDb.execSQL(sql);
                // 阅读历史用
                sql = alterTableAddColumn("read_calendar_list", "read_calendar_type", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("read_calendar_list", "read_calendar_skip_id", "NTEXT");
                mDb.execSQL(sql);
            case 117:
                // 添加ask_support表
                sql = "CREATE TABLE IF NOT EXISTS ask_support (_id INTEGER PRIMARY KEY AUTOINCREMENT,ask_expertid NTEXT,ask_support NTEXT);";
                mDb.execSQL(sql);
                // 在ask_list表中添加了ask_top_title、ask_question_count字段
                sql = alterTableAddColumn("ask_list", "ask_top_title", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("ask_list", "ask_question_count", "NTEXT");
                mDb.execSQL(sql);
            case 118:
                // 创建pedometer_list表
                sql = "CREATE TABLE IF NOT EXISTS pedometer_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,time NTEXT,steps NTEXT,distance NTEXT);";
                mDb.execSQL(sql);
                // 视频订阅频道需要的字段
                sql = alterTableAddColumn("Video_news_list", "video_subscription_id", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "video_subscription_name", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "video_subscription_desc", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "video_subscription_img", "NTEXT");
                mDb.execSQL(sql);
                // 不喜欢原因
                sql = alterTableAddColumn("news_list", "news_unlikeReason", "NTEXT");
                mDb.execSQL(sql);
                // 清空city_list表
                sql = "DELETE FROM city_list";
                mDb.execSQL(sql);
            case 119:
                //全景视频
                sql = alterTableAddColumn("Video_news_list", "pano_mp4_url", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "pano_m3u8_url", "NTEXT");
                mDb.execSQL(sql);
            case 120:
                // 专家互动增加字段
                sql = alterTableAddColumn("ask_list", "subject_alias", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("ask_list", "subject_picurl", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("ask_list", "subject_content", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("ask_list", "subject_relate_expert", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("ask_list", "subject_talkCount", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("ask_list", "subject_type", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("ask_list", "subject_updateTime", "NTEXT");
                mDb.execSQL(sql);
                // 与视频播放顺序有关的字段
                sql = alterTableAddColumn("Video_news_list", "video_show_order", "INTEGER");
                mDb.execSQL(sql);
                // 清空视频列表
                sql = "DELETE FROM Video_news_list";
                mDb.execSQL(sql);
                // 记录标签类型
                sql = alterTableAddColumn("ask_list", "tags", "NTEXT");
                mDb.execSQL(sql);
            case 121:
                sql = alterTableAddColumn("news_list", "news_recSource", "NTEXT");
                mDb.execSQL(sql);
                // 视频返回给topic的字段
                sql = alterTableAddColumn("Video_news_list", "video_topic_tid", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "video_topic_tname", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "video_topic_ename", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "video_topic_alias", "NTEXT");
                mDb.execSQL(sql);
            case 122:
            case 123:
            case 124:
                //直播广告
                // 最后播放广告的地址以及广告播放时间
                sql = "CREATE TABLE IF NOT EXISTS live_video_ad (_id INTEGER PRIMARY KEY AUTOINCREMENT,roomId NTEXT,last_play_video_ad_url NTEXT,last_play_video_ad_time NTEXT);";
                mDb.execSQL(sql);
                // version is UNIQUE ON CONFLICT IGNORE, so inserting a popup whose version already
                // exists is silently skipped and the first row is kept.
                sql = "CREATE TABLE IF NOT EXISTS popup_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,version INTEGER UNIQUE ON CONFLICT IGNORE,min_version NTEXT,start NTEXT,end NTEXT,real_time INTEGER,style INTEGER,image NTEXT,content NTEXT,entry_text NTEXT,skip_to NTEXT,state INTEGER);";
                mDb.execSQL(sql);
            case 125:
                //推送表
                sql = "CREATE TABLE IF NOT EXISTS push_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id NTEXT,platform NTEXT,time NTEXT,state INTEGER);";
                mDb.execSQL(sql);
                // Runs after push_table has been created in this same step, so the table is
                // already present when the helper is invoked.
                PushBeanDao.importHistory();//导入历史数据
                sql = alterTableAddColumn("media_subscribed", "subscribed_enter_ptime", "NTEXT");
                mDb.execSQL(sql);
                // Every existing media_subscribed row receives the same timestamp, taken once from
                // DateUtils2.getCurrentTime() and written as a quoted text literal.
                sql = "UPDATE media_subscribed SET subscribed_enter_ptime='" + DateUtils2.getCurrentTime() + "'";
                mDb.execSQL(sql);
            // Starting at 126 executes nothing of its own and continues straight into the
            // download_table creation at case 127.
            case 126: {
                //下载用
            }
            case 127: {
                //下载用
                sql = "CREATE TABLE IF NOT EXISTS download_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,download_url NTEXT UNIQUE ON CONFLICT REPLACE,download_type NTEXT,download_file_path NTEXT,download_size INTEGER,download_total_size INTEGER,download_status INTEGER,download_hashcode NTEXT,download_extra NTEXT);";
                mDb.execSQL(sql);
            }
            case 128:
            case 129:
                //  我的关注表
                sql = "CREATE TABLE IF NOT EXISTS comment_follow " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "user_id_login NTEXT NOT NULL," +// 登录状态下的id
                        "user_id_follow NTEXT NOT NULL," +// 被关注的人的id
                        "user_type INTEGER," +
                        "nickname_letter NTEXT," +
                        "headpic_link NTEXT," +
                        "nickname NTEXT," +
                        "comment_count INTEGER," +
                        "follow_count INTEGER," +
                        "follower_count INTEGER," +
                        "auth_info NTEXT," +
                        "vip_info NTEXT," +
                        "backup1 INTEGER," +
                        "backup2 NTEXT," +
                        "UNIQUE (user_id_login,user_id_follow) ON CONFLICT REPLACE" +
                        ");";
                // The composite UNIQUE clause makes a second insert for the same login id and
                // followed id replace the earlier row instead of failing.
                mDb.execSQL(sql);
            case 130:
                // 新闻刷新id
                sql = alterTableAddColumn("news_list", "news_refresh_id", "NTEXT");
                mDb.execSQL(sql);
            case 131:
                //R新增字段
                sql = alterTableAddColumn("news_list", "news_normal_order", "INTEGER");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_rec_type", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_rec_reason", "NTEXT");
                mDb.execSQL(sql);
                // Unlike case 97, this removes rows from every column id whose pread order is
                // NULL, not only one channel.
                sql = "DELETE FROM news_list WHERE news_pread_order is NULL";
                mDb.execSQL(sql);
            case 132://订阅直播频道--
                sql = "CREATE TABLE IF NOT EXISTS subs_live_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,subs_live_tid NTEXT,subs_live_tname NTEXT,subs_live_icon NTEXT,subs_live_userCount NTEXT,subs_live_userId NTEXT,subs_live_collectionId NTEXT,subs_live_collectionName NTEXT,subs_live_type NTEXT,subs_live_visible NTEXT,subs_live_ename NTEXT)";
                mDb.execSQL(sql);
                // SQLite fills the new column with the DEFAULT for rows already present, so every
                // existing subscription ends up with subscribed_type 1.
                sql = alterTableAddColumn("media_subscribed", "subscribed_type", "INTEGER DEFAULT 1");
                mDb.execSQL(sql);
                // 组图数量字段
                sql = alterTableAddColumn("news_list", "news_img_sum", "INTEGER");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("news_list", "news_special_skip_content", "NTEXT");
                mDb.execSQL(sql);
                //A新增字段
                sql = alterTableAddColumn("news_list", "news_extra_content", "NTEXT");
                mDb.execSQL(sql);
            case 133:
            case 134:
                // 推荐模块新增广告字段
                sql = alterTableAddColumn("news_list", "news_recommend_ad", "NTEXT");
                mDb.execSQL(sql);
                //删除已有推荐表
                sql = "DROP TABLE IF EXISTS recommend_list";
                mDb.execSQL(sql);
                //新增缓存收藏表格
                sql = "CREATE TABLE IF NOT EXISTS favorite_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,title NTEXT,passport NTEXT,doc_id NTEXT,skip_id NTEXT UNIQUE ON CONFLICT REPLACE,skip_type NTEXT,fav_time NTEXT,special_push INTEGER,web_url NTEXT,comment_json NTEXT)";
                mDb.execSQL(sql);
                //请求失败缓存表
                sql = "CREATE TABLE IF NOT EXISTS request_fail_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,fail_url NTEXT,sum_data NTEXT,data_times_stamp NTEXT)";
                mDb.execSQL(sql);
                //反馈
                sql = "CREATE TABLE IF NOT EXISTS feedbacks (_id INTEGER PRIMARY KEY,fid TEXT,time INTEGER,content TEXT,reply TEXT,read TEXT);";
                mDb.execSQL(sql);
                // feedback_details
                sql = "CREATE TABLE IF NOT EXISTS feedback_details (_id INTEGER PRIMARY KEY,fid TEXT,time INTEGER UNIQUE ON CONFLICT IGNORE,content TEXT,img_url TEXT,type INTEGER);";
                mDb.execSQL(sql);
                // feedback_problem
                sql = "CREATE TABLE IF NOT EXISTS feedback_problem (_id INTEGER PRIMARY KEY,description TEXT,answer_url TEXT);";
                mDb.execSQL(sql);
            case 135:
                //离线
                sql = "CREATE TABLE IF NOT EXISTS offline_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,title NTEXT,doc_id NTEXT UNIQUE ON CONFLICT IGNORE,column_id NTEXT,update_time NTEXT)";
                mDb.execSQL(sql);
            case 136:
                // Empties the failed-request cache created at case 134; the table itself is kept.
                sql = "DELETE FROM request_fail_table";
                mDb.execSQL(sql);
            case 137:
            case 138:
                // 反馈
                if (!CursorUtil.hasRowWithColumn(mDb, "feedback_problem", "name")) {
                    sql = alterTableAddColumn("feedback_problem", "name", "NTEXT");
                    mDb.execSQL(sql);
                }
                // 我的订阅
                sql = alterTableAddColumn("media_recommend", "topic_icons", "NTEXT");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("media_recommend", "fromid", "NTEXT");
                mDb.execSQL(sql);
                // 视频刷新id
                sql = alterTableAddColumn("Video_news_list", "video_refreshid", "NTEXT");
                mDb.execSQL(sql);
                // 图集刷新id
                sql = alterTableAddColumn("photo_list", "photo_refreshid", "NTEXT");
                mDb.execSQL(sql);
            case 139:
                // 视频频道接口
                sql = "CREATE TABLE IF NOT EXISTS video_sub_column(_id INTEGER PRIMARY KEY AUTOINCREMENT,ename NTEXT UNIQUE ON CONFLICT REPLACE,cname NTEXT,categorys NTEXT)";
                mDb.execSQL(sql);
                // 视频离线表结构有变
                sql = "DELETE FROM Video_news_list";
                mDb.execSQL(sql);
            case 140:
                sql = alterTableAddColumn("city_list", "city_adcode", "NTEXT");
                mDb.execSQL(sql);
                // 我的订阅
                sql = alterTableAddColumn("media_subscribed", "push_switch", "INTEGER DEFAULT 0");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "video_sizesd", "INTEGER DEFAULT 0");
                mDb.execSQL(sql);
                sql = alterTableAddColumn("Video_news_list", "danmu", "INTEGER DEFAULT 1");
                mDb.execSQL(sql);
                // The same five news_book columns appear again under the same check at case 141,
                // which a database entering at 140 also reaches, so that check decides whether the
                // second set of ALTER statements runs.
                if (!CursorUtil.hasRowWithColumn(mDb, "news_list", "news_book_cover")) {
                    sql = alterTableAddColumn("news_list", "news_book_cover", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_content", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_category", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_author", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_click_count", "INTEGER");
                    mDb.execSQL(sql);
                }
            case 141:
                //新闻分类集
                sql = "CREATE TABLE IF NOT EXISTS news_selected_columns(_id INTEGER PRIMARY KEY AUTOINCREMENT,tid NTEXT UNIQUE ON CONFLICT REPLACE,cid NTEXT,type NTEXT,tname NTEXT,ename NTEXT,num NTEXT,hasIcon NTEXT,hasCover NTEXT,hasHead NTEXT,hasAd NTEXT,template NTEXT,ad_type NTEXT,showType NTEXT,img NTEXT,weburl NTEXT,alias NTEXT,is_new NTEXT,is_hot NTEXT)";
                mDb.execSQL(sql);
                //可选频道数据库表
                sql = "CREATE TABLE IF NOT EXISTS media_columns(_id INTEGER PRIMARY KEY AUTOINCREMENT,tid NTEXT UNIQUE ON CONFLICT REPLACE,pid NTEXT,cid NTEXT,ckey NTEXT,cname NTEXT,tname NTEXT,ename NTEXT,topic_icons NTEXT,num NTEXT,hasIcon NTEXT,pageIndex INTEGER DEFAULT 0)";
                mDb.execSQL(sql);
                //我的订阅最新一条数据库表
                sql = "CREATE TABLE IF NOT EXISTS media_subscribed_latest(_id INTEGER PRIMARY KEY AUTOINCREMENT,subscribed_tid NTEXT UNIQUE ON CONFLICT REPLACE,subscribed_title NTEXT,subscribed_ptime NTEXT,subscribed_docid NTEXT,subscribed_tname NTEXT,subscribed_ename NTEXT,subscribed_topic_icons NTEXT)";
                mDb.execSQL(sql);
                //初始化默认新闻频道
                NewsColumnModel.initDefaultColumns(mDb);
                //清理原有频道表
                mDb.execSQL("DROP TABLE IF EXISTS news_column_ex");
                // Each DROP uses IF EXISTS, so a database that never had one of these tables
                // passes without error.
                mDb.execSQL("DROP TABLE IF EXISTS local_top_columns");
                mDb.execSQL("DROP TABLE IF EXISTS top_columns");
                mDb.execSQL("DROP TABLE IF EXISTS more_columns");
                if (!CursorUtil.hasRowWithColumn(mDb, "news_list", "news_book_cover")) {//缺少书籍字段时补上
                    sql = alterTableAddColumn("news_list", "news_book_cover", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_content", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_category", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_author", "NTEXT");
                    mDb.execSQL(sql);
                    sql = alterTableAddColumn("news_list", "news_book_click_count", "INTEGER");
                    mDb.execSQL(sql);
                }
            case 142:
                //废弃海外城市表
                sql = "DROP TABLE IF EXISTS oversea_city_list";
                mDb.execSQL(sql);
                //新增海外城市标识字段
                sql = alterTableAddColumn("city_list", "city_is_oversea", "INTEGER DEFAULT 0");
                mDb.execSQL(sql);
                //新增英文城市字段
                sql = alterTableAddColumn("city_list", "city_english_name", "NTEXT");
                mDb.execSQL(sql);
            case 143:
                //赛程字段
                sql = alterTableAddColumn("news_list", "news_sports_match_header", "NTEXT");
                mDb.execSQL(sql);
            case 144:
                //添加动图段子阅读状态列
                sql = alterTableAddColumn("article_read_status_list", "segment_boring_status", "NTEXT");
                mDb.execSQL(sql);
                //添加笑话段子阅读状态列
                sql = alterTableAddColumn("article_read_status_list", "segment_laugh_status", "NTEXT");
                mDb.execSQL(sql);
                //添加点赞段子阅读状态列
                sql = alterTableAddColumn("article_read_status_list", "segment_like_status", "NTEXT");
                mDb.execSQL(sql);
                // 跳转到某条新闻的评论
                sql = alterTableAddColumn("news_list", "news_replyid", "NTEXT");
                mDb.execSQL(sql);
                //清除原有的段子频道数据库
                sql = "DELETE FROM news_list WHERE news_col_id='DUANZI00000000'";
                mDb.execSQL(sql);
                sql = "DELETE FROM news_list WHERE news_col_id='T1456112189138'";
                mDb.execSQL(sql);
                sql = "DELETE FROM news_list WHERE news_col_id='T1456112438822'";
                mDb.execSQL(sql);
            case 145: {
                // 探索频道
                sql = "CREATE TABLE IF NOT EXISTS explore_score_task " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "task_id NTEXT," +
                        "task_coin NTEXT," +
                        "task_title NTEXT," +
                        "task_progress NTEXT," +
                        "task_duration NTEXT," +
                        "task_time NTEXT," +
                        "task_show NTEXT," +
                        "task_accomplish INTEGER," +
                        "task_has_show_time INTEGER," +// 任务完成时，有没有显示完成弹出框
                        "task_account NTEXT" +
                        ");";
                // Creation is guarded by IF NOT EXISTS, so running this step again leaves an
                // existing explore_score_task table and its data as they are.
                mDb.execSQL(sql);

            }
            case 146:
                // 每日任务的新用户任务状态
                sql = "CREATE TABLE IF NOT EXISTS new_user_task_status(_id INTEGER PRIMARY KEY AUTOINCREMENT,task_type_and_account NTEXT UNIQUE ON CONFLICT REPLACE,task_status NTEXT)";
                mDb.execSQL(sql);
            case 147:
                //首页图片弹窗列数据增加是否每次启动都弹窗字段
                sql = alterTableAddColumn("popup_table", "eachpopup", "INTEGER");
                mDb.execSQL(sql);
            case 148:
                // 探索频道的用户操作列表
                sql = "CREATE TABLE IF NOT EXISTS explore_user_read_progress " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "read_account NTEXT," +// 用户登录的账户
                        "read_type NTEXT," +// 阅读类型，包括阅读文章和视频
                        "read_accomplish REAL" +// 已阅读时间/总阅读时间，默认是0，最大为1
                        ");";
                // read_accomplish is REAL, matching the fractional progress the column comments
                // describe.
                mDb.execSQL(sql);
            case 149:
                // 添加unionid字段
                sql = alterTableAddColumn("oauth_list", "oauth_unionid", "NTEXT");
                // This is the last case; a step placed in a new case after it is reached from
                // every earlier entry point by fall-through.
                mDb.execSQL(sql);
        }
    }

    /**
     * 生成给数据库中某个表增加一列的语句
     *
     * @param tableName 表名
     * @param add       增加的列名
     * @param type      列的类型
     */
    private String alterTableAddColumn(String tableName, String add, String type) {
        // Joins the parts with single spaces and no quoting, so type can carry a DEFAULT clause:
        // ("media_subscribed", "subscribed_type", "INTEGER DEFAULT 1") gives "ALTER TABLE
        // media_subscribed ADD subscribed_type INTEGER DEFAULT 1".
        return "ALTER TABLE " + tableName + " ADD " + add + " " + type;
    }


}
