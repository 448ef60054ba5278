/*
 * Creates and drops the base tables with raw SQL on the database that DatabaseHelper passes in.
 * DatabaseHelper runs createTables on every create and upgrade, and runs dropTables first when the
 * stored version is below 79. Each CREATE uses IF NOT EXISTS, so a table that already exists is
 * left as it is, and a column added here does not reach an existing table.
 */
package com.netease.nr.base.db;

import android.database.sqlite.SQLiteDatabase;

public class DbSchema {

    /**
     * Drops seven tables; IF EXISTS lets this run on a file where some of them were never made.
     */
    public static void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS collect_table");
        db.execSQL("DROP TABLE IF EXISTS news_list");
        db.execSQL("DROP TABLE IF EXISTS photo_list");
        db.execSQL("DROP TABLE IF EXISTS pic");
        db.execSQL("DROP TABLE IF EXISTS article_read_status_list");
        db.execSQL("DROP TABLE IF EXISTS oauth_list");
        db.execSQL("DROP TABLE IF EXISTS city_list");
    }

    /**
     * Builds six tables, and running it twice does no harm because of IF NOT EXISTS, which is why
     * DatabaseHelper can call it on every upgrade.
     */
    public static void createTables(SQLiteDatabase db) {
        // The NTEXT type name contains TEXT, so SQLite gives these columns TEXT affinity and a
        // number written to them is stored as text. _id as INTEGER PRIMARY KEY AUTOINCREMENT is
        // the rowid, and AUTOINCREMENT keeps the highest id in sqlite_sequence, so the ids of
        // deleted rows are not handed out again.
        db.execSQL("CREATE TABLE  IF NOT EXISTS " + "news_list" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "news_col_id" + " NTEXT,"
                + "news_doc_id" + " NTEXT,"
                + "news_img_src" + " NTEXT,"
                + "news_digest" + " NTEXT,"
                + "news_reply_count" + " NTEXT,"
                + "news_url" + " NTEXT,"
                + "news_title" + " NTEXT,"
                + "news_ptime" + " NTEXT,"
                + "news_subtitle" + " NTEXT,"
                + "news_is_first" + " NTEXT,"
                + "news_is_read" + " NTEXT,"
                + "news_is_hasimg" + " NTEXT,"
                + "news_special_id" + " NTEXT,"
                + "news_index" + " NTEXT,"
                + "news_special_tname" + " NTEXT,"
                + "NTES" + " NTEXT,"
                + "TAG" + " NTEXT,"
                + "partner" + " NTEXT,"
                + "lmodify" + " NTEXT,"
                + "news_is_load_more" + " NTEXT"
                + "skipID" + " NTEXT"
                + "skipType" + " NTEXT"
                + ");");

        // photo_setid is INTEGER, so set ids stored here get integer affinity while the other
        // photo columns hold text.
        db.execSQL("CREATE TABLE  IF NOT EXISTS " + "photo_list" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "photo_column" + " NTEXT,"
                + "photo_setid" + " INTEGER,"
                + "photo_clientcover" + " NTEXT,"
                + "photo_clientcover_new" + " NTEXT,"
                + "photo_setname" + " NTEXT,"
                + "photo_imgsum" + " NTEXT,"
                + "photo_date" + " NTEXT,"
                + "photo_replynum" + " NTEXT,"
                + "news_is_load_more" + " NTEXT"
                + ");");

        db.execSQL("CREATE TABLE  IF NOT EXISTS " + "pic" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pic_setid" + " NTEXT,"
                + "pic_channel" + " NTEXT,"
                + "pic_date" + " NTEXT,"
                + "pic_json" + " NTEXT,"
                + "pic_boardid" + " NTEXT,"
                + "pic_docid" + " NTEXT,"
                + "pic_setname" + " NTEXT"
                + ");");

        db.execSQL("CREATE TABLE  IF NOT EXISTS " + "article_read_status_list" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "article_read_col_id" + " NTEXT,"
                + "article_read_doc_id" + " NTEXT,"
                + "article_read_date" + " NTEXT,"
                + "article_read_is_read" + " NTEXT"
                + ");");

        db.execSQL("CREATE TABLE  IF NOT EXISTS " + "oauth_list" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "oauth_type" + " NTEXT,"
                + "oauth_token" + " NTEXT,"
                + "oauth_token_secret" + " NTEXT,"
                + "oauth_name" + " NTEXT,"
                + "oauth_userid" + " NTEXT,"
                + "oauth_profile_img" + " NTEXT"

                + ");");
        // city_select_count is INTEGER, so ordering by it is numeric: 10 sorts after 9, whereas as
        // text "10" would sort before "9".
        db.execSQL("CREATE TABLE  IF NOT EXISTS " + "city_list" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "city_name" + " NTEXT,"
                + "city_province" + " NTEXT,"
                + "city_pinyin" + " NTEXT,"
                + "city_select_count" + " INTEGER"

                + ");");
    }


}
