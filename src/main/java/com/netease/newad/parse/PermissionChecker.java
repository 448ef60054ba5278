package com.netease.newad.parse;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.newad.util.AdLogger;

/**
 * 所需权限的检测
 */
public class PermissionChecker {
    /**
     * check the required permissions，if the permissions are not enabled, this function would log the error info
     *
     * @param context
     * @return true if has required permissions; otherwise, false
     */
    public static boolean hasRequiredPermissions(Context context) {
        // A null context throws here; this method has no catch.
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        // check the network permission: android.permission.INTERNET
        if (packageManager.checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_DENIED) {
            AdLogger.logError("INTERNET permissions must be enabled in AndroidManifest.xml.");
            return false;
        }

        // check the ACCESS_NETWORK_STATE permission: android.permission.ACCESS_NETWORK_STATE
        if (packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == PackageManager.PERMISSION_DENIED) {
            AdLogger.logError("ACCESS_NETWORK_STATE permissions must be enabled in AndroidManifest.xml.");
            return false;
        }

        // check the get imei permission: android.permission.READ_PHONE_STATE
        if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName) == PackageManager.PERMISSION_DENIED) {
            AdLogger.logError("READ_PHONE_STATE permissions must be enabled in AndroidManifest.xml.");
            return false;
        }

        // check the write user sdcard permission: android.permission.WRITE_EXTERNAL_STORAGE
        if (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_DENIED) {
            AdLogger.logError("WRITE_EXTERNAL_STORAGE permissions must be enabled in AndroidManifest.xml.");
            return false;
        }

        return true;
    }
}
