/*
 * Stores, per live room, the URL and time of the last video ad played, through the content
 * resolver. Rows are matched by roomId. updateVideoAd rewrites every row with that roomId, and
 * loadVideoAd returns only the first match. insertVideoAd adds a row without looking for an
 * existing one, so keeping one row per room depends on the caller choosing between insert and
 * update.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.LiveVideoAdContract;

public class LiveVideoAdTable {
    final  static String[]  videoAdColumns = { "_id", "roomId", "last_play_video_ad_url", "last_play_video_ad_time"};

    public static  void insertVideoAd(BeanLiveVideoAd ad) {
        if (ad == null) {
            return;
        }
        Uri uri = LiveVideoAdContract.liveVideoAdUri;
        BaseApplication.getInstance().getContentResolver().insert(uri, videoAdValues(ad));
    }
    public static  void updateVideoAd(BeanLiveVideoAd ad) {
        // An empty roomId would leave no usable match condition, so the update is skipped.
        if (ad == null || TextUtils.isEmpty(ad.getRoomId())) {
            return;
        }
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so the id
        // stays one string literal. If no row matches, the update changes nothing.
        String selection = "roomId" + " = " + DatabaseUtils.sqlEscapeString(ad.getRoomId());
        Uri uri = LiveVideoAdContract.liveVideoAdUri;
        BaseApplication.getInstance().getContentResolver().update(uri, videoAdValues(ad), selection, null);
    }

    public static  BeanLiveVideoAd loadVideoAd(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        String selection = "roomId" + " = " + DatabaseUtils.sqlEscapeString(roomId);
        // The projection is videoAdColumns, which fixes the column positions that cursorToVideoAd
        // reads by index.
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(LiveVideoAdContract.liveVideoAdUri, videoAdColumns, selection, null, null);
        BeanLiveVideoAd ad = null;
        if (cursor != null && cursor.moveToFirst()) {
            ad = cursorToVideoAd(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return ad;
    }

    /**
     * Reads only the cursor's current row. Indexes 0 to 3 must match the order of videoAdColumns,
     * so any cursor passed in needs that projection.
     */
    public static  BeanLiveVideoAd cursorToVideoAd(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        BeanLiveVideoAd ad = new BeanLiveVideoAd();
        ad.setID(cursor.getLong(0));
        ad.setRoomId(cursor.getString(1));
        ad.setVideoAdURL(cursor.getString(2));
        ad.setVideoAdTime(cursor.getString(3));
        return ad;
    }

    public static ContentValues videoAdValues(BeanLiveVideoAd ad) {
        ContentValues cv = new ContentValues();
        if (ad != null) {
            cv.put("roomId", ad.getRoomId());
            cv.put("last_play_video_ad_url", ad.getVideoAdURL());
            cv.put("last_play_video_ad_time", ad.getVideoAdTime());
        }
        return cv;
    }
}
