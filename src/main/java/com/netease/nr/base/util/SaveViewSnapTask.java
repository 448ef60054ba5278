/*
 * Saves a picture of a view by wrapping ShareImageTask. The constructor turns the caller's
 * Callback into the parent's result callback, which reports the key and the written file. start
 * only triggers the parent's runTask.
 */
package com.netease.nr.base.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.netease.nr.base.misc.ShareImageTask;

/**
 * Saves a picture of a view for sharing: a ShareImageTask that tells its Callback where the picture was written.
 */
public class SaveViewSnapTask extends ShareImageTask {

    public interface Callback {
        void onSaveViewSnap(SaveViewSnapTask task, String key, String file);
    }

    public static class Options extends ShareOptions {
    }

    public SaveViewSnapTask(FragmentActivity activity, View view, String key, final Callback callback, Options options) {
        // A null Callback passes null to the parent. Otherwise the adapter casts the task it is
        // given back to SaveViewSnapTask, which assumes the parent reports this same instance.
        super(activity, view, key, callback == null ? null : new ShareResultCallback() {
            @Override
            public void onResult(ShareImageTask task, String key, String file) {
                callback.onSaveViewSnap((SaveViewSnapTask) task, key, file);
            }
        }, options);
    }

    public void start() {
        runTask();
    }
}
