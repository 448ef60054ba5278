/*
 * Fluent holder for the settings shared by every notification, read by
 * BaseNotification.applyParams. The type parameter lets each setter return the concrete subclass
 * through an unchecked cast. That cast holds as long as a subclass passes itself as T, as
 * RemoteViewParams and TextParams do. Zero and null mean unset for priority, small icon and large
 * icon. defaults starts true, so sound and vibration are requested unless turned off.
 */
package com.netease.util.notification.params;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.DrawableRes;

public class NotificationParams<T extends NotificationParams> {
    private CharSequence ticker;
    private PendingIntent intent;
    private boolean ongoing;
    private boolean defaults = true;
    private boolean grouped;
    /**
     * BaseNotification applies only values above 0.
     */
    private int priority;
    private boolean publicVisible;
    @DrawableRes
    private int smallIconRes;
    private boolean fullScreen;
    private Bitmap largeIcon;

    public PendingIntent getIntent() {
        return intent;
    }

    public T setIntent(PendingIntent intent) {
        this.intent = intent;
        return (T) this;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public T setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return (T) this;
    }

    public boolean isDefaults() {
        return defaults;
    }

    public T setDefaults(boolean defaults) {
        this.defaults = defaults;
        return (T) this;
    }

    public CharSequence getTicker() {
        return ticker;
    }

    public T setTicker(CharSequence ticker) {
        this.ticker = ticker;
        return (T) this;
    }

    public boolean isGrouped() {
        return grouped;
    }

    /**
     * Grouping can only be switched on, since nothing here clears it, and BaseNotification reads
     * it only on Nougat and later.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public T setGrouped() {
        grouped = true;
        return (T) this;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * SDK<16不会生效
     *
     * @param priority refer to {@see Notification#PRIORITY_xxx}
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public T setPriority(int priority) {
        this.priority = priority;
        return (T) this;
    }

    public boolean isPublicVisible() {
        return publicVisible;
    }

    /**
     * SDK<16不会生效，在锁屏下正常展示全部通知内容
     *
     * @param publicVisible
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public T setPublicVisible(boolean publicVisible) {
        this.publicVisible = publicVisible;
        return (T) this;
    }

    @DrawableRes
    public int getSmallIconRes() {
        return smallIconRes;
    }

    /**
     * 0, the initial value, makes BaseNotification fall back to its default icon.
     */
    public T setSmallIconRes(@DrawableRes int smallIconRes) {
        this.smallIconRes = smallIconRes;
        return (T) this;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    /**
     * When this stays null, BaseNotification uses the bitmap from
     * NotificationUtils.getDefaultIconBitmap.
     */
    public T setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return (T) this;
    }
}
