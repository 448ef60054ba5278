/*
 * Opens the system details page for this app's package so the user can grant permissions by hand.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页，让用户手动开启权限
 */
public class PermissionSettingUtil {

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // When no activity handles the intent, startActivity throws; the error is only logged and
        // the caller goes on.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
