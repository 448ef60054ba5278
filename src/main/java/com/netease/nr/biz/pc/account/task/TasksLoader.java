/*
 * Loads the score task list on a background thread and hands it back on the main thread to a
 * callback held weakly. It falls back to the bundled defaults when the profile has no tasks.
 */
package com.netease.nr.biz.pc.account.task;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;

import java.lang.ref.WeakReference;
import java.util.List;

public class TasksLoader extends AsyncTask<Void, Void, List<BeanProfile.TasksBean>> {

    private final WeakReference<TasksCallback> listenerRef;

    public interface TasksCallback {

        void onTasksLoaded(List<BeanProfile.TasksBean> tasks);
    }

    /**
     * Only the callback is kept, and it is kept through a WeakReference.
     */
    public TasksLoader(Context context, TasksCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected List<BeanProfile.TasksBean> doInBackground(Void... params) {
        return loadTasks(params);
    }

    @Override
    protected void onPostExecute(List<BeanProfile.TasksBean> tasks) {
        deliverTasks(tasks);
    }

    /**
     * The server list is used when it is non-empty. Otherwise the bundled defaults are used, which
     * can still be null.
     */
    protected List<BeanProfile.TasksBean> loadTasks(Void... params) {
        List<BeanProfile.TasksBean> tasks = ProfileManager.getScoreTasks();
        if (tasks == null || tasks.size() == 0) {
            tasks = TaskHelper.loadDefaultTasks();
        }

        return tasks;
    }

    /**
     * Drops the result silently when the callback has been garbage-collected.
     */
    protected void deliverTasks(List<BeanProfile.TasksBean> tasks) {
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }

        listenerRef.get().onTasksLoaded(tasks);
    }

}
