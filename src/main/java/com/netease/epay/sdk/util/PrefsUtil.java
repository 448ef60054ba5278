/*
 * Reads booleans from the SDK's private preferences file named by PREFS_NAME.
 */
package com.netease.epay.sdk.util;

import android.content.Context;

/**
 * Settings the SDK keeps in its own preferences file.
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "epaysdk_prefs";

    /**
     * defValue is returned when the key was never written.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
