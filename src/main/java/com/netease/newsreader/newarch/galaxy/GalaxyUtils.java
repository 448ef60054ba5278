/*
 * Wraps com.netease.galaxy.Analytics. Its static methods forward events, page stays and user data,
 * and a few static fields track the column named by the last duration tag so that events and
 * getColumnDuration can read it. A singleton instance owns a main-thread Handler that keeps the
 * delayed session start from startWithDelay ahead of the pause from end. init must run once with a
 * context before isEnabled turns true, and onAdActivityCreated and onAppExit start and end the
 * whole Galaxy session.
 */
package com.netease.newsreader.newarch.galaxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.galaxy.Analytics;
import com.netease.galaxy.Listener;
import com.netease.nr.base.activity.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Galaxy埋点工具
 * The one place that hands events to com.netease.galaxy.Analytics. It also keeps the column the
 * user is in: each duration tag ("DU") names the column that is shown from then on.
 */
public class GalaxyUtils {

    private static final String PROG_KEY_INTEREST = "PROG";

    private static final String EVENT_PAGE = "PAGE";

    private static final String EVENT_VIDEO_START = "VIDEO_START";

    /**
     * Created lazily by getInstance under the class lock; only the handler, tag and startAt live
     * on the instance.
     */
    private static GalaxyUtils instance;

    /**
     * Volatile so that isEnabled, which takes no lock, sees the value set inside init.
     */
    private static volatile boolean initialized = false;

    /**
     * currentColumn and columnStartTime change together under the class lock in sendDurationTag.
     */
    private static String currentColumn = "";

    private static long columnStartTime = 0;

    private static String interestFlag = "";

    private final Handler handler = new Handler(Looper.getMainLooper());

    // Tag sent as the first event of a session started by startWithDelay
    private String tag;

    // Uptime at which the pending delayed start runs; 0 when none is pending
    private long startAt = 0;

    public static synchronized GalaxyUtils getInstance() {
        if (instance == null) {
            instance = new GalaxyUtils();
        }
        return instance;
    }

    /**
     * Hands the app's config listener to Galaxy. Until this has run every event is dropped by
     * Analytics, and isEnabled is false.
     */
    public static synchronized void init(Context context, Listener listener) {
        // Only the first call with a non-null context reaches Analytics.init; later calls and
        // calls with a null context do nothing.
        if (context != null && !initialized) {
            Analytics.init(context, listener);
            initialized = true;
        }
    }

    public static boolean isEnabled() {
        return initialized;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Opens a Galaxy session after the delay and sends the tag set before as its first event.
     */
    public static void startWithDelay(int delay) {
        final GalaxyUtils utils = getInstance();
        // A negative delay counts as 0. For example, a delay of 500 at uptime 1000 sets startAt to
        // 1500. postAtTime expects an uptime, which is why uptimeMillis is used here and not the
        // wall clock.
        utils.startAt = SystemClock.uptimeMillis() + Math.max(0, delay);
        utils.handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Cleared before resuming, so a later end no longer waits for this start.
                utils.startAt = 0;
                Analytics.resumeSession();
                if (!TextUtils.isEmpty(utils.tag)) {
                    Analytics.onEvent(utils.tag, "");
                }
            }
        }, utils.startAt);
    }

    /**
     * Pauses the session opened by startWithDelay; Galaxy closes it when no resume follows. A start
     * that is still waiting runs first, so the events sent in between belong to that session.
     */
    public static void end() {
        final GalaxyUtils utils = getInstance();
        // Waiting until startAt keeps the pause from running before the pending start. With
        // startAt at 1500 and end called at uptime 1200, the pause is posted for 1500; it was
        // posted after the start for the same time on the same handler, so it runs after it. When
        // no start is pending, startAt is 0 and the pause is posted for now.
        long at = Math.max(SystemClock.uptimeMillis(), utils.startAt);
        utils.handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                Analytics.pauseSession();
            }
        }, at);
    }

    /**
     * The launch screen is up: a new Galaxy session begins.
     */
    public static void onAdActivityCreated() {
        Analytics.startSession();
    }

    public static void onAppExit() {
        Analytics.endSession();
    }

    //------------------------------------     发送     ---------------------------------//

    /**
     * A plain event: the tag is the event id and the value its group.
     */
    public static void sendTag(String tag, String value) {
        Analytics.onEvent(tag, value);
    }

    /**
     * A timed event: Galaxy keeps it open until the next one starts and reports the time between.
     * Each one names the column shown from now on, which getCurrentColumn and getColumnDuration
     * read.
     */
    public static void sendDurationTag(String tag, String value) {
        // An empty value is still sent to Galaxy but leaves the current column as it was.
        if (!TextUtils.isEmpty(value)) {
            synchronized (GalaxyUtils.class) {
                // Repeating the same column keeps its start time. "要闻" at 1000 and again at 5000
                // keeps 1000, while "视频" at 6000 restarts the clock at 6000.
                if (!value.equals(currentColumn)) {
                    currentColumn = value;
                    columnStartTime = System.currentTimeMillis();
                }
            }
        }
        Analytics.onEventOnce(tag, value);
    }

    public static void trackEvent(String type, Map<String, Object> params) {
        Analytics.onEventMap(type, params);
    }

    /**
     * Closes the timed event started with the same type and params; Galaxy adds the time between.
     */
    public static void trackEndEvent(String type, Map<String, Object> params) {
        Analytics.onEventWithExtras(type, params, null);
    }

    /**
     * An event with a measured duration; a progress below 0 is not reported.
     */
    public static void trackDurationEvent(String type, Map<String, Object> params, String durationType,
                                          long duration, float progress) {
        Analytics.onEventDetail(type, params, durationType, duration, progress);
    }

    /**
     * 网页埋点：字符串值按标签事件发送
     */
    public static void recordEvent(String key, String value) {
        sendTag(key, value);
    }

    /**
     * 网页埋点：键值对按参数事件发送
     */
    public static void recordEvent(String key, Map<String, Object> params) {
        trackEvent(key, params);
    }

    public static void reportPageEnter(String id) {
        // onEventMapOnce opens the stay that reportPageExit closes through trackEndEvent. Both
        // build the same params from the id, with a null id becoming "".
        Analytics.onEventMapOnce(EVENT_PAGE, pageParams(id));
    }

    /**
     * Ends the stay begun by reportPageEnter with the same id.
     */
    public static void reportPageExit(String id) {
        trackEndEvent(EVENT_PAGE, pageParams(id));
    }

    private static Map<String, Object> pageParams(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id == null ? "" : id);
        return params;
    }

    /**
     * Marks in Galaxy that a video began to play in the current column.
     */
    public static void markVideoStart() {
        // The column is read at the moment of the call, so the tag names the column from the last
        // duration tag.
        sendTag(EVENT_VIDEO_START, getCurrentColumn());
    }

    //------------------------------------     栏目     ---------------------------------//

    /**
     * The column named by the last duration tag, "" before the first.
     */
    public static synchronized String getCurrentColumn() {
        return currentColumn;
    }

    /**
     * Milliseconds spent in the current column so far, as text; "" before any column.
     */
    public static synchronized String getColumnDuration() {
        // Also returns "" while columnStartTime is still 0. If the wall clock was set back past
        // the start, the max keeps the result at "0" rather than a negative number.
        if (TextUtils.isEmpty(currentColumn) || columnStartTime <= 0) {
            return "";
        }
        return String.valueOf(Math.max(0, System.currentTimeMillis() - columnStartTime));
    }

    /**
     * Joins the non-empty parts with "-": ("要闻", "24小时要闻", "") gives "要闻-24小时要闻".
     */
    public static String buildColumnPath(String tab, String column, String subColumn) {
        StringBuilder builder = new StringBuilder();
        // Empty and null parts are skipped without leaving a double dash: ("", "视频", "推荐") gives
        // "视频-推荐", and three empty parts give "".
        for (String part : new String[]{tab, column, subColumn}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append("-");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    //------------------------------------     用户信息     ---------------------------------//

    /**
     * Stores the program info (a JSON array of "key:value" texts) with Galaxy's user data and
     * keeps its "PROG" value as the interest flag.
     */
    public static void updateProgInfo(String progInfo) {
        Analytics.setUserId(progInfo);
        String flag = "";
        if (!TextUtils.isEmpty(progInfo)) {
            try {
                JSONArray array = new JSONArray(progInfo);
                for (int i = 0; i < array.length(); i++) {
                    // When several entries start with "PROG:", the last one wins, so ["PROG:abc",
                    // "X:1"] yields "abc". optString turns elements that are not strings into
                    // text.
                    String entry = array.optString(i);
                    if (entry.startsWith(PROG_KEY_INTEREST + ":")) {
                        flag = entry.substring(PROG_KEY_INTEREST.length() + 1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        interestFlag = flag;
    }

    public static String getInterestFlag() {
        return interestFlag;
    }

    /**
     * Galaxy's device id; null while there is no application.
     */
    public static String getGalaxyId() {
        // Checked first so that Analytics.getDeviceId is never called without an application.
        if (BaseApplication.getInstance() == null) {
            return null;
        }
        return Analytics.getDeviceId(BaseApplication.getInstance());
    }

    /**
     * Encrypts a user field for Galaxy; null and "" give "".
     */
    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Analytics.encodeValue(value);
    }
}
