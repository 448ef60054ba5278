/*
 * Process-wide singleton that chooses and starts the push channels for this device. init stores
 * the config and Context, saves the intent service class name through PushConfig, then on a new
 * background thread creates at most one vendor provider, tried in the order isXiaomiPush,
 * isHuaweiPush, isMeizuPush, isOppoPush. After that it creates GetuiProvider and HyProvider and
 * prunes dated keys from the sp_push preferences. dispatchAction later reads the saved class name
 * back to start that service with an action and a Bundle, so it does nothing until init has saved
 * a name that can be loaded.
 */
package com.netease.push.newpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.netease.push.newpush.provider.GetuiProvider;
import com.netease.push.newpush.provider.HuaweiProvider;
import com.netease.push.newpush.provider.HyProvider;
import com.netease.push.newpush.provider.MeizuProvider;
import com.netease.push.newpush.provider.OppoProvider;
import com.netease.push.newpush.provider.PushProvider;
import com.netease.push.newpush.provider.XiaomiProvider;
import com.netease.push.newpush.service.NtesPushIntentService;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PushClient
{

    /**
     * Assigned the sp_push preferences by deleteOverTimeKeys, so it stays null until the init
     * thread reaches that last step.
     */
    private SharedPreferences               preferences;

    /**
     * Parses sp_push keys as days at midnight in the default time zone, so a key's age is measured
     * from the start of that day.
     */
    private SimpleDateFormat                dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Replaced by every init call and public, so it holds the config from the most recent call.
     */
    public PushConfigBuilder                pushConfig;

    /**
     * Across these four vendor fields, one init run assigns at most one, from the background
     * thread; the rest keep their earlier value or null.
     */
    private PushProvider                    xiaomiProvider;

    private PushProvider                    huaweiProvider;

    private PushProvider                    meizuProvider;

    private PushProvider                    oppoProvider;

    /**
     * Both of these are assigned on each background run, whatever the vendor checks returned.
     */
    private PushProvider                    gtProvider;

    private PushProvider                    hyProvider;

    /**
     * Static copy of the Context from the last init, returned by getContext; null before init.
     */
    private static Context                  appContext;
    private PushClient()
    {

    }

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile PushClient instance;

    public static PushClient getInstance()
    {
        if(instance == null)
        {
            synchronized(PushClient.class)
            {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(instance == null)
                    instance = new PushClient();
            }
        }
        return instance;
    }

    /**
     * Nothing happens when serviceClass is null. Class.forName confirms the class loads before its
     * name is saved; an exception there or while saving is swallowed and the providers are never
     * started. Providers are built on a new thread, so init returns before any of them exists.
     */
    public <T extends NtesPushIntentService> void init(final Context context, final PushConfigBuilder config, final Class<T> serviceClass)
    {
        pushConfig = config;
        appContext = context;
        if(serviceClass != null)
        {
            try
            {
                Class.forName(serviceClass.getName());
                PushConfig.saveIntentService(context, serviceClass.getName());
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // The chain stops at the first match, so a device that passes both
                        // isXiaomiPush and isHuaweiPush gets only XiaomiProvider.
                        if(isXiaomiPush(context))
                        {
                            xiaomiProvider = new XiaomiProvider(context, config);
                        } else if(isHuaweiPush(context))
                        {
                            huaweiProvider = new HuaweiProvider(context, config);
                        } else if(isMeizuPush())
                        {
                            meizuProvider = new MeizuProvider(context, config);
                        } else if(isOppoPush(context))
                        {
                            oppoProvider = new OppoProvider(context, config);
                        }

                        gtProvider = new GetuiProvider(context, config);
                        hyProvider = new HyProvider(context, config);
                        // Runs only after every provider constructor on this thread has returned.
                        deleteOverTimeKeys(context);
                    }
                }).start();
            } catch(Exception e)
            {}
        }

    }

    /**
     * Uses MiPushClient.shouldUseMIUIPush first and only then a case-insensitive match of
     * Build.MANUFACTURER against the literal "Xiaomi", so "XIAOMI" also gives true.
     */
    public static boolean isXiaomiPush(Context context)
    {
        boolean useMiuiPush = false;
        useMiuiPush = MiPushClient.shouldUseMIUIPush(context);

        if(!useMiuiPush)
        {
            useMiuiPush = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return useMiuiPush;
    }

    /**
     * Two steps: an EMUI API level of 9 or more sets true, then an installed com.huawei.hwid
     * package with versionCode below 20401300 clears it. If the package is absent the first result
     * stands. For example, level 10 with versionCode 20401299 gives false, and level 10 with no
     * such package gives true.
     */
    public static boolean isHuaweiPush(Context context)
    {
        boolean isHuaweiRom = false;
        try
        {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            // get is static, so the first invoke argument is ignored; any failure here, including
            // a value parseInt rejects, is caught below and leaves the flag false.
            String emuiApiLevel = (String) get.invoke(SystemProperties, "ro.build.hw_emui_api_level");
            int api = Integer.parseInt(emuiApiLevel);
            isHuaweiRom = api >= 9;
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if(packageInfo != null)
            {
                int hwidVersion = packageInfo.versionCode;
                if(hwidVersion < 20401300)
                {
                    isHuaweiRom = false;
                }
            }
        } catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return isHuaweiRom;
    }

    /**
     * Delegates to MzSystemUtils.isBrandMeizu; an Exception is logged and counts as false.
     */
    public static boolean isMeizuPush()
    {

        boolean isMeizuPush = false;

        try
        {
            isMeizuPush = MzSystemUtils.isBrandMeizu();
        } catch(Exception e)
        {
            e.printStackTrace();
        }

        return isMeizuPush;
    }

    /**
     * An Exception from isSupportPush is swallowed and counts as false.
     */
    public static boolean isOppoPush(Context context)
    {
        boolean isOppoPush = false;
        try
        {
            isOppoPush = com.coloros.mcssdk.PushManager.isSupportPush(context);
        } catch(Exception e)
        {}
        return isOppoPush;
    }

    // Keys are dates (yyyy-MM-dd); entries older than 30 days are removed
    private void deleteOverTimeKeys(Context context)
    {
        // Every key in sp_push is read as a date; a key that does not parse is logged and kept.
        SharedPreferences pref = context.getSharedPreferences("sp_push", Context.MODE_PRIVATE);
        preferences = pref;
        SharedPreferences.Editor editor = pref.edit();
        Map<String, ?> messageInfo = pref.getAll();
        if(messageInfo != null)
        {
            for(Map.Entry<String, ?> entry : messageInfo.entrySet())
            {
                String date = entry.getKey();
                Log.d("NtesPushManager", "deleteOverTime key = " + date);
                Date time;
                try
                {
                    time = dateFormat.parse(date);
                    // 30L forces long arithmetic, because 30 days is 2,592,000,000 ms, more than
                    // an int holds. A key whose midnight is 31 days back gives about 2,678,400,000
                    // ms and is removed; the test is strict, so exactly 30 days is kept.
                    if(System.currentTimeMillis() - time.getTime() > 30L * 24 * 60 * 60 * 1000)
                    {
                        Log.d("NtesPushManager", "deleteOverTime key = " + (System.currentTimeMillis() - time.getTime()));
                        editor.remove(date);
                    }
                } catch(ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Removals are queued on the editor, not on the map being iterated, and apply writes them
        // together asynchronously.
        editor.apply();
    }

    /**
     * Starts the saved service with the extras "action" and "args"; with no saved name, or a name
     * that fails to load, the call has no effect.
     */
    public static void dispatchAction(Context context, String actionName, Bundle args)
    {
        Class<?> intentServiceClass = getIntentServiceClass(context);
        if(intentServiceClass != null)
        {
            Intent intent = new Intent(context, intentServiceClass);
            intent.putExtra("action", actionName);
            intent.putExtra("args", args);
            context.startService(intent);
        }
    }

    /**
     * Returns null when the saved name is empty, as with no prior init or a null Context, or when
     * Class.forName throws ClassNotFoundException.
     */
    private static Class<?> getIntentServiceClass(Context context)
    {
        String intnetServiceName = PushConfig.getIntentService(context);
        if(!TextUtils.isEmpty(intnetServiceName))
        {
            try
            {
                return Class.forName(intnetServiceName);
            } catch(ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Context getContext()
    {
        return appContext;
    }

}
