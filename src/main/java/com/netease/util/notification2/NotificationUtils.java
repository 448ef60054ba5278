package com.netease.util.notification2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.notification.RemoteViewNotification;
import com.netease.util.notification.StyledNotification;
import com.netease.util.notification.base.BaseNotification;
import com.netease.util.notification.params.RemoteViewParams;
import com.netease.util.notification.params.TextParams;
import com.nt.topline.R;

/**
 * Builds, posts and cancels the app's notifications, and hands out their ids.
 */
public class NotificationUtils {

    private static final String PREFS = "notification_ids";
    private static final String KEY_PUSH_ID = "push_id";
    /**
     * Ids handed out by nextPushId start here, above the app's fixed notification ids.
     */
    private static final int FIRST_PUSH_ID = 3000000;

    /**
     * A text notification carrying the actions of its params.
     */
    public static BaseNotification createTextNotification(int id, TextParams params) {
        StyledNotification notification = new StyledNotification(id, params);
        for (NotificationCompat.Action action : params.getActions()) {
            notification.getBuilder().addAction(action);
        }
        return notification;
    }

    public static BaseNotification createRemoteViewNotification(int id, RemoteViewParams params) {
        return new RemoteViewNotification(id, params);
    }

    public static int showTextNotification(int id, TextParams params) {
        return createTextNotification(id, params).show();
    }

    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * A new id for each call, kept across restarts so a new notification never replaces an old one.
     */
    public static synchronized int nextPushId() {
        SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int id = prefs.getInt(KEY_PUSH_ID, FIRST_PUSH_ID) + 1;
        if (id <= FIRST_PUSH_ID) {
            id = FIRST_PUSH_ID + 1;
        }
        prefs.edit().putInt(KEY_PUSH_ID, id).apply();
        return id;
    }

    /**
     * The app icon as the large icon of a notification, or null when it is no bitmap.
     */
    public static Bitmap getDefaultIconBitmap() {
        try {
            return BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.icon);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
