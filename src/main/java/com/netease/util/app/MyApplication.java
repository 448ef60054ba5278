package com.netease.util.app;

import android.app.Activity;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.nr.base.activity.ActivityLifecycleDispatcher;
import com.netease.nr.base.activity.AppLifecycleNotifier;
import com.netease.nr.base.activity.BaseApplication;

/**
 * The Application the manifest names. Its onCreate starts the app-wide services that nothing else starts.
 */
public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        HttpDnsManager.init(this, EncryptType.NONE);
        ActivityLifecycleDispatcher.install(this).addListener(new ForegroundTracker());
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
            if (startedCount == 1) {
                AppLifecycleNotifier.getInstance().notifyResume(true);
            }
        }

        @Override
        public void onStop(Activity activity) {
            if (startedCount > 0) {
                startedCount--;
                if (startedCount == 0) {
                    AppLifecycleNotifier.getInstance().notifyPause();
                }
            }
        }
    }
}
