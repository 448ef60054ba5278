/*
 * Keeps a weak reference to the live room activity that attached last and keeps its screen on.
 * detach clears the flag and the reference only for that same activity.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 记住当前打开的直播间页面，并在其打开期间保持屏幕常亮
 */
public class LiveActivityHelper {
    private static WeakReference<Activity> current;

    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void detach(Activity detaching) {
        Activity activity = getCurrent();
        // A late detach from an earlier page, after a newer one has attached, leaves the newer
        // page untouched.
        if (activity != detaching) {
            return;
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        current = null;
    }

    private static Activity getCurrent() {
        return current == null ? null : current.get();
    }
}
