/*
 * Params for a text notification: title and text from the constructor, plus an optional timestamp,
 * style and actions. when stays 0 and style stays null unless set, and StyledNotification treats
 * both as unset. Actions collect in a list that starts empty and only grows.
 */
package com.netease.util.notification.params;

import android.app.PendingIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.netease.newsreader.newarch.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TextParams extends NotificationParams<TextParams> {
    @NonNull
    private CharSequence title;
    @NonNull
    private CharSequence text;
    private long when;
    private NotificationCompat.Style style;
    /**
     * Starts empty, so getActions never returns null.
     */
    private List<NotificationCompat.Action> actions = new ArrayList<>();

    public TextParams(@NonNull PendingIntent pendingIntent, @NonNull CharSequence title, @NonNull CharSequence text, CharSequence ticker) {
        setIntent(pendingIntent);
        this.title = title;
        this.text = text;
        setTicker(ticker);
    }

    @NonNull
    public CharSequence getTitle() {
        return title;
    }

    @NonNull
    public CharSequence getText() {
        return text;
    }

    public long getWhen() {
        return when;
    }

    public TextParams setStyle(NotificationCompat.Style style) {
        this.style = style;
        return this;
    }

    public NotificationCompat.Style getStyle() {
        return style;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up here.
     */
    public List<NotificationCompat.Action> getActions() {
        return actions;
    }

    public TextParams addActions(List<NotificationCompat.Action> actions){
        // A null or empty list adds nothing, and addAction drops null entries.
        if(CollectionUtils.isNotEmpty(actions)){
            for(NotificationCompat.Action act : actions){
                addAction(act);
            }
        }
        return this;
    }

    public TextParams addAction(NotificationCompat.Action act){
        if(act != null){
            actions.add(act);
        }
        return this;
    }
}
