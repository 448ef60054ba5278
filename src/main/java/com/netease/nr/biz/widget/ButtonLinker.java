/*
 * Gives each widget button a PendingIntent that starts the given service with that button's
 * action.
 */
package com.netease.nr.biz.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Links each widget button to its action: a tap starts the widget's service with that action.
 */
class ButtonLinker {

    /**
     * actions and ids pair by index; the request code is the index, so each button keeps its own
     * PendingIntent.
     */
    static void linkButtons(Context context, RemoteViews views, String[] actions, int[] ids, Class<?> serviceClass) {
        // Null inputs link nothing. serviceClass is not checked here.
        if (context == null || views == null || actions == null || ids == null) {
            return;
        }
        // The loop stops at the shorter array. For example, three actions with two ids link only
        // the first two.
        for (int i = 0; i < actions.length && i < ids.length; i++) {
            Intent intent = new Intent(actions[i]);
            intent.setComponent(new ComponentName(context, serviceClass));
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras instead
            // of making a new one.
            views.setOnClickPendingIntent(ids[i], PendingIntent.getService(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
