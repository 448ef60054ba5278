package com.netease.util.notification2;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.push.newpush.PushBean;
import com.netease.util.notification.base.BaseNotification;
import com.netease.util.notification.params.RemoteViewParams;
import com.netease.util.notification.params.TextParams;
import com.nt.topline.R;

import java.util.List;

/**
 * The app's notifications: pushes, reminders, downloads, updates and the audio player.
 */
public class PushNotifications {

    /** The audio player's notification; AudioPlayer cancels it under this id. */
    private static final int AUDIO_ID = 2000002;
    /** The feedback reply notification; FeedBackList cancels it under this id. */
    private static final int FEEDBACK_ID = 2000001;
    private static final int INSTALL_ID = 2000004;
    private static final int UPDATE_ID = 2000005;

    private static Context context() {
        return BaseApplication.getInstance();
    }

    private static String appName() {
        return context().getString(R.string.am);
    }

    private static CharSequence orAppName(CharSequence title) {
        return TextUtils.isEmpty(title) ? appName() : title;
    }

    private static CharSequence orEmpty(CharSequence text) {
        return text == null ? "" : text;
    }

    private static int show(int id, PendingIntent pi, CharSequence title, CharSequence text) {
        return NotificationUtils.showTextNotification(id,
                new TextParams(pi, orAppName(title), orEmpty(text), orAppName(title)));
    }

    // ---- pushes and reminders ----

    /** A reply to the user's feedback arrived. */
    public static int showRecoveryPush(PendingIntent pi) {
        return show(FEEDBACK_ID, pi, appName(), context().getString(R.string.push_feedback_reply));
    }

    /** A reminder set by the user (title and content given). */
    public static int showPushWithTitle(PendingIntent pi, String content, String title) {
        return show(NotificationUtils.nextPushId(), pi, title, content);
    }

    /** A timed push from the server. */
    public static int showTertiaryPush(PendingIntent pi, String title, String summary) {
        return show(NotificationUtils.nextPushId(), pi, title, summary);
    }

    /** A repeating reminder; a later one with the same id replaces it. */
    public static int showPushWithId(int id, PendingIntent pi, String title, String message) {
        return show(id, pi, title, message);
    }

    /** The local wake-up reminder. */
    public static int showSecondaryPush(PendingIntent pi, String title, String text) {
        return show(NotificationUtils.nextPushId(), pi, title, text);
    }

    /** A server push with its large icon. */
    public static int showIconNotification(PendingIntent pi, Bitmap icon, PushBean bean) {
        return showNotification(pi, icon, bean);
    }

    /** A server push; a null icon leaves the default one. */
    public static int showNotification(PendingIntent pi, Bitmap icon, PushBean bean) {
        TextParams params = new TextParams(pi, orAppName(bean.getTitle()), orEmpty(bean.getContent()),
                orAppName(bean.getTitle()));
        params.setLargeIcon(icon);
        params.setPublicVisible(true);
        return NotificationUtils.showTextNotification(NotificationUtils.nextPushId(), params);
    }

    /** A server push shown as its image. */
    public static int showNormalLayoutNotification(PendingIntent pi, Bitmap image, PushBean bean) {
        RemoteViews views = new RemoteViews(context().getPackageName(), R.layout.push_notification_image);
        views.setImageViewBitmap(R.id.push_notification_image, image);
        RemoteViewParams params = new RemoteViewParams(pi, views, orAppName(bean.getTitle()))
                .setTitle(orAppName(bean.getTitle())).setText(orEmpty(bean.getContent()));
        params.setPublicVisible(true);
        return NotificationUtils.createRemoteViewNotification(NotificationUtils.nextPushId(), params).show();
    }

    /** A server push with its image as the expanded picture. */
    public static int showPictureLayoutNotification(PendingIntent pi, Bitmap image, PushBean bean) {
        CharSequence title = orAppName(bean.getTitle());
        CharSequence text = orEmpty(bean.getContent());
        TextParams params = new TextParams(pi, title, text, title)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image)
                        .setBigContentTitle(title).setSummaryText(text));
        params.setPublicVisible(true);
        return NotificationUtils.showTextNotification(NotificationUtils.nextPushId(), params);
    }

    // ---- downloads and updates ----

    /** A download is running. */
    public static int showBadgePush(PendingIntent pi, String title, Long downloadId) {
        int id = downloadId == null ? INSTALL_ID : (int) (downloadId.longValue() % Integer.MAX_VALUE);
        TextParams params = new TextParams(pi, orAppName(title), context().getString(R.string.push_download_running),
                orAppName(title)).setDefaults(false).setOngoing(true);
        return NotificationUtils.showTextNotification(id, params);
    }

    /** The downloaded package is ready; tapping installs it. */
    public static int showDefaultPush(PendingIntent pi) {
        return show(INSTALL_ID, pi, appName(), context().getString(R.string.push_install_ready));
    }

    /** An update is available; a forced update cannot be swiped away. */
    public static int showSilentPush(PendingIntent pi, String title, String message, boolean force) {
        TextParams params = new TextParams(pi, orAppName(title), orEmpty(message), orAppName(title))
                .setDefaults(false).setOngoing(force);
        return NotificationUtils.showTextNotification(UPDATE_ID, params);
    }

    /** Download progress with its actions. */
    public static int showCountedPush(PendingIntent pi, String title, int id, long percent, String summary,
                                      List<NotificationCompat.Action> actions) {
        TextParams params = new TextParams(pi, orAppName(title), orEmpty(summary), orAppName(title))
                .setDefaults(false).setOngoing(true).addActions(actions);
        BaseNotification notification = NotificationUtils.createTextNotification(id, params);
        notification.getBuilder().setProgress(100, (int) percent, false).setWhen(0);
        return notification.show();
    }

    /** A paused or failed download with its actions. */
    public static int showActionPush(PendingIntent pi, String title, int id, String summary,
                                     List<NotificationCompat.Action> actions, boolean failed) {
        CharSequence text = TextUtils.isEmpty(summary)
                ? context().getString(failed ? R.string.push_download_failed : R.string.push_download_paused)
                : summary;
        TextParams params = new TextParams(pi, orAppName(title), text, orAppName(title))
                .setDefaults(false).addActions(actions);
        return NotificationUtils.showTextNotification(id, params);
    }

    /** A finished download; tapping installs it. */
    public static int showSimplePush(PendingIntent pi, String title, int id) {
        return show(id, pi, title, context().getString(R.string.push_install_ready));
    }

    // ---- audio ----

    /**
     * The audio player's notification: ongoing while playing (state 4), dismissable otherwise.
     */
    public static int showAudioNotification(Context context, int state, PendingIntent pi, String title, String desc) {
        boolean playing = state == 4;
        CharSequence text = !TextUtils.isEmpty(desc) ? desc
                : context.getString(playing ? R.string.push_audio_playing : R.string.push_audio_paused);
        TextParams params = new TextParams(pi, orAppName(title), text, orAppName(title))
                .setDefaults(false).setOngoing(playing);
        return NotificationUtils.showTextNotification(AUDIO_ID, params);
    }
}
