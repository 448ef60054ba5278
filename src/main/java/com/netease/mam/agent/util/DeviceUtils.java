/*
 * Reads device and app facts from Android's Build and PackageManager. getAppVersion throws
 * NameNotFoundException if the package lookup fails, and getPlatform always returns the fixed text
 * Android.
 */
package com.netease.mam.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtils {

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
