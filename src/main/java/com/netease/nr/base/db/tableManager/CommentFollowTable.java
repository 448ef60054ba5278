/*
 * Persists comment-identity follow relations. Each row pairs a logged-in user id with a followed
 * user id, plus the followed user's profile fields and counts. Save and update each come in a
 * plain form that always notifies observers and a batch form whose flag picks between the
 * notifying and the non-notifying provider URI, so a run of writes can proceed without change
 * callbacks. Both deletes use the notifying URI. toContentValues and fromCursor map the bean to
 * and from the columns array by position.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.CommentFollowContract;

/**
 * 评论身份的关注
 */
public class CommentFollowTable {
    /**
     * The order fixes fromCursor's indices. backup1 and backup2 are part of the projection but are
     * neither written by toContentValues nor read by fromCursor.
     */
    public static final String[] columns = {"_id",
            "user_id_login",
            "user_id_follow",
            "user_type",
            "nickname_letter",
            "headpic_link",
            "nickname",
            "comment_count",
            "follow_count",
            "follower_count",
            "auth_info",
            "vip_info",
            "backup1",
            "backup2"
    };
    static String className = CommentFollowTable.class.getName();

    public static void saveFollow(BeanCommentFollow beanCommentFollow) {
        saveFollowInBatch(beanCommentFollow, true);
    }

    /**
     * Skipped when the bean is null or has no login user id; the followed user id is not checked
     * here. With isNotifyChange false, the insert goes through the URI that does not notify.
     */
    public static void saveFollowInBatch(BeanCommentFollow beanCommentFollow, boolean isNotifyChange) {
        if (beanCommentFollow == null || TextUtils.isEmpty(beanCommentFollow.getLoginUserId())) {
            return;
        }
        Uri uri = isNotifyChange ? CommentFollowContract.commentFollowUri : CommentFollowContract.commentFollowUriNoNotify;
        BaseApplication.getInstance().getContentResolver().insert(uri, toContentValues(beanCommentFollow));
    }

    /**
     * Removes the single relation between the two ids. Does nothing if either id is null or empty.
     */
    public static void deleteFollow(String loginUserId, String followUserId) {
        if (TextUtils.isEmpty(loginUserId) || TextUtils.isEmpty(followUserId)) {
            return;
        }
        String where = "user_id_login = ? and user_id_follow = ?";
        String[] whereArgs = new String[]{loginUserId, followUserId};
        BaseApplication.getInstance().getContentResolver().delete(CommentFollowContract.commentFollowUri, where, whereArgs);
    }

    /**
     * Removes every relation of one user type for a login user. The numbers are placed straight
     * into the clause, so type 2 and userId 1001 give user_id_login = 1001 and user_type = 2.
     */
    public static void deleteFollowsByTypeAndUser(int type, long userId) {
        String where = "user_id_login = " + userId + " and user_type = " + type;
        BaseApplication.getInstance().getContentResolver().delete(CommentFollowContract.commentFollowUri, where, null);
    }

    public static int updateFollow(BeanCommentFollow beanCommentFollow) {
        return updateFollowInBatch(beanCommentFollow, true);
    }

    /**
     * Returns -1 without touching the provider when the bean or either id is missing. Otherwise
     * returns the count of rows matched on login id and followed id. Every value column, including
     * the two ids, is rewritten.
     */
    public static int updateFollowInBatch(BeanCommentFollow beanCommentFollow, boolean isNotifyChange) {
        int result = -1;
        if (beanCommentFollow != null && !TextUtils.isEmpty(beanCommentFollow.getLoginUserId()) && !TextUtils.isEmpty(beanCommentFollow.getFollowUserId())) {
            String where = "user_id_login = ? and user_id_follow = ?";
            String[] whereArgs = new String[]{String.valueOf(beanCommentFollow.getLoginUserId()), String.valueOf(beanCommentFollow.getFollowUserId())};
            Uri uri = isNotifyChange ? CommentFollowContract.commentFollowUri : CommentFollowContract.commentFollowUriNoNotify;
            result = BaseApplication.getInstance().getContentResolver().update(uri, toContentValues(beanCommentFollow), where, whereArgs);
        }
        return result;
    }

    /**
     * Returns null for a null or closed cursor. Otherwise reads the current row by position, so
     * the cursor must come from a query that used the columns array.
     */
    public static BeanCommentFollow fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        BeanCommentFollow beanCommentFollow = new BeanCommentFollow();
        beanCommentFollow.setID(cursor.getLong(0));
        beanCommentFollow.setLoginUserId(cursor.getString(1));
        beanCommentFollow.setFollowUserId(cursor.getString(2));
        beanCommentFollow.setUserType(cursor.getInt(3));
        beanCommentFollow.setNicknameLetter(cursor.getString(4));
        beanCommentFollow.setHeadPicLink(cursor.getString(5));
        beanCommentFollow.setNickName(cursor.getString(6));
        beanCommentFollow.setCommentCount(cursor.getInt(7));
        beanCommentFollow.setFollowCount(cursor.getInt(8));
        beanCommentFollow.setFollowerCount(cursor.getInt(9));
        beanCommentFollow.setAuthInfo(cursor.getString(10));
        beanCommentFollow.setVipInfo(cursor.getString(11));
        return beanCommentFollow;
    }

    /**
     * A null bean yields empty values. _id is omitted so the provider assigns it on insert.
     */
    public static ContentValues toContentValues(BeanCommentFollow beanCommentFollow) {
        ContentValues contentValues = new ContentValues();
        if (beanCommentFollow != null) {
            contentValues.put("user_id_login", beanCommentFollow.getLoginUserId());
            contentValues.put("user_id_follow", beanCommentFollow.getFollowUserId());
            contentValues.put("user_type", beanCommentFollow.getUserType());
            contentValues.put("nickname_letter", beanCommentFollow.getNicknameLetter());
            contentValues.put("headpic_link", beanCommentFollow.getHeadPicLink());
            contentValues.put("nickname", beanCommentFollow.getNickName());
            contentValues.put("comment_count", beanCommentFollow.getCommentCount());
            contentValues.put("follow_count", beanCommentFollow.getFollowCount());
            contentValues.put("follower_count", beanCommentFollow.getFollowerCount());
            contentValues.put("auth_info", beanCommentFollow.getAuthInfo());
            contentValues.put("vip_info", beanCommentFollow.getVipInfo());
        }
        return contentValues;
    }
}
