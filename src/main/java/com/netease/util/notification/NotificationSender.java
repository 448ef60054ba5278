/*
 * Posts download-style notifications under one fixed id, either as a progress bar or as plain text
 * with optional actions. send chooses the path from the progress value and stores inProgress,
 * which createTextParams and createRemoteParams copy into the ongoing flag. While progress is
 * below 100 the notification stays and can't be swiped away; once finished it auto-cancels. On API
 * 14 and later progress uses the builder's own progress bar, and older devices fall back to a
 * custom RemoteViews layout. sendProgress and sendText read inProgress without setting it, so they
 * reuse whatever the last send call left, which is false before any call.
 */
package com.netease.util.notification;

import android.app.PendingIntent;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.notification2.NotificationUtils;
import com.netease.util.notification.base.BaseNotification;
import com.netease.util.notification.params.RemoteViewParams;
import com.netease.util.notification.params.TextParams;
import com.nt.topline.R;

import java.util.List;

public class NotificationSender {
    /**
     * Every notification this sender posts uses this id, so each post replaces the previous one.
     */
    private int notificationId;
    private boolean inProgress;
    private boolean hasProgressSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public NotificationSender(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Defaults are turned off so BaseNotification never adds the default sound, vibration and
     * lights to these updates, and ongoing mirrors the current inProgress.
     */
    private TextParams createTextParams(PendingIntent pendingIntent, String title, String text, String ticker) {
        return new TextParams(pendingIntent, title, text, ticker).setDefaults(false).setOngoing(inProgress);
    }

    private RemoteViewParams createRemoteParams(final PendingIntent pendingIntent, final RemoteViews views, String ticker) {
        return new RemoteViewParams(pendingIntent, views, ticker).setDefaults(false).setOngoing(inProgress);
    }

    /**
     * Builds the fallback layout with a 0–100 progress bar and both text fields filled; a null
     * progress throws NullPointerException when it is unboxed.
     */
    private RemoteViews createRemoteViews(String title, String text, Long progress) {
        final RemoteViews views = new RemoteViews(BaseApplication.getInstance().getPackageName(), R.layout.lu);
        views.setProgressBar(R.id.ajg, 100, progress.intValue(), false);
        views.setTextViewText(R.id.aje, title);
        views.setTextViewText(R.id.ajf, text);
        return views;
    }

    public void sendProgress(PendingIntent pendingIntent, String title, String text, Long progress, String ticker) {
        BaseNotification nf;
        if (hasProgressSupport) {
            // Icon and progress are applied to the builder after the params, so the icon overrides
            // the one resolved from the params; setWhen(0) fixes the timestamp so repeated updates
            // keep the same one.
            nf = NotificationUtils.createTextNotification(notificationId, createTextParams(pendingIntent, title, text, ticker));
            nf.setSmallIcon(R.drawable.biz_notification_icon_download);
            final NotificationCompat.Builder builder = nf.getBuilder();
            builder.setProgress(100, progress.intValue(), false);
            builder.setWhen(0);
        } else {
            nf = NotificationUtils.createRemoteViewNotification(notificationId, createRemoteParams(pendingIntent, createRemoteViews(title,text,progress), ticker));
            nf.setSmallIcon(R.drawable.biz_notification_icon_download);
        }
        nf.show();
    }

    public void sendText(PendingIntent pendingIntent, String title, String text, String ticker) {
        NotificationUtils.showTextNotification(notificationId, createTextParams(pendingIntent, title, text, ticker));
    }

    public void send(PendingIntent pendingIntent, String title, String text, Long progress, String ticker, List<NotificationCompat.Action> actions) {
        // For example, progress 42 gives inProgress true and an ongoing progress notification,
        // while 100 or above gives a text notification that auto-cancels; a null progress throws
        // on unboxing.
        inProgress = progress < 100;
        if (inProgress) {
            sendProgressWithActions(pendingIntent, title, text, progress, ticker, actions);
        } else {
            sendTextWithActions(pendingIntent, title, text, ticker, actions);
        }
    }

    public void sendProgressWithActions(PendingIntent pendingIntent, String title, String text, Long progress, String ticker, List<NotificationCompat.Action> actions) {
        BaseNotification nf;
        if (hasProgressSupport) {
            nf = NotificationUtils.createTextNotification(notificationId, createTextParams(pendingIntent, title, text, ticker));
            nf.setSmallIcon(R.drawable.biz_notification_icon_download);
            final NotificationCompat.Builder builder = nf.getBuilder();
            builder.setProgress(100, progress.intValue(), false);
            builder.setWhen(0);
            // Actions are attached only in this branch; the RemoteViews fallback below ignores
            // them.
            if (CollectionUtils.isNotEmpty(actions)) {
                for (NotificationCompat.Action action : actions) {
                    builder.addAction(action);
                }
            }
        } else {
            nf = NotificationUtils.createRemoteViewNotification(notificationId, createRemoteParams(pendingIntent, createRemoteViews(title,text,progress), ticker));
            nf.setSmallIcon(R.drawable.biz_notification_icon_download);
        }
        nf.show();
    }

    public void sendTextWithActions(PendingIntent pendingIntent, String title, String text, String ticker, List<NotificationCompat.Action> actions) {
        NotificationUtils.showTextNotification(notificationId, createTextParams(pendingIntent, title, text, ticker).addActions(actions));
    }
}
