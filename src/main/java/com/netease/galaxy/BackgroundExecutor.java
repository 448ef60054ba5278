/*
 * Runs SessionTask instances one after another on a single lazily started HandlerThread named
 * "Netease Galaxy", shared by every caller through the static INSTANCE.
 */
package com.netease.galaxy;

import android.os.Handler;
import android.os.HandlerThread;

class BackgroundExecutor {
    private static BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private static HandlerThread thread;

    private Handler handler;

    private synchronized void restartThread() {
        if (thread != null) {
            try {
                thread.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        thread = new HandlerThread("Netease Galaxy");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Works on INSTANCE whatever the receiver; the thread is created on the first call, and the
     * lock keeps two callers from starting it twice.
     */
    synchronized Handler getHandler() {
        if (INSTANCE.handler == null) {
            INSTANCE.restartThread();
        }
        return INSTANCE.handler;
    }

    static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    static void post(SessionTask task){
        postDelayed(task, 0);
    }

    static void postDelayed(SessionTask task, int delayTime){
        if (task != null){
            Handler handler = getInstance().getHandler();
            // A delay of zero or less posts the task to run at once.
            if (delayTime > 0){
                handler.postDelayed(task, delayTime);
            }else {
                handler.post(task);
            }
        }
    }
}
