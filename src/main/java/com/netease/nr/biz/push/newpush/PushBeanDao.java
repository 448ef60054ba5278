/*
 * Records push message ids in the push table through the application ContentResolver, using a
 * state column to tell first arrivals, repeats and handled messages apart. insertIfNew decides
 * whether a push should be shown by looking for an earlier row with the same msg_id, and it adds a
 * row for the arrival either way. markAsHandled later sets matching rows to state 2. importHistory
 * seeds the table from a '^'-separated id list kept in config, so ids seen earlier are found by
 * later lookups.
 */
package com.netease.nr.biz.push.newpush;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.contract.PushTableContract;

public class PushBeanDao {

    public static final String TAG = PushBeanDao.class.getName();

    /**
     * Columns for the lookup; insertIfNew only checks whether any row comes back.
     */
    static final String[] PROJECTION = {"_id", "msg_id", "platform", "time", "state"};

    /**
     * Synchronized, so two calls for the same msg_id cannot both see an empty query and both
     * return true. Returns true only when no row had that msg_id. Any exception from the resolver
     * returns false.
     */
    public synchronized static boolean insertIfNew(PushBean bean) {
        if (bean == null) {
            Logger.debug(TAG, "addBeanPush beanPush == null, show=" + false);
            return false;
        }

        Cursor cursor = null;
        final String selection = "msg_id=?";
        // The match is on msg_id alone, so the same id arriving from a different platform counts
        // as a repeat.
        final String[] selectionArgs = {String.valueOf(bean.getMsgId())};
        try {
            cursor = BaseApplication.getInstance().getContentResolver().query(PushTableContract.pushTableUri,
                    PROJECTION, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                // A repeat is still stored, with state 0; a first arrival gets state 1.
                bean.setState(0);
                BaseApplication.getInstance().getContentResolver().insert(PushTableContract.pushTableUri,
                        toContentValues(bean));
                Logger.debug(TAG, "addBeanPush;STATE_RECEIVED;show:" + false + ";plat:" + bean.getPlatform() + ";msgId:"
                        + bean.getMsgId());
                return false;
            } else {
                bean.setState(1);
                BaseApplication.getInstance().getContentResolver().insert(PushTableContract.pushTableUri,
                        toContentValues(bean));
                Logger.debug(TAG, "addBeanPush;STATE_SHOW;show:" + true + ";plat:" + bean.getPlatform() + ";msgId:"
                        + bean.getMsgId());
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    public static void markAsHandled(final PushBean bean) {
        if(bean == null){
            return;
        }

        final String msgId = bean.getMsgId();
        final String platform = bean.getPlatform();
        // Both fields are needed, because the update matches on msg_id and platform together.
        if(TextUtils.isEmpty(msgId) || TextUtils.isEmpty(platform)){
            return;
        }

        final String whereClause = "msg_id=? and platform=?";
        final String[] whereArgs = {msgId, platform};
        final ContentValues values = new ContentValues();
        values.put("state", 2);

        BaseApplication.getInstance().getContentResolver()
                .update(PushTableContract.pushTableUri, values, whereClause, whereArgs);

        // The bean's state is set after the resolver call, however many rows it changed.
        bean.setState(2);
    }


    public static void importHistory() {
        final String pushMsgIdHistory = ConfigDefault.getPushMsgIdHistory("");
        if(TextUtils.isEmpty(pushMsgIdHistory)){
            return;
        }

        // split drops trailing empty pieces: for example, "a^b^" gives 2 ids, and "^" gives none,
        // which the length check below catches.
        final String[] split = pushMsgIdHistory.split("\\^");
        final int length = split.length;
        if(length == 0){
            return;
        }

        PushBean bean;
        final ContentValues[] values = new ContentValues[length];
        for(int i = 0; i < length; ++i){
            bean = new PushBean();
            bean.setMsgId(split[i]);
            // Only msg_id and state are set on these beans, which is enough for insertIfNew to
            // find them by msg_id.
            bean.setState(1);
            values[i] = toContentValues(bean);
        }

        BaseApplication.getInstance().getContentResolver()
                .bulkInsert(PushTableContract.pushTableUri, values);
    }

    /**
     * Maps a bean onto the table's columns; a null bean gives null.
     */
    private static ContentValues toContentValues(final PushBean pushBean) {
        if(pushBean == null){
            return null;
        }

        final ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id", pushBean.getMsgId());
        contentValues.put("platform", pushBean.getPlatform());
        contentValues.put("time", pushBean.getTime());
        contentValues.put("state", pushBean.getState());

        return contentValues;
    }
}
