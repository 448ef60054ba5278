/*
 * Wraps one activity's window so its status bar colour can be set and later put back. Each with()
 * call makes a new wrapper that captures the colour at that moment, and reset restores that
 * captured colour. Below Lollipop every setter does nothing.
 */
package com.netease.util.system;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of one activity.
 */
public class StatusBarTint {

    private final Activity activity;
    private final int defaultColor;

    private StatusBarTint(Activity activity) {
        this.activity = activity;
        // The colour is captured once, here, so a tint set elsewhere before with() becomes the
        // colour reset() returns to. getStatusBarColor exists only from Lollipop, hence the check.
        // The black fallback is never applied, because setTintColor returns early on those
        // versions.
        this.defaultColor = isSupported() ? activity.getWindow().getStatusBarColor() : Color.BLACK;
    }

    public static StatusBarTint with(Activity activity) {
        return new StatusBarTint(activity);
    }

    /**
     * The status bar colour can be set from Lollipop on.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether pages draw their own background behind a tinted status bar, and so must leave
     * its height free at the top.
     */
    public static boolean isImmersive() {
        // Gives the same answer as isSupported.
        return isSupported();
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Reads the platform's own dimension by name. An id of 0 means it was not found, and the
        // height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setTintColor(int color) {
        if (!isSupported() || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window draws the system bar backgrounds only with this flag set; without it, the
        // colour set on the next line has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public void setColor(int color) {
        // Same as setTintColor.
        setTintColor(color);
    }

    public void reset() {
        setTintColor(defaultColor);
    }
}
