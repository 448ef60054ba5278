/*
 * Becomes the default uncaught-exception handler once init runs. On each crash it pauses ads, logs
 * the throwable, and uses the stored crash times to decide how the app ends. If fewer than three
 * stored crashes, counting this one, fall inside the interval tested by DateUtils2.isOverInterval,
 * the crash goes straight to restartApp. restartApp passes the crash to the previous default
 * handler, or brings up the home screen and kills the process. Otherwise the crash is reported
 * through CrashLogUploadService, a dialog offers to clear the app data, and the crashing thread
 * waits five seconds before restartApp. setCurrentActivity supplies the activity that the report
 * and the dialog need.
 */
package com.netease.nr.base.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.util.common.DateUtils2;
import com.netease.util.number.NumberUtils;
import com.netease.util.fragment.FragmentActivity;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * context
     */
    private Context context;
    /**
     * singleton.
     */
    private static CrashHandler instance;
    /**
     * the default handler for the exception, use default to restart this application
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * indicate whether the crash dialog has been shown
     */
    private boolean crashDialogShown;
    /**
     * the value is true if CrashHandler has initialized
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * current activity
     */
    private FragmentActivity currentActivity;

    /**
     * get the instance
     */
    public static CrashHandler getInstance() {
        if (null == instance) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * clear all data of package.
     */
    public static Process clearAppData(String packageName) {
        // A non-null Process only means the command was started; its exit status is not read, so
        // the SUCCESS log does not confirm that the data was cleared.
        Process process = execCommand("pm clear " + packageName);
        if (null == process)
            Logger.e("NTESCrashHandler", "Clear app data packageName:" + packageName + ", FAILED !");
        else {
            Logger.e("NTESCrashHandler", "Clear app data packageName:" + packageName + ", SUCCESS !");
        }
        return process;
    }

    /**
     * 执行系统命令。
     */
    public static Process execCommand(final String command) {
        Process process = null;
        try {
            // Runtime.exec splits the command string on whitespace, so a package name must contain
            // no spaces to arrive as one argument.
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            Logger.e("NTESCrashHandler", "exec Runtime commond:" + command + ", IOException" + e);
        }
        return process;
    }

    /**
     * 设置当前activity，以用于reportCrash及异常对话框.
     */
    public void setCurrentActivity(FragmentActivity activity) {
        // Calls made before init are ignored, so currentActivity stays null and a crash then gets
        // neither a report nor a dialog.
        if (isInitialized()) {
            currentActivity = activity;
        }
    }

    /**
     * clear current activity
     */
    public void clearCurrentActivity() {
        currentActivity = null;
    }

    /**
     * init, replace default UncaughtExceptionHandler with CrashHandler.
     */
    public void init(Context context) {
        this.context = context;
        // Call init only once: a second call would store this handler as its own defaultHandler,
        // and restartApp would then call back into uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        initialized.set(true);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (isInitialized()) {
            // handleCrash returns false for an infrequent crash, which is passed on at once. A
            // true result means the dialog path ran now or on an earlier crash, and the thread
            // waits five seconds before passing the crash on.
            boolean sleep = handleCrash(thread, ex);
            if (!sleep) {
                restartApp(thread, ex);
            } else {
                try {
                    Thread.sleep(5000);
                    restartApp(thread, ex);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * 交给默认处理器，或回到桌面并结束进程.
     */
    private void restartApp(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a non-activity
            // context such as the application.
            if (context instanceof BaseApplication) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .killBackgroundProcesses(context.getPackageName());
        }
    }

    /**
     * 处理异常
     *
     * @param thread thread
     * @param ex     throwable
     * @return 如果crash频率太低，则返回false
     */
    private boolean handleCrash(final Thread thread, final Throwable ex) {
        // This stays true when a dialog was already shown for an earlier crash, so that later
        // crash also takes the five-second wait.
        boolean crashFrequently = true;

        AdManager adManager = BaseApplication.getInstance().getAdManager();
        if (adManager != null) {
            adManager.pauseAds();
        }

        if (ex != null) {
            Logger.exception("NTESCrashHandler", ex);
        }

        if (!crashDialogShown) {
            // This call also appends the current time to the stored crash list, so every crash
            // before the first dialog is recorded.
            crashFrequently = shouldShowCrashDialog();
            if (!crashFrequently) {
                return crashFrequently;
            }
            // This flag is set before the dialog thread starts, so only the first frequent crash
            // in this process is reported and gets a dialog.
            crashDialogShown = true;

            // uploadCrash
            reportCrash(ex);

            // A new thread prepares its own Looper so the dialog has a message queue while the
            // crashing thread sleeps. Looper.loop keeps delivering the button clicks, and any
            // Throwable thrown here, including a failed show, is swallowed.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        // With no current activity no dialog appears, but the loop still starts
                        // and the crashing thread passes the crash on after its wait.
                        if (null != currentActivity) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                            builder.setTitle("应用异常");
                            builder.setMessage("哎呀, 程序崩溃啦, 让小易帮助小主恢复环境吧");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Confirm clears the crash-time history and then wipes
                                            // the app data through pm clear; it does not call
                                            // restartApp itself.
                                            ConfigDefault.clearCrashTime();
                                            clearAppData(context.getPackageName());
                                        }
                                    });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    restartApp(thread, ex);
                                }
                            });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        }
                        Looper.loop();
                    } catch (Throwable t) {
                    }
                }
            }.start();
        }
        return crashFrequently;
    }

    /**
     * crash exception report.
     *
     * @param ex throwable
     */
    private void reportCrash(Throwable ex) {
        if (currentActivity != null) {
            Intent uploadCrashReport = new Intent(currentActivity, CrashLogUploadService.class);
            String exceptionName = "exception";
            if (null != ex && null != ex.getClass()) {
                exceptionName = ex.getClass().getName();
                // The class of the cause takes priority, so a RuntimeException that wraps an
                // IOException is reported as java.io.IOException.
                if (ex.getCause() != null && ex.getCause().getClass() != null) {
                    exceptionName = ex.getCause().getClass().getName();
                }
            }
            uploadCrashReport.putExtra("exceptionName", exceptionName);
            currentActivity.startService(uploadCrashReport);
        }
    }

    /**
     * Records the current crash time and tells whether the crash dialog should be shown.
     */
    private boolean shouldShowCrashDialog() {
        long currentTime = System.currentTimeMillis();
        int crashCount = 1;
        int recordedCount = 0;
        String crashTimeString = ConfigDefault.getCrashTime();
        if (!TextUtils.isEmpty(crashTimeString)) {
            String[] crashTime = crashTimeString.split(",");
            recordedCount = crashTime.length;
            // Walks from the newest stored time backwards, stops at the first one reported as past
            // the interval, and counts each recent time on top of this crash. Example: with stored
            // "t1,t2,t3" where only t2 and t3 are recent, crashCount is 3 and the dialog is shown;
            // with only t3 recent it is 2 and no dialog appears.
            for (int i = crashTime.length - 1; i >= 0 && !DateUtils2.isOverInterval(currentTime, NumberUtils.parseLong(crashTime[i]), 1); i--) {
                crashCount++;
            }
        }
        // keep at most five recorded crash times
        StringBuilder data = new StringBuilder();
        if (recordedCount <= 0) {
            data.append(Long.toString(currentTime));
        } else if (recordedCount < 5) {
            data.append(crashTimeString).append(",").append(currentTime);
        } else {
            // With five or more stored times, the oldest one (everything before the first comma)
            // is dropped before the new time is appended, so a list of five stays at five.
            data.append(crashTimeString.substring(crashTimeString.indexOf(",") + 1)).append(",").append(currentTime);
        }
        ConfigDefault.setCrashTime(data.toString());
        return crashCount >= 3;
    }

    public boolean isInitialized() {
        return initialized.get();
    }
}
