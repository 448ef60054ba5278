/*
 * Checks whether the home screen already holds a shortcut for this app and, if not, broadcasts a
 * request to install one. hasShortcut reads the app label, finds a launcher settings provider
 * authority, builds a favorites content URI from it and queries for a row whose title equals that
 * label. The authority comes from a static cache, then from a permission derived from the home
 * package name, then from a default chosen by SDK level. check runs hasShortcut, then
 * installShortcut only when it reports false.
 */
package com.netease.util.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

import java.util.List;

public class LauncherUtils {

    /**
     * Shared cache for getLauncherAuthority; an empty or null value makes the next call scan the
     * installed packages again.
     */
    private static String launcherAuthority = null;

    /**
     * 获取桌面程序包名
     * 有的设备上可能没有，如果没有返回空串即可
     *
     * @param context
     * @return
     */
    public static String getHomePackageName(Context context) {
        String packageName = "";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null) {
            // A home activity resolved to the framework package "android" counts as no launcher,
            // so callers get the empty string.
            if (info.activityInfo.packageName.equals("android")) {
                packageName = "";
            } else {
                packageName = info.activityInfo.packageName;
            }
        } else {
            packageName = "";
        }
        return packageName;
    }

    /**
     * 获取桌面设置内容的provider
     *
     * @param context
     * @return
     */
    public static String getLauncherAuthority(Context context) {
        if (TextUtils.isEmpty(launcherAuthority)) {
            // A failed lookup stores "", which is still empty, so the cache never pins a miss.
            launcherAuthority = findProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
        }
        return launcherAuthority;
    }

    /**
     * 查找有指定权限的Provider
     *
     * @param context
     * @param permission
     * @return
     */
    public static String findProviderAuthority(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }

        try {

            PackageManager pm = context.getPackageManager();

            // Returns the authority of the first provider, in the order PackageManager lists them,
            // whose read or write permission equals the argument exactly.
            List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (list == null) {
                return "";
            }

            for (PackageInfo info : list) {
                ProviderInfo[] providers = info.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission)
                            || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while scanning falls through to the empty-string result.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 添加快捷方式
     *
     * @param context
     */
    public static void check(Context context) {
        // hasShortcut also returns false when its query throws, so an unreadable launcher leads to
        // an install request.
        if (!hasShortcut()) {
            installShortcut(context);
        }
    }


    /**
     * 创建快捷方式
     *
     * @param context
     */
    public static void installShortcut(Context context) {

        final String TITLE = "android.intent.extra.shortcut.NAME";
        Intent localIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        localIntent.putExtra(TITLE,
                context.getString(R.string.ak));
        localIntent.putExtra("duplicate", false);
        localIntent
                .putExtra(
                        "android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(context,
                                R.drawable.icon));

        Intent alphaShortCutIntent = new Intent(Intent.ACTION_MAIN);
        alphaShortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The shortcut opens a fixed activity class inside the application's own package, whatever
        // context was passed.
        alphaShortCutIntent.setComponent(new ComponentName(BaseApplication.getInstance().getPackageName(),"com.netease.nr.biz.ad.AdActivity"));

        localIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                alphaShortCutIntent);
        context.sendBroadcast(localIntent);
    }

    /**
     * 判断快捷方式是否存在
     *
     * @return
     */
    public static boolean hasShortcut() {
        Context context = BaseApplication.getInstance();
        boolean result = false;
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // The visible app label is what the launcher's favorites rows are matched against by
            // title.
            appName = pm.getApplicationLabel(ai).toString();
        } catch (Exception exception) {
            // On lookup failure appName stays null and is still passed as the query argument
            // below.
            appName = null;
        }

        boolean isInstallShortcut = false;
        try {
            ContentResolver cr = context.getContentResolver();
            StringBuilder uri = new StringBuilder();
            String authority = getLauncherAuthority(context);
            if (authority == null || authority.trim().equals("")) {
                // Second attempt uses the home package name plus a suffix; with no launcher found
                // the permission becomes just ".permission.READ_SETTINGS".
                authority = findProviderAuthority(context,
                        getHomePackageName(context) + ".permission.READ_SETTINGS");
            }

            uri.append("content://");

            if (TextUtils.isEmpty(authority)) {
                // Fallback authority by SDK level: below 8, from 8 to 18, and 19 or above.
                if (android.os.Build.VERSION.SDK_INT < 8) {
                    uri.append("com.android.launcher.settings");
                } else if (android.os.Build.VERSION.SDK_INT < 19) {
                    uri.append("com.android.launcher2.settings");
                } else {
                    uri.append("com.android.launcher3.settings");
                }
            } else {
                uri.append(authority);
            }

            uri.append("/favorites?notify=true");

            Uri CONTENT_URI = Uri.parse(uri.toString());
            // Only the title column is read; any matching row, one or many, counts as an installed
            // shortcut.
            Cursor c = cr.query(CONTENT_URI, new String[]{"title"}, "title=? ", new String[]{appName},
                    null);
            isInstallShortcut = c != null && c.getCount() > 0;
            // The cursor is closed only when the query and count succeed; an exception before this
            // skips the close.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            result = isInstallShortcut;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
