/*
 * Checks an upload request, starts the statistics timer once per process, and hands an UploadTask
 * to a shared thread pool. It returns the task so the caller can cancel it. The task gets the
 * application context and a Handler on the main looper, and that Handler is how its callbacks
 * reach the main thread.
 */
package com.netease.cloud.nos.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cloud.nos.android.monitor.MonitorTask;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the uploader: upload(...) checks the parameters and uploads the file in the background.
 */
public class UploadManager {

    /**
     * A cached pool starts a new thread when none is idle, so each running upload has its own
     * thread and is not queued behind another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Timer monitorTimer;

    /**
     * Uploads the file to options' bucket and object with its token; uploadContext resumes an
     * earlier upload of the same file (null starts anew). The callback is called on the main
     * thread.
     */
    public static UploadTask upload(Context context, File file, Object tag, String uploadContext, UploadOptions options, Callback callback)
            throws InvalidParameterException {
        // A directory or a missing path fails isFile, so it is rejected here instead of failing
        // inside the task.
        if (context == null || file == null || !file.isFile()) {
            throw new InvalidParameterException("file is not readable: " + file);
        }
        if (options == null || TextUtils.isEmpty(options.uploadToken) || TextUtils.isEmpty(options.bucketName)
                || TextUtils.isEmpty(options.objectName)) {
            throw new InvalidParameterException("token, bucket and object name are required");
        }
        if (callback == null) {
            throw new InvalidParameterException("callback is required");
        }
        // Runs on every upload, but only the first call creates the timer.
        startMonitor(context.getApplicationContext());
        UploadTask task = new UploadTask(context.getApplicationContext(), file, tag, uploadContext,
                options.bucketName, options.objectName, options.contentType, options.uploadToken,
                callback, new Handler(Looper.getMainLooper()));
        EXECUTOR.execute(task);
        return task;
    }

    /**
     * The statistics of the uploads are sent at the monitor's interval while the app runs.
     */
    private static synchronized void startMonitor(Context context) {
        if (monitorTimer == null) {
            long interval = SettingsManager.getInstance().getMonitorConfig().getIntervalMillis();
            // The timer runs as a daemon thread. With the 120,000 ms interval, the first report
            // comes two minutes after the first upload and then every two minutes.
            monitorTimer = new Timer("nos_monitor", true);
            monitorTimer.schedule(new MonitorTask(context), interval, interval);
        }
    }
}
