/*
 * Text notification built from TextParams, with an optional big-text expanded form. applyParams
 * runs during BaseNotification construction and sets title, text, timestamp and style.
 * enableBigText must be called before show, because build reads bigTextEnabled only then and wraps
 * the builder in a BigTextStyle that shows the full text.
 */
package com.netease.util.notification;

import android.app.Notification;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.netease.util.common.TextFormatter;
import com.netease.util.notification.base.BaseNotification;
import com.netease.util.notification.params.TextParams;
import com.netease.util.system.SystemUtils;

public class StyledNotification extends BaseNotification<TextParams>{
    private boolean bigTextEnabled;

    public StyledNotification(int id, @NonNull TextParams params) {
        super(id, params);
    }

    @Override
    public void applyParams(@NonNull TextParams params) {
        super.applyParams(params);
        builder.setContentTitle(TextFormatter.format(params.getTitle())).setContentText(TextFormatter.format(params.getText()));
        // A when of 0 means unset and leaves the builder's own timestamp.
        if (params.getWhen() != 0) {
            builder.setWhen(params.getWhen());
        }
        if (params.getStyle() != null) {
            builder.setStyle(params.getStyle());
        }

    }

    @Override
    public Notification build() {
        if (bigTextEnabled) {
            // The style is built around the same builder, so everything applyParams and later
            // setters put on it is kept.
            final NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle(builder).bigText(content.getText());
            return bts.build();
        } else {
            return super.build();
        }
    }

    /**
     * 大视图
     */
    public BaseNotification enableBigText() {
        // On pre-Jelly Bean devices the call does nothing, so build keeps the plain path.
        if (SystemUtils.isJellyBeanOrLater()) {
            bigTextEnabled = true;
        }
        return this;
    }
}
