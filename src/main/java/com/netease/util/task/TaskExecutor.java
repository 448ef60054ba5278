/*
 * A single shared instance that starts AsyncTasks on the platform's thread pool and sets view
 * backgrounds, ignoring null tasks and null views.
 */
package com.netease.util.task;

import android.os.AsyncTask;
import android.view.View;
import android.graphics.drawable.Drawable;

/**
 * Runs AsyncTasks on the shared thread pool, so that they run side by side rather than one
 * after another, and sets view backgrounds.
 */
public class TaskExecutor {

    /**
     * Created when the class loads; it holds no state.
     */
    private static final TaskExecutor instance = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * @return the task, or null when there was none to run
     */
    @SafeVarargs
    public final <P, G, R> AsyncTask<P, G, R> execute(AsyncTask<P, G, R> task, P... params) {
        if (task == null) {
            return null;
        }
        // executeOnExecutor returns the task itself. An AsyncTask runs only once, so passing a
        // task that has already been started throws here.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public void setBackground(View view, Drawable drawable) {
        // A null drawable clears the background.
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
