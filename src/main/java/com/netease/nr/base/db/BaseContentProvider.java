/*
 * Content provider that backs its tables with a DatabaseHelper and offers static helpers that
 * build content URIs under one fixed authority. Every helper starts from toTableUri and may add
 * query parameters that mark a request as not notifying, carry raw query or SQL text, or name a
 * notify URI.
 */
package com.netease.nr.base.db;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.util.db.MyContentProvider;

public class BaseContentProvider extends MyContentProvider {
    private static final String TAG = BaseContentProvider.class.getName();

    public static Uri toTableUri(String tableName) {
        return Uri.parse("content://com.nt.topline/" + tableName);
    }

    public static Uri toUriWithoutNotify(String tableName) {
        return toTableUri(tableName).buildUpon().appendQueryParameter("notify", "false").build();
    }

    public static Uri withRawQuery(String tableName, String query) {
        return toTableUri(tableName).buildUpon().appendQueryParameter("raw_query", query).build();
    }

    public static  Uri withRawSql(String tableName, String sql) {
        return toTableUri(tableName).buildUpon().appendQueryParameter("raw_sql", sql).build();
    }

    public static Uri withNotifyUri(Uri uri, String notifyUri) {
        // A null uri yields null, and a null or empty notifyUri returns the input unchanged, so
        // callers can pass either through.
        if (uri == null) {
            return null;
        }
        if (!TextUtils.isEmpty(notifyUri)) {
            return uri.buildUpon().appendQueryParameter("notify_uri", notifyUri).build();
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        setDatabaseHelper(new DatabaseHelper(getContext()));
        return true;
    }

    public static Uri getTableUri(String tableName) {
        return toTableUri(tableName);
    }

    public static Uri getUri(String tableName) {
        return toTableUri(tableName);
    }

    public static Uri getDeleteUri(String tableName) {
        return toTableUri(tableName);
    }

    public static Uri getRawSqlUri(String tableName, String sql) {
        return withRawSql(tableName, sql);
    }

    public static Uri buildRawSqlUri(String tableName, String sql) {
        return withRawSql(tableName, sql);
    }
}
