/*
 * Starts the app-wide services once per process when the application is created. Small callback
 * classes supply manifest meta-data and the device id to the push client. ForegroundTracker counts
 * started activities to turn each activity's start and stop into app-level foreground and
 * background notices. readMetaData is the shared lookup used by both the startup code and the push
 * callbacks.
 */
package com.netease.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.nr.base.activity.ActivityLifecycleDispatcher;
import com.netease.nr.base.activity.AppLifecycleNotifier;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.push.newpush.PushConfigBuilder;
import com.netease.util.net.NetUtils;
import com.netease.newsreader.base.slide.ActivityTracker;
import com.netease.newsreader.newarch.galaxy.GalaxyParamsProvider;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.sdkevent.SdkEventHandler;
import com.netease.nr.base.activity.CrashHandler;

/**
 * The Application the manifest names. Its onCreate starts the app-wide services that nothing else starts.
 */
public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // The base class's setup runs before any of the services below is started.
        super.onCreate();
        HttpDnsManager.init(this, EncryptType.NONE);
        CrashHandler.getInstance().init(this);
        // The analytics setup receives the APPKEY meta-data, which is null if the manifest lacks
        // it or holds it as a non-string.
        GalaxyUtils.init(this, new GalaxyParamsProvider(readMetaData(this, "APPKEY")));
        ActivityTracker.registerCallbacks(this);
        SdkEventHandler.getInstance().registerToNR();
        // The count starts at zero, which is correct here because no activity exists before
        // Application.onCreate.
        ActivityLifecycleDispatcher.install(this).addListener(new ForegroundTracker());
    }

    /**
     * A value of the application's meta-data in the manifest, or null.
     */
    static String readMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getString returns null for a non-string value. For example, a meta-data value of
            // 12345 is stored as an integer and comes back null.
            return info.metaData != null ? info.metaData.getString(name) : null;
        } catch (Exception e) {
            // Any failure, such as the package not being found, gives null instead of throwing.
            return null;
        }
    }

    /**
     * Counts the started activities: the app goes to the background when the last one stops and comes back when one
     * starts again.
     */
    static class ForegroundTracker implements ActivityLifecycleDispatcher.ActivityLifecycleListener {

        private int startedCount;

        @Override
        public void onStart(Activity activity) {
            startedCount++;
            // Only the step from 0 to 1 sends resume. Because the next activity starts before the
            // previous one stops, moving between activities never reports the app as in the
            // background.
            if (startedCount == 1) {
                AppLifecycleNotifier.getInstance().notifyResume(true);
            }
        }

        @Override
        public void onStop(Activity activity) {
            // The guard keeps the count from going negative when a stop arrives without a matching
            // start.
            if (startedCount > 0) {
                startedCount--;
                if (startedCount == 0) {
                    AppLifecycleNotifier.getInstance().notifyPause();
                }
            }
        }
    }

    /**
     * Gives the push client the app's Xiaomi push credentials (the manifest's meta-data).
     */
    public static class PushReceiverCallback implements PushConfigBuilder.MiPushCredentials {

        @Override
        public String getAppId() {
            // Read from the manifest on every call; the result is null when the entry is absent or
            // is not a string.
            return readMetaData(getInstance(), "MIPUSH_APP_ID");
        }

        @Override
        public String getAppKey() {
            return readMetaData(getInstance(), "MIPUSH_APP_KEY");
        }
    }

    /**
     * Gives the push client the app's device id, registered with the push service beside the push token.
     */
    public static class PushTokenCallback implements PushConfigBuilder.DeviceIdSource {

        @Override
        public String getDeviceId() {
            // The id is asked of NetUtils on every call rather than cached here.
            return NetUtils.getDeviceId(getInstance());
        }
    }
}
