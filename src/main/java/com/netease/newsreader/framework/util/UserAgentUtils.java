/*
 * Builds the app's User-Agent text from the PackageManager version name and Build's release,
 * manufacturer and model, afresh on every call.
 */
package com.netease.newsreader.framework.util;

import android.content.Context;
import android.os.Build;

import com.netease.nr.base.activity.BaseApplication;

public class UserAgentUtils {

    /**
     * e.g. "NewsApp/25.1 Android/7.0 (Xiaomi/MI 5)".
     */
    public static String getUserAgent() {
        return "NewsApp/" + getVersionName() + " Android/" + Build.VERSION.RELEASE
                + " (" + Build.MANUFACTURER + "/" + Build.MODEL + ")";
    }

    private static String getVersionName() {
        Context context = BaseApplication.getInstance();
        try {
            // Any failure, including a missing application or package, gives "", which leaves the
            // version part of the text empty.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
