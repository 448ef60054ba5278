/*
 * Params for a notification drawn from RemoteViews: the collapsed layout, an optional expanded
 * layout and an expanded flag, plus optional title and text. The constructor takes only the
 * layout, so title and text stay null until set despite their annotations. In that case
 * RemoteViewNotification shows its fallback string.
 */
package com.netease.util.notification.params;

import android.app.PendingIntent;
import android.support.annotation.NonNull;
import android.widget.RemoteViews;

public class RemoteViewParams extends NotificationParams<RemoteViewParams> {
    private RemoteViews contentViews;
    private RemoteViews expandedViews;
    private boolean expanded;

    @NonNull
    private CharSequence title;
    @NonNull
    private CharSequence text;

    public RemoteViewParams(@NonNull PendingIntent pendingIntent, @NonNull RemoteViews remoteViews, CharSequence ticker) {
        setIntent(pendingIntent);
        setTicker(ticker);
        contentViews = remoteViews;
    }

    public RemoteViewParams setExpanded() {
        this.expanded = true;
        return this;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public RemoteViews getContentViews() {
        return contentViews;
    }

    /**
     * 展开模式下未设置扩展视图时，复用内容视图
     */
    public RemoteViews getExpandedViews() {
        // For example, expanded with no expanded views gives the content views, while not expanded
        // gives the expanded views, which may be null.
        return expanded && expandedViews == null ? contentViews : expandedViews;
    }

    @NonNull
    public CharSequence getTitle() {
        return title;
    }

    public RemoteViewParams setTitle(@NonNull CharSequence title) {
        this.title = title;
        return this;
    }

    @NonNull
    public CharSequence getText() {
        return text;
    }

    public RemoteViewParams setText(@NonNull CharSequence text) {
        this.text = text;
        return this;
    }
}
