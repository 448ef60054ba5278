/*
 * Reads orientation from a context's configuration and drives the hosting Activity's window: its
 * requested orientation and the keep-screen-on flag. Every landscape query, whatever its name,
 * ends in the same configuration check, and the window calls first unwrap the context to find its
 * Activity, doing nothing when none is found.
 */
package com.netease.newsreader.newarch.live;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * What the video and live screens share about their window: whether it is turned to landscape
 * (the player then fills the screen, takes gestures and gives back its first back press), its
 * requested orientation, and keeping the screen on while something plays.
 */
public class LiveSupport {

    /**
     * A null configuration and any orientation other than landscape, including undefined, give
     * false.
     */
    public static boolean isLandscape(Configuration configuration) {
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return context != null && isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isInLandscape(Context context) {
        return isLandscape(context);
    }

    /**
     * Whether the player fills the screen in landscape, as it does for live content.
     */
    public static boolean isLive(Context context) {
        // Nothing about the content is checked; the answer is the same as isLandscape for the
        // given context.
        return isLandscape(context);
    }

    public static boolean isActive(Context context) {
        return isLandscape(context);
    }

    public static boolean isLiveActive(Context context) {
        return isLandscape(context);
    }

    /**
     * Ignored when the context does not lead to an Activity, as with an application context.
     */
    public static void setRequestedOrientation(Context context, int orientation) {
        Activity activity = activityOf(context);
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Keeps the screen on while playing, and lets it turn off again afterwards.
     */
    public static void setPlaying(Context context, boolean playing) {
        Activity activity = activityOf(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (playing) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static Activity activityOf(Context context) {
        // Walks down base contexts until an Activity appears; null or a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
