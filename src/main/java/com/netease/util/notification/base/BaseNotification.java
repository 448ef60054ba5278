/*
 * Wraps a NotificationCompat.Builder that is filled from a params object and posted through
 * NotificationManager. The constructor takes the application context and runs init, which gets the
 * manager, stores the params as content, creates the builder and calls the overridable
 * applyParams; subclass overrides therefore run before the subclass constructor body. Callers may
 * then adjust the builder through getBuilder, setSmallIcon or setVisibility. show comes last: on
 * Nougat it adds a group, then it builds and posts under the stored id.
 */
package com.netease.util.notification.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.NotificationCompat;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.notification2.NotificationUtils;
import com.netease.util.common.TextFormatter;
import com.netease.util.notification.params.NotificationParams;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.Calendar;

/**
 * Description :通知基类
 */
public class BaseNotification<T extends NotificationParams> {
    protected NotificationCompat.Builder builder;
    private int notificationId;

    protected T content;
    private NotificationManager notificationManager;
    private Context context;
    private boolean grouped;

    public BaseNotification(int id, @NonNull T params) {
        context = BaseApplication.getInstance();
        notificationId = id;
        init(params);
        // grouped is read only on Nougat and later, and below that it stays false; show also calls
        // applyGroup only on Nougat.
        if (SystemUtils.isNougatOrLater()) {
            grouped = params.isGrouped();
            getBuilder().setShowWhen(true);
        }
    }

    private void init(@NonNull T params) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        content = params;
        builder = new NotificationCompat.Builder(context);
        applyParams(params);
    }

    public void applyParams(@NonNull T params) {
        // Auto-cancel is the inverse of ongoing, so a tap leaves an ongoing notification in place
        // and dismisses a finished one.
        builder
                .setContentIntent(params.getIntent())
                .setSmallIcon(resolveSmallIcon(params))
                .setTicker(TextFormatter.format(params.getTicker()))
                .setAutoCancel(!params.isOngoing())
                .setOngoing(params.isOngoing());
        Bitmap bitmap = loadLargeIcon(params);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setColor(defaultColor());

        // Only a positive priority is applied, so zero (the unset value) and negative priorities
        // such as low or min leave the builder's default.
        if (SystemUtils.isJellyBeanOrLater()) {
            if (params.getPriority() > 0) {
                builder.setPriority(params.getPriority());
            }
            if (params.isPublicVisible()) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
        }

        // The default sound, vibration and lights are skipped at night even when requested; see
        // isNightTime.
        if (params.isDefaults() && !isNightTime()) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // The full-screen intent reuses the content intent.
        if (params.isFullScreen() && SystemUtils.isLollipopOrLater()) {
            builder.setFullScreenIntent(params.getIntent(), true);
        }
    }

    private Bitmap loadLargeIcon(T params) {
        Bitmap bitmap = params.getLargeIcon();
        if (bitmap == null) {
            bitmap = NotificationUtils.getDefaultIconBitmap();
        }
        return bitmap;
    }

    public int show() {
        if (SystemUtils.isNougatOrLater()) {
            // The group must be set before build, because the notification is built from the
            // builder state at that moment.
            applyGroup();
        }
        Notification n = null;
        // A build failure is logged and leaves a null notification, which is handled below.
        try {
            n = build();
        } catch (Exception e) {
            Logger.error("NRNotification", "buildNotification error: " + e.toString());
        }

        if (n == null) {
            Logger.error("NRNotification", "show notification null");
            return notificationId;
        }

        if (notificationManager == null) {
            Logger.error("NRNotification", "Can't acquire NOTIFICATION_SERVICE");
            return notificationId;
        }

        try {
            notificationManager.notify(notificationId, n);
        } catch (Exception e) {
            Logger.debug("NRNotification", "Can't notify notification because of NPE!");
            e.printStackTrace();
        }
        // The id is returned on every path, including when nothing was posted.
        return notificationId;
    }

    public Notification build() {
        return builder.build();
    }

    private int resolveSmallIcon(NotificationParams params) {
        // 0 means the params set no icon, so the default notification icon is used.
        if (params != null && params.getSmallIconRes() != 0) {
            return params.getSmallIconRes();
        } else {
            return R.drawable.biz_notification_icon;
        }
    }

    public BaseNotification setSmallIcon(int resId) {
        builder.setSmallIcon(resId);
        return this;
    }

    /**
     * Description :通知强调色 #D21112
     */
    private int defaultColor() {
        return Color.argb(255, 210, 17, 18);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    private boolean isNightTime() {
        final Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs 0–23, so this is true for hours 0–5 and 23; for example, 23:30 counts
        // as night, but 22:59 and 6:00 do not.
        if (hour >= 0 && hour < 6 || hour > 22 && hour <= 24) {
            return true;
        }
        return false;
    }

    public BaseNotification setVisibility(int visibility) {
        builder.setVisibility(visibility);
        return this;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void applyGroup() {
        if (!grouped) {
            // Ungrouped params get a group key equal to their own id, so id 7 gives "7" and each
            // such notification sits in a group of its own.
            getBuilder().setGroup(String.valueOf(getNotificationId()));
        }
    }
}
