/*
 * Reads and writes favorites through the app's ContentResolver at FavoriteUris.CONTENT_URI,
 * converting between FavoriteBean and table rows. Writes go through toContentValues, which
 * serializes the bean's comment to JSON. findFavorite reads one row through PROJECTION and toBean,
 * which rebuilds the bean by column index. A favorite is keyed by its skip type together with the
 * doc id when that type is "doc", or the skip id otherwise, and both delete and lookup use this
 * key.
 */
package com.netease.nr.biz.pc.favorit.newarch.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.nr.biz.tie.commentbean.CommentBean;

import java.util.List;

/**
 * 收藏数据库访问类
 */
public class FavoriteDao {
    /**
     * 查询的数据库字段
     */
    final static String[] PROJECTION = new String[]{"_id", //
            "title", //
            "passport", //
            "doc_id", //
            "skip_id", //
            "skip_type", //
            "fav_time", //
            "special_push", //
            "web_url", //
            "comment_json", //

    };

    /**
     * 批量收藏
     *
     * @param favorites
     */
    public static void insertAll(List<FavoriteBean> favorites) {
        if (null == favorites || favorites.isEmpty()) {
            return;
        }
        // All rows are built first and sent in one bulkInsert call rather than one insert per
        // bean.
        int size = favorites.size();
        ContentValues[] contentValues = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            contentValues[i] = toContentValues(favorites.get(i));
        }
        BaseApplication.getInstance().getContentResolver().bulkInsert(FavoriteUris.CONTENT_URI, contentValues);
    }

    /**
     * 收藏
     *
     * @param favorite
     */
    public static void insert(FavoriteBean favorite) {
        if (null != favorite) {
            ContentValues contentValues = toContentValues(favorite);
            BaseApplication.getInstance().getContentResolver().insert(FavoriteUris.CONTENT_URI, contentValues);
        }
    }

    public static void insertFavorite(FavoriteBean favorite) {
        insert(favorite);
    }

    /**
     * 清空所有已收藏
     */
    public static void clearAll() {
        Context context = BaseApplication.getInstance();
        // A null selection matches every row, so this deletes the whole table.
        context.getContentResolver().delete(FavoriteUris.CONTENT_URI, null, null);
    }

    /**
     * 移除
     */
    public static void deleteFavorite(FavoriteBean favorite) {
        if (null == favorite) {
            return;
        }
        String skipType = favorite.getSkipType();
        String docId = favorite.getDocId();
        String skipId = favorite.getSkipId();
        // Doc favorites are matched on doc_id and all others on skip_id, always together with
        // skip_type. For example, a video bean with skip id 42 deletes rows where skip_id is 42
        // and skip_type is video.
        boolean isDoc = "doc".equals(skipType);
        String where = (isDoc ? "doc_id = ?" : "skip_id = ?");
        where += " and skip_type = ?";
        // String.valueOf turns a null id or type into the text "null" instead of passing null as
        // an argument.
        String[] selectionArgs = {String.valueOf(isDoc ? docId : skipId), String.valueOf(skipType)};
        Context context = BaseApplication.getInstance();
        context.getContentResolver().delete(FavoriteUris.CONTENT_URI, where, selectionArgs);
    }

    /**
     * 批量取消收藏
     *
     * @param favorites
     */
    public static void deleteAll(List<FavoriteBean> favorites) {
        if (null == favorites || favorites.isEmpty()) {
            return;
        }
        // Each bean gets its own delete call; nothing groups them into one transaction.
        for (FavoriteBean favorite : favorites) {
            deleteFavorite(favorite);
        }
    }


    private static ContentValues toContentValues(FavoriteBean favorite) {
        ContentValues values = new ContentValues();
        // Empty or null strings are left out, so those columns are not written. For a non-null
        // bean, special_push is always written as 1 or 0.
        if (null != favorite) {
            String title = favorite.getTitle();
            if (!TextUtils.isEmpty(title)) {
                values.put("title", title);
            }

            String passport = favorite.getPassport();
            if (!TextUtils.isEmpty(passport)) {
                values.put("passport", passport);
            }
            String docId = favorite.getDocId();
            if (!TextUtils.isEmpty(docId)) {
                values.put("doc_id", docId);
            }

            String skipId = favorite.getSkipId();
            if (!TextUtils.isEmpty(skipId)) {
                values.put("skip_id", skipId);
            }

            String skipType = favorite.getSkipType();
            if (!TextUtils.isEmpty(skipType)) {
                values.put("skip_type", skipType);
            }
            String favTime = favorite.getFavTime();
            if (!TextUtils.isEmpty(favTime)) {
                values.put("fav_time", favTime);
            }
            String favWeb = favorite.getWebUrl();
            if (!TextUtils.isEmpty(favWeb)) {
                values.put("web_url", favWeb);
            }
            values.put("special_push", favorite.isSpecialPush() ? 1 : 0);

            CommentBean cb = favorite.getCommentBean();
            if (null != cb) {
                // If the comment fails to serialize, the error is logged and the favorite is still
                // saved without comment_json.
                try {
                    String commentJson = JsonUtils.toJson(cb);
                    values.put("comment_json", commentJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return values;
    }

    public static FavoriteBean findFavorite(String id, String type) {
        // 查询
        String where = ("doc".equals(type) ? "doc_id = ?" : "skip_id = ?");
        where += " and skip_type = ?";
        // Only the first matching row is read, and the cursor is closed whether or not a row was
        // found.
        String[] selectionArgs = {String.valueOf(id), String.valueOf(type)};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(FavoriteUris.CONTENT_URI, PROJECTION, where, selectionArgs, null);

        FavoriteBean favoriteBean = null;
        if (null != cursor && cursor.moveToFirst()) {
            favoriteBean = toBean(cursor);
        }

        if (null != cursor) {
            cursor.close();
        }

        return favoriteBean;
    }

    /**
     * 将Cursor封装为收藏Bean
     */
    private static FavoriteBean toBean(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        // Indices follow PROJECTION's order: 1 title, 2 passport, 3 doc_id, 4 skip_id, 5
        // skip_type, 6 fav_time, 7 special_push, 8 web_url, 9 comment_json. Reordering PROJECTION
        // breaks this mapping.
        FavoriteBean favoriteBean = new FavoriteBean();
        favoriteBean.setDocId(cursor.getString(3));
        favoriteBean.setTitle(cursor.getString(1));
        favoriteBean.setPassport(cursor.getString(2));
        favoriteBean.setSkipId(cursor.getString(4));
        favoriteBean.setSkipType(cursor.getString(5));
        favoriteBean.setSpecialPush(1 == cursor.getInt(7));
        favoriteBean.setFavTime(cursor.getString(6));
        favoriteBean.setWebUrl(cursor.getString(8));
        // If comment_json fails to parse, the error is logged and the bean is returned without a
        // comment.
        try {
            CommentBean cb = JsonUtils.fromJson(cursor.getString(9), CommentBean.class);
            favoriteBean.setCommentBean(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return favoriteBean;
    }

}
