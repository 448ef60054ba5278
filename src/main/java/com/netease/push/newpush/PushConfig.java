/*
 * Static helpers over the app's own package: manifest meta-data lookups, the intent service class
 * name kept in the ntespush preferences, and the app's versionName. A null Context yields "" from
 * the meta-data and service-name getters and null from getAppVersion rather than an exception.
 */
package com.netease.push.newpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PushConfig
{

    /**
     * Bundle.getInt returns 0 for a missing or non-int key, so an absent entry comes back as "0",
     * not "". Only a null Context or NameNotFoundException gives "".
     */
    public static String getMetaDataInt(Context context, String key)
    {
        String value = "";
        int result = -1;
        try
        {
            if(context != null)
            {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                result = appInfo.metaData.getInt(key);
                value = String.valueOf(result);
            }
        } catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns "" only for a null Context or NameNotFoundException. Otherwise it gives what
     * Bundle.getString returns, which is null for a missing key or a non-string value such as a
     * purely numeric meta-data entry.
     */
    public static String getMetaDataString(Context context, String key)
    {
        String result = "";
        try
        {
            if(context != null)
            {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                result = appInfo.metaData.getString(key);
            }
        } catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null Context makes this a no-op; the write is asynchronous through apply.
     */
    public static void saveIntentService(Context context, String intentClsName)
    {
        if(context != null)
        context.getSharedPreferences("ntespush", Context.MODE_PRIVATE).edit()
                        .putString("intentService", intentClsName).apply();
    }
    
    /**
     * Reads what saveIntentService wrote, with "" when nothing was saved.
     */
    public static String getIntentService(Context context)
    {
        String result ="";
        if(context != null)
        result = context.getSharedPreferences("ntespush", Context.MODE_PRIVATE)
                .getString("intentService", "");
        return result;
    }
    
    /**
     * Returns null for a null Context, an empty package name or a failed package lookup.
     */
    public static String getAppVersion(Context context)
    {
        String version = null;
        if(context != null && !TextUtils.isEmpty(context.getPackageName()))
        {
            PackageManager pm = context.getPackageManager();
            try
            {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                if(info != null)
                {
                    version = info.versionName;
                }
            } catch(PackageManager.NameNotFoundException e)
            {}

        }
        return version;
    }
}
