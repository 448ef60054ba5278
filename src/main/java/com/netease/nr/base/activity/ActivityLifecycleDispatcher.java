/*
 * Passes activity start and stop callbacks from the Application on to listeners registered through
 * addListener. The first call to install creates the dispatcher and registers it with the
 * application. Later calls return that same dispatcher without registering it again. Listeners sit
 * in a copy-on-write set, so a listener that is already present is not added a second time. Only
 * onActivityStarted and onActivityStopped reach listeners; the other lifecycle callbacks do
 * nothing.
 */
package com.netease.nr.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netease.newsreader.framework.util.CollectionUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleDispatcher instance;

    /**
     * Each dispatch loop walks a snapshot of this set, so a listener added while a callback is
     * running is first called on the next callback.
     */
    private Set<ActivityLifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public static ActivityLifecycleDispatcher install(Application application) {
        if (null == instance) {
            instance = new ActivityLifecycleDispatcher();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }


    private int startedCount = 0;

    @Override
    public final void onActivityStarted(Activity activity) {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (ActivityLifecycleListener listener : listeners) {
                // Null entries are skipped one by one, so they do not stop the remaining listeners
                // from being notified.
                if (null != listener) {
                    listener.onStart(activity);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (ActivityLifecycleListener listener : listeners) {
                if (null != listener) {
                    listener.onStop(activity);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static interface ActivityLifecycleListener {

        void onStart(Activity activity);

        void onStop(Activity activity);

    }
}
