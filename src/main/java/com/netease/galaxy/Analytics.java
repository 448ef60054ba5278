/*
 * Public static entry point of the library: init stores the application context and creates the
 * Tracker singleton from the given Listener, and the other methods forward to Tracker, DeviceInfo2
 * or GalaxyLogger. Call init first, since Tracker methods return early or report defaults until it
 * has run, and the Tracker constructor reads the stored context.
 */
package com.netease.galaxy;

import android.content.Context;

import java.util.Map;

public class Analytics {

    private static Context appContext;

    public static void init(Context context, Listener config) {
        // The application context is kept, not the caller's, so this static field does not hold on
        // to an Activity; it must be set before Tracker.init because the Tracker constructor reads
        // it through getAppContext.
        appContext = context.getApplicationContext();
        Tracker.init(config);
    }

    /**
     * Used by Tracker to reach the context; null before init.
     */
    static Context getAppContext() {
        return appContext;
    }

    /**
     * Drops the Tracker singleton so a later init builds a fresh one from a new Listener; the
     * stored context is left as it is.
     */
    public static void destroy() {
        Tracker.destroy();
    }

    public static boolean isSessionEmpty() {
        return Tracker.isSessionEmpty();
    }

    public static String getAppKey() {
        return Tracker.getAppKey();
    }

    public static String encodeValue(String value) {
        return Tracker.encodeValue(value);
    }

    public static void setDebugMode(boolean debug) {
        // Only switches logging; Tracker's own enabled flag comes from Listener.isDebug instead.
        GalaxyLogger.setEnabled(debug);
    }

    /**
     * Tracker.startSession resets the last send time to 0 and posts a forced start event.
     */
    public static void startSession() {
        Tracker.startSession();
    }

    public static void setSessionInterval(int interval) {
        Tracker.setLastSendTime(interval);
    }

    public static void endSession() {
        Tracker.endSession();
    }

    public static void resumeSession() {
        Tracker.resumeSession();
    }

    public static void pauseSession() {
        Tracker.pauseSession();
    }

    public static void onEvent(String id, String tag) {
        Tracker.onEvent(id, tag);
    }

    public static void onEventOnce(String id, String tag) {
        Tracker.onEventOnce(id, tag);
    }

    public static void onEventMap(String id, Map<String, Object> kvs) {
        Tracker.onEventMap(id, kvs);
    }

    public static void onEventMapOnce(String id, Map<String, Object> kvs) {
        Tracker.onEventMapOnce(id, kvs);
    }

    public static void onEventWithExtras(String id, Map<String, Object> kvs, Map<String, Object> extras) {
        Tracker.onEventWithExtras(id, kvs, extras);
    }

    public static void onEventType(String type, Map<String, Object> kvs) {
        Tracker.onEventType(type, kvs);
    }

    public static void onEventDetail(String id, Map<String, Object> kvs, String type, long duration, float page) {
        Tracker.onEventDetail(id, kvs, type, duration, page);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo2.getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceInfo2.getMacAddress(context);
    }

    public static String getVersion(Context context) {
        return DeviceInfo2.getNetworkType(context);
    }

    public static void setUserId(String userId) {
        DeviceInfo2.setPrograms(userId);
    }
}
