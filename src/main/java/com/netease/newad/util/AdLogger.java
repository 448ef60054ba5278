/*
 * Logs SDK messages to logcat and, through a background thread, to a text file rotated by size.
 * Each log call checks consoleLevel, prints to logcat, then passes a level to writeLog, which
 * timestamps the line and queues it when fileLevel allows. The writer thread drains the queue in
 * order and checks rotation before each append. Lines reach the file only after start has run, and
 * stop ends the writer with a sentinel line.
 */
package com.netease.newad.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.netease.newad.prefs.AdConfig;
import com.netease.newad.storage.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 广告SDK的日志记录器
 *
 */
public class AdLogger {
    /**
     * Levels are 0 error, 1 warn, 2 info and 3 debug. A message is printed only when its level is
     * at most consoleLevel, and filed only when it is also at most fileLevel. With the defaults
     * every level is printed and filed; with consoleLevel 1 only errors and warnings appear
     * anywhere.
     */
    public static int consoleLevel = 4;
    public static int fileLevel = 3;
    private static String logFilePath = AppPaths.getBasePath() + "ad_log.txt";
    /**
     * start resets both paths from AdConfig.getLogPath. Until then the current file is under
     * AppPaths.getBasePath.
     */
    private static String oldLogFilePath = AdConfig.getLogPath() + "ad_log_old.txt";
    /**
     * 1 MiB (1,048,576 bytes), until start applies AdConfig.getLogMaxSize.
     */
    private static long maxLogSize = 1024 * 1024;
    /**
     * The queue is unbounded, so lines build up in memory while no writer thread is running.
     */
    private static LinkedBlockingDeque<String> logQueue = new LinkedBlockingDeque<String>();
    private static Thread logThread = null;

    private static Runnable logWriter = new Runnable() {

        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until a line arrives. Interrupting the thread here ends it through
                    // the InterruptedException handler.
                    String content = logQueue.takeFirst();
                    rotateLog();
                    try {
                        // The file is opened in append mode and closed again for every line, so a
                        // rotation takes effect on the next write.
                        FileOutputStream out = new FileOutputStream(logFilePath, true);
                        if (out != null) {
                            out.write(content.getBytes("utf-8"));
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The sentinel is checked only after it has been written, so it becomes the
                    // file's last line. Only the bare string queued by stop matches, because
                    // writeLog adds a timestamp prefix.
                    if (content.equals("The end of the log.\r\n")) {
                        return;
                    }
                }
            } catch (InterruptedException e) {
                Log.i("AD_SDK ", "Log InterruptedException  ");
                e.printStackTrace();
            } catch (Exception e) {
                Log.i("AD_SDK ", "Log Exception  ");
                e.printStackTrace();
            }
        }
    };

    /**
     * Paths and the size limit are re-read from AdConfig on every call. Lines queued before start
     * stay in the queue and are written first, ahead of the blank lines and header queued here. A
     * writer started earlier is interrupted before the new one starts.
     */
    public static void start() {
        try {
            logFilePath = AdConfig.getLogPath() + "ad_log.txt";
            oldLogFilePath = AdConfig.getLogPath() + "ad_log_old.txt";
            setMaxLogSize(AdConfig.getLogMaxSize());
            writeLog("\r\n\r\n", 1);
            logInfo("The beginning of the log.\r\nlog file path:" + logFilePath);
            if (logThread != null) {
                logThread.interrupt();
            }
            logThread = new Thread(logWriter);
            logThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the sentinel and drops the thread reference without waiting. Lines already queued are
     * still written before the sentinel, and a second stop does nothing.
     */
    public static void stop() {
        if (logThread != null) {
            logQueue.offer("The end of the log.\r\n");
            logThread = null;
        }
    }

    public static void logError(String tag, String content) {
        if (consoleLevel >= 0) {
            Log.e("AD_SDK " + tag, content);
            writeLog("e : " + tag + " " + content, 0);
        }
    }

    public static void logWarn(String tag, String content) {
        if (consoleLevel >= 1) {
            Log.w("AD_SDK " + tag, content);
            writeLog("w :" + tag + " " + content, 1);
        }
    }

    public static void logInfo(String tag, String content) {
        if (consoleLevel >= 2) {
            Log.i("AD_SDK " + tag, content);
            writeLog("i :" + tag + " " + content, 2);
        }
    }

    public static void logDebug(String tag, String content) {
        if (consoleLevel >= 3) {
            Log.d("AD_SDK " + tag, content);
            writeLog("d :" + tag + " " + content, 3);
        }
    }

    public static void logInfo(String content) {
        logInfo("", content);
    }

    public static void logWarn(String content) {
        logWarn("", content);
    }

    public static void logError(String content) {
        logError("", content);
    }

    /**
     * For the file, builds a multi-line entry: the exception's toString, then each stack frame on
     * its own line, each indented with three tabs. Logcat receives the Throwable directly.
     */
    public static void logError(String content, Throwable t) {
        if (consoleLevel >= 0) {
            Log.e("AD_SDK ", content, t);
            StackTraceElement[] elements;
            elements = t.getStackTrace();
            content += "\r\n";
            content += "\t\t\t" + t.toString() + "\r\n";
            for (StackTraceElement e : elements) {
                content += "\t\t\t" + e.toString() + "\r\n";
            }
            writeLog("e :" + content, 0);
        }
    }

    public static void logDebug(String content) {
        logDebug("", content);
    }

    public static void logException(String content, Exception e) {
        logError(content, e);
    }

    private static void rotateLog() {
        try {
            File file1 = new File(logFilePath);
            // Once the file reaches maxLogSize it is renamed to the old path, so the next append
            // starts a new file.
            if (file1.exists() && file1.length() >= maxLogSize) {
                file1.renameTo(new File(oldLogFilePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static void writeLog(String content, int level) {
        try {
            if (fileLevel >= level) {
                // A new formatter is created per call, so callers on different threads never share
                // one; SimpleDateFormat is not thread-safe.
                String str1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
                if (logQueue != null) {
                    logQueue.offer(str1 + " " + content + "\r\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param maxLogSize the maxLogSize to set
     */
    public static void setMaxLogSize(long maxLogSize) {
        AdLogger.maxLogSize = maxLogSize;
    }
}
