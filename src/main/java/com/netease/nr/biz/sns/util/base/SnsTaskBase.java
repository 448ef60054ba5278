/*
 * Shared base for share and sign-in tasks that holds the platform key, a weakly held activity, the
 * callbacks and the running task. execute sends a runner to the thread pool, which calls
 * buildResult in the background, then handleResult, then the finish listener and clearInstance.
 * Subclasses supply those three hooks and read the shared fields, so setType, setActivity and the
 * listeners must be set before execute.
 */
package com.netease.nr.biz.sns.util.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.netease.newsreader.framework.threadpool.BaseTask;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.biz.sns.util.SnsManager;

import java.lang.ref.WeakReference;

public abstract class SnsTaskBase<T> {
    /**
     * Held weakly so a task that outlives its screen does not keep the activity alive; getActivity
     * returns null once it is collected, and callers then skip their work.
     */
    protected WeakReference<Activity> activityRef;
    protected String platform;
    protected WebView webView;
    protected OnSuccessListener callback;
    protected OnFinishListener listener;
    protected Context context;
    protected Task task;

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);

    }

    public void setType(String platform) {
        this.platform = platform;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public OnSuccessListener getCallback() {
        return callback;
    }

    public void setCallback(OnSuccessListener callback) {
        this.callback = callback;
    }

    public OnFinishListener getListener() {
        return listener;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public String getContent() throws SnsException {
        return null;
    }

    /**
     * Cancels any earlier task first, so each instance runs at most one task at a time; the
     * returned handle is the one cancelTask later stops.
     */
    public Task execute(final Bundle bundle) {
        cancelTask();
        task = ThreadPool.submit(new TaskRunner(bundle));
        return task;
    }

    public void cancelTask() {
        if (task != null)
            task.cancel();
        task = null;
    }

    public SnsTaskBase prepare() {
        return this;
    }

    public SnsTaskBase login() {
        return this;
    }

    /**
     * Overwrites the platform field itself with "qq" for any QQ-type platform, so later reads of
     * platform on this object see "qq" too; tokens are then looked up under that key.
     */
    protected String[] getAccessInfo() throws SnsException {
        if (SnsManager.isQqType(this.platform)) {
            platform = "qq";
        }
        return SnsManager.getTokens(context, platform);
    }

    /**
     * Same platform rewrite as getAccessInfo, so the bean is stored under the "qq" key for every
     * QQ-type platform.
     */
    protected void saveSns(BeanSNS bean) {
        if (SnsManager.isQqType(this.platform)) {
            platform = "qq";
        }
        SnsManager.saveSnsBean(platform, bean);
    }

    public abstract T buildResult(Context context, Bundle bundle);

    public abstract void handleResult(T result);

    public abstract void clearInstance();

    private class TaskRunner extends BaseTask<T> {
        private final Bundle bundle;

        private TaskRunner(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        protected T doInBackground() {
            return buildResult(context, bundle);
        }

        /**
         * A cancelled run never reaches handleResult, yet the finish listener and clearInstance
         * still run, so the listener gets exactly one onFinish in either case.
         */
        @Override
        protected void onCancelled() {
            OnFinishListener onFinishListener = getListener();
            if (null != onFinishListener) {
                onFinishListener.onFinish(platform);
            }
            clearInstance();
        }

        @Override
        protected void onPostExecute(T t) {
            handleResult(t);
            OnFinishListener onFinishListener = getListener();
            if (null != onFinishListener) {
                onFinishListener.onFinish(platform);
            }
            clearInstance();
        }
    }
}
