/*
 * Switches the status bar between dark and light icons on Android 6.0 and later, by changing one
 * flag on the window's decor view.
 */
package com.netease.util.system;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Colour of the status bar's icons and text.
 */
public class StatusBarUtils {

    /**
     * Dark icons and text for a light status bar (Android 6.0 and later), or light ones again.
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first and only the light-status-bar bit is set or cleared.
        // Every other system UI flag already on the view stays as it is.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
