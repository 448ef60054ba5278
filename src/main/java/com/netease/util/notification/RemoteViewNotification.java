/*
 * Shows a notification whose body is a caller-supplied RemoteViews layout. applyParams runs inside
 * the BaseNotification constructor: it sets the collapsed view unless the params are expanded, and
 * it fills title and text with a fallback string when they are null or empty. build then attaches
 * the expanded views as the big content view on API 16 and later.
 */
package com.netease.util.notification;

import android.app.Notification;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.common.TextFormatter;
import com.netease.util.notification.base.BaseNotification;
import com.netease.util.notification.params.RemoteViewParams;
import com.nt.topline.R;

public class RemoteViewNotification extends BaseNotification<RemoteViewParams> {
    public RemoteViewNotification(int id, @NonNull RemoteViewParams params) {
        super(id, params);
    }

    @Override
    public void applyParams(@NonNull RemoteViewParams params) {
        super.applyParams(params);
        // In expanded mode the content views are not set as the collapsed view here, and build
        // uses them as the big view when no separate expanded view exists.
        if (!params.isExpanded()) {
            builder.setContent(params.getContentViews());
        }
        // 标题或内容为空时使用默认文案
        CharSequence title = TextUtils.isEmpty(params.getTitle()) ? BaseApplication.getInstance().getResources().getString(R.string.am) : params.getTitle();
        CharSequence text = TextUtils.isEmpty(params.getText()) ? BaseApplication.getInstance().getResources().getString(R.string.am) : params.getText();

        builder
                .setContentTitle(TextFormatter.format(title))
                .setContentText(TextFormatter.format(text));
    }

    @Override
    public Notification build() {
        final Notification n = super.build();
        // getExpandedViews returns the content views in expanded mode, so an expanded notification
        // gets them as its big view; otherwise it may return null and the big view is left unset.
        if (content.getExpandedViews() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            n.bigContentView = content.getExpandedViews();
        }
        return n;
    }
}
