/*
 * Stores and reads social-login credential rows, one BeanSNS per row, through the app's content
 * resolver on the OAuth list URI. toContentValues and fromCursor convert between beans and rows.
 * fromCursor reads by position, so it depends on queries using the columns projection, which runs
 * from index 0 for _id to index 8 for oauth_unionid. Rows are looked up and deleted by oauth_type.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.OauthListContract;

public class OauthTable {
    /**
     * fromCursor reads by position in this order, so adding or reordering names here must be
     * mirrored there.
     */
    static final String[] columns = new String[]{"_id", "oauth_type", "oauth_token", "oauth_token_secret", "oauth_name", "oauth_userid", "oauth_profile_img", "oauth_expire_time", "oauth_unionid"};

    /**
     * notify chooses between the URI that signals observers and the no-notify URI. Every row with
     * the given type is removed, and none are removed if nothing matches.
     */
    public static void deleteByType(String type, boolean notify) {
        String where = "oauth_type = ?";
        BaseApplication.getInstance().getContentResolver().delete(notify ? OauthListContract.oauthListUri : OauthListContract.oauthListUriNoNotify, where, new String[]{type});
    }

    public static void saveSns(BeanSNS bean) {
        // A null bean writes nothing; otherwise the row is inserted through the notifying URI.
        if (bean != null) {
            ContentValues values = toContentValues(bean);
            BaseApplication.getInstance().getContentResolver().insert(OauthListContract.oauthListUri, values);
        }
    }

    public static BeanSNS loadByType(String type) {
        BeanSNS bean = null;
        // A null or empty type skips the query and returns null. If several rows match, only the
        // first is read, and the cursor is closed in either case.
        if (!TextUtils.isEmpty(type)) {
            String where = "oauth_type = ?";
            Cursor cur = BaseApplication.getInstance().getContentResolver().query(OauthListContract.oauthListUri, columns, where, new String[]{type}, null);
            if (cur != null && cur.moveToFirst()) {
                bean = fromCursor(cur);
            }
            if (cur != null) {
                cur.close();
            }
        }
        return bean;
    }

    public static BeanSNS queryByType(String type) {
        return loadByType(type);
    }

    public static ContentValues toContentValues(BeanSNS bean) {
        // Unlike fromCursor, this does not write _id, so the provider assigns it on insert.
        if (bean == null) return null;
        ContentValues values = new ContentValues();
        values.put("oauth_type", bean.getType());
        values.put("oauth_token", bean.getToken());
        values.put("oauth_token_secret", bean.getTokenSecret());
        values.put("oauth_name", bean.getName());
        values.put("oauth_userid", bean.getUserId());
        values.put("oauth_profile_img", bean.getProfileImg());
        values.put("oauth_expire_time", bean.getExpireTime());
        values.put("oauth_unionid", bean.getUnionid());
        return values;
    }

    public static BeanSNS fromCursor(Cursor cur) {
        BeanSNS bean = null;
        // A null or closed cursor yields null. Otherwise the current row is read, so callers must
        // position the cursor first, as loadByType does with moveToFirst.
        if (cur != null && !cur.isClosed()) {
            bean = new BeanSNS();
            bean.setID(cur.getLong(0));
            bean.setType(cur.getString(1));
            bean.setToken(cur.getString(2));
            bean.setTokenSecret(cur.getString(3));
            bean.setName(cur.getString(4));
            bean.setUserId(cur.getString(5));
            bean.setProfileImg(cur.getString(6));
            bean.setExpireTime(cur.getLong(7));
            bean.setUnionid(cur.getString(8));
        }
        return bean;
    }
}
