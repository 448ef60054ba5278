/*
 * Checks runtime permissions with ContextCompat and asks for any that are missing with
 * ActivityCompat.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtils {

    public static boolean isGranted(Context context, String... permissions) {
        // Stops at the first one not granted; an empty list passes, giving true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when all permissions are already granted; otherwise asks for them and returns
     * false, the answer coming to onRequestPermissionsResult with the request code.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (isGranted(activity, permissions)) {
            return true;
        }
        // The whole list is asked for, including names already granted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }
}
