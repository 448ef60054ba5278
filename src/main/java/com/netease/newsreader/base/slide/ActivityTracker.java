/*
 * Keeps a process-wide map from an activity's hashCode to the live activity, so one screen can
 * reach the one that opened it. registerCallbacks must run before activities are created: it adds
 * each activity on creation and removes it on destruction. attachActivityId writes the sender's id
 * into an in-app intent, and findDecorView reads that id back on the receiving side to return the
 * sender's decor view, tinted with its status bar colour.
 */
package com.netease.newsreader.base.slide;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.netease.newsreader.framework.log.Logger;
import com.netease.patch.ActivityPatcher;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;

/**
 * 用于跟踪Activity的生命周期，可用在外部模块跟当前Activity进行交互（如，用于右滑退出时对Activity的状态进行定制，获取Activity关联的实例等）
 */
public class ActivityTracker {

    /**
     * Static and shared by all callers; each entry holds a strong reference to its activity until
     * onActivityDestroyed removes it.
     */
    private static SparseArray<Activity> activityMap = new SparseArray<Activity>();
    /**
     * Id returned for a null activity and used as the fallback when an intent carries no id.
     */
    public static int defaultActivityId = -1;

    public static int getActivityId(Activity activity) {
        return activity == null ? defaultActivityId : activity.hashCode();
    }

    /**
     * Attach activity id to Intent
     *
     * @param activity
     * @param intent
     */
    public static void attachActivityId(Activity activity, Intent intent) {
        if (intent == null || activity == null) {
            return;
        }

        ComponentName componentName = intent.getComponent();
        // Skips intents aimed at another package or at a component with an empty package; intents
        // with no component still get the id.
        if (componentName != null
                && (TextUtils.isEmpty(componentName.getPackageName())
                || !componentName.getPackageName().equals(SystemUtils.getPackageName()))) {
            return;
        }

        try {
            int activityId = getActivityId(activity);
            intent.putExtra("last_activity_id", activityId);
        } catch (Exception e) {
            Logger.error("ActivityInfoController", e);
        }
    }

    /**
     * Retrieve decorview from activity attached to intent
     *
     * @param intent
     * @return
     */
    public static View findDecorView(Intent intent) {
        View v = null;
        if (intent != null) {
            int lastActivityId = intent.getIntExtra("last_activity_id", defaultActivityId);
            Activity lastActivity = getActivityById(lastActivityId);
            // Finishing activities are filtered out, so the caller gets null rather than a view
            // that is about to go away.
            if (lastActivity != null && !lastActivity.isFinishing()) {
                v = lastActivity.getWindow().getDecorView();

                // Side effect on the previous screen: its decor background is repainted with the
                // default colour of its status bar colour resource, which only FragmentActivity
                // provides.
                if (v != null && lastActivity instanceof FragmentActivity) {
                    v.setBackgroundColor(ThemeManager.getInstance().getColorStateList(lastActivity,
                            ((FragmentActivity) lastActivity).getStatusBarColorRes()).getDefaultColor());
                }
            }
        }
        return v;
    }

    /**
     * Retrieve activity by activity id
     *
     * @param activityId
     * @return
     */
    public static Activity getActivityById(int activityId) {
        Activity activity = activityMap.get(activityId);
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    public static void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Keyed by hashCode, the same id that attachActivityId puts into intents.
                activityMap.put(getActivityId(activity), activity);

                ActivityPatcher.refreshShowTime(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal here is the only thing that stops the static map from keeping destroyed
                // activities.
                activityMap.remove(getActivityId(activity));
            }
        });
    }
}
