/*
 * Static logging front for the app. Every named method narrows to print with a level; print writes
 * to the system log and, when the level reaches sFileLogLevel or the caller forces it, to
 * writeToFile. writeToFile appends one timestamped line to a single file and empties the file
 * first once it passes sLogSize. The three volatile settings can be changed from any thread and
 * take effect on the next line logged.
 */
package com.netease.newsreader.framework.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide log. Every line goes to the system log while the system log is on; lines at or above
 * the file level also go to one log file, which is started over once it grows past the size
 * limit.
 */
public class Logger {

    /**
     * These mirror android.util.Log's constants, so levels compare directly with sFileLogLevel and
     * can be passed on to Log.println.
     */
    private static final int VERBOSE = Log.VERBOSE;
    private static final int DEBUG = Log.DEBUG;
    private static final int INFO = Log.INFO;
    private static final int WARN = Log.WARN;
    private static final int ERROR = Log.ERROR;

    /**
     * Fixed when the class loads, on shared external storage.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/netease/newsreader/log/";
    private static final String LOG_FILE_NAME = "newsreader.log";

    /**
     * Lowest level that is written to the log file.
     */
    private static volatile int sFileLogLevel = WARN;

    /**
     * Size in bytes past which the log file is started over.
     */
    private static volatile long sLogSize = 2 * 1024 * 1024;

    private static volatile boolean sSystemLog = true;

    /**
     * SimpleDateFormat is not thread-safe, so each use below locks on it.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public static void verbose(String tag, String msg) {
        print(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(ERROR, tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        print(ERROR, tag, stackTraceOf(throwable));
    }

    public static void error(String tag, String msg) {
        print(ERROR, tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        print(ERROR, tag, stackTraceOf(throwable));
    }

    public static void exception(String tag, Throwable throwable) {
        print(ERROR, tag, stackTraceOf(throwable));
    }

    public static void logException(String tag, Throwable throwable) {
        print(ERROR, tag, stackTraceOf(throwable));
    }

    /**
     * Logs a user action of a screen or feature, e.g. logEvent("phoneLogin", "show").
     */
    public static void logEvent(String event, String action) {
        print(INFO, "NR_EVENT", event + ":" + action);
    }

    /**
     * Logs the message with the caller's stack, at most stackDepth frames.
     */
    public static void log(String msg, int stackDepth, boolean toFile) {
        // msg becomes the tag of the stack lines, not their text.
        printStack(msg, stackDepth, toFile);
    }

    /**
     * Logs the current call stack, at most depth frames, under the tag. With toFile the lines
     * also go to the log file whatever the file level.
     */
    public static void printStack(String tag, int depth, boolean toFile) {
        // A new Throwable captures the current stack without throwing anything.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder("stack:");
        // Frame 0 is this method and frame 1 may be log(String, int, boolean); both are skipped.
        int start = 1;
        // The loop skips every further Logger frame, so a stack of [printStack, log, Caller.run,
        // ...] starts at Caller.run with start 2.
        while (start < elements.length && Logger.class.getName().equals(elements[start].getClassName())) {
            start++;
        }
        // i - start < depth limits the output to depth frames; a depth of 0 or less logs just
        // "stack:".
        for (int i = start; i < elements.length && i - start < depth; i++) {
            sb.append("\n\tat ").append(elements[i]);
        }
        // The level is DEBUG, so without toFile these lines reach the file only when the file
        // level is DEBUG or lower.
        print(DEBUG, tag, sb.toString(), toFile);
    }

    /**
     * Logs each entry of the map on its own line after the title.
     */
    public static void logMap(String tag, Map<String, String> map, String title, boolean toFile) {
        // A null title gives an empty first line, and a null map logs the title alone.
        StringBuilder sb = new StringBuilder(title == null ? "" : title);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append("\n\t").append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        print(DEBUG, tag, sb.toString(), toFile);
    }

    /**
     * Takes Log constants: Log.VERBOSE writes every line to the file, and a value above ERROR
     * leaves only forced lines.
     */
    public static void setLogLevel(int level) {
        sFileLogLevel = level;
    }

    public static void setLogSize(long size) {
        // The size is checked before each write, so the file can pass the limit by one line before
        // it is started over.
        sLogSize = size;
    }

    public static void setSystemLog(boolean enabled) {
        sSystemLog = enabled;
    }

    public static String getLogFilePath() {
        return LOG_DIR + LOG_FILE_NAME;
    }

    private static void print(int level, String tag, String msg) {
        print(level, tag, msg, false);
    }

    private static void print(int level, String tag, String msg, boolean forceFile) {
        // A null message is logged as "null". A null tag becomes "Logger" only in the system log;
        // the file line still shows "null".
        String text = msg == null ? "null" : msg;
        if (sSystemLog) {
            Log.println(level, tag == null ? "Logger" : tag, text);
        }
        if (forceFile || level >= sFileLogLevel) {
            writeToFile(level, tag, text);
        }
    }

    /**
     * Synchronized on the class, so lines from different threads don't interleave or race on the
     * size check.
     */
    private static synchronized void writeToFile(int level, String tag, String msg) {
        File file = new File(getLogFilePath());
        File dir = file.getParentFile();
        // If the directory can't be created, the file line is dropped without a word.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Past the size limit the file is started over, so it keeps the latest lines only.
        boolean append = file.length() < sLogSize;
        FileWriter writer = null;
        try {
            // The file is opened and closed for every line, so nothing is held open between calls.
            writer = new FileWriter(file, append);
            String time;
            synchronized (TIME_FORMAT) {
                time = TIME_FORMAT.format(new Date());
            }
            writer.write(time + " " + levelName(level) + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // The file log is a best effort; the system log still has the line.
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String levelName(int level) {
        // Any level outside the four named ones, such as Log.ASSERT, is shown as "E".
        switch (level) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            default:
                return "E";
        }
    }

    private static String stackTraceOf(Throwable throwable) {
        // A null throwable logs "null" instead of a stack trace.
        if (throwable == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
