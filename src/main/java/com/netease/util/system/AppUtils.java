/*
 * Builds intents for system settings screens and starts them from any context. It does not throw
 * when a screen cannot be opened.
 */
package com.netease.util.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings screens the app sends the user to.
 */
public class AppUtils {

    /**
     * The app's own details page, where its permissions are changed.
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    public static void openLocationSettings(Context context) {
        if (context == null) {
            return;
        }
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an activity has no task to start into, so the new activity needs a
        // task of its own.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A device with no matching settings screen throws here; the error is printed and
            // nothing opens.
            e.printStackTrace();
        }
    }
}
