/*
 * Process-wide singleton behind Analytics: it reads the app key, channels, timeout and debug flag
 * from the Listener once, owns the Session, and turns each call into a SessionTask2 posted to
 * BackgroundExecutor. Most methods return early until init has run. Resumes and pauses are
 * counted, so only the first resume posts a start and the last pause schedules finishSessionTask
 * 30000 ms later, which a new resume cancels. The last once-event's id and tag are remembered in
 * currentEvent and later flushed as closing immediate events.
 */
package com.netease.galaxy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Tracker {

    /**
     * Set once by init; later init calls are ignored until destroy clears it.
     */
    private static Tracker instance;
    /**
     * Static, so it outlives destroy; holds "event_id", "event_tag" and optionally an
     * "event_append_tag" list for the remembered once-event.
     */
    private static final Map<String, Object> currentEvent = new HashMap<String, Object>();
    private final Listener config;
    private boolean enabled = false;
    private long lastSendTime;
    private final String appKey;
    private final String channel;
    private final String channelPreinstalled;
    private final long sessionTimeout;
    private final Session sessionManager = new Session();

    private Tracker(Listener config) {
        this.config = config;
        lastSendTime = 0;
        if (this.config != null) {
            // The context comes from Analytics.init, which stores it before calling Tracker.init.
            appKey = this.config.getConfigValue(Analytics.getAppContext(), "APPKEY");
            channel = this.config.getConfigValue(Analytics.getAppContext(), "Channel");
            channelPreinstalled = this.config.getConfigValue(Analytics.getAppContext(), "Channel_preinstalled");
            sessionTimeout = this.config.getSessionTimeout();
            enabled = this.config.isDebug();
        } else {
            appKey = "";
            channel = "";
            channelPreinstalled = "";
            sessionTimeout = 0;
            enabled = false;
        }
    }

    static void init(Listener config) {
        if (instance == null) {
            instance = new Tracker(config);
        }
    }

    static void destroy() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Without a tracker there is no session, so it reports empty.
     */
    static boolean isSessionEmpty() {
        if (!isInitialized())
            return true;
        return instance.sessionManager.isEmpty();
    }

    static Session getSessionManager() {
        if (!isInitialized())
            return null;
        return instance.sessionManager;
    }

    static String getAppKey() {
        if (!isInitialized())
            return null;
        return instance.appKey;
    }

    static String getChannel() {
        if (!isInitialized())
            return null;
        return instance.channel;
    }

    static String getChannelPreinstalled() {
        if (!isInitialized())
            return null;
        return instance.channelPreinstalled;
    }

    static long getSessionTimeout() {
        if (!isInitialized())
            return 0;
        return instance.sessionTimeout;
    }

    static boolean isEnabled() {
        if (!isInitialized())
            return false;
        return instance.enabled;
    }

    static void reportUserData(Map<String, Object> data) {
        if (!isInitialized() || instance.config == null)
            return;
        instance.config.onUserData(Analytics.getAppContext(), data);
    }

     static synchronized long getLastSendTime() {
        if (!isInitialized())
            return 0;
        return instance.lastSendTime;
    }

    static String encodeValue(String value) {
        if (!isInitialized())
            return value;
        return DeviceInfo2.encodeValue(value);
    }

    static boolean isInitialized() {
        return instance != null;
    }

    static void startSession() {
        setLastSendTime(0);
    }

    /**
     * Besides storing the value, which sendSessionData passes to DataSender, this posts a forced
     * "^" task once initialized.
     */
    static void setLastSendTime(long lastSendTime) {
        if (!isInitialized())
            return;
        instance.lastSendTime = lastSendTime;

        EventBuilder e = new EventBuilder("^");
        e.setForceSend(true);
        BackgroundExecutor.post(new SessionTask2(e));
    }

    static void endSession() {
        if (!isInitialized())
            return;
        // Closing events for the remembered once-event are posted ahead of the end marker.
        flushPendingEvent(false);

        EventBuilder e = new EventBuilder("$");
        e.setForceSend(true);
        BackgroundExecutor.post(new SessionTask2(e));
    }

    static void resumeSession() {
        if (!isInitialized())
            return;
        // Only the step from 0 to 1 counts: it cancels a pending finish and posts a forced start;
        // nested resumes just raise the counter.
        if (instance.sessionManager.incrementCounter() == 1) {
            BackgroundExecutor.getInstance().getHandler().removeCallbacks(instance.finishSessionTask);

            EventBuilder e = new EventBuilder("^");
            e.setForceSend(true);
            BackgroundExecutor.post(new SessionTask2(e));
        }
    }
    static void pauseSession() {
        if (!isInitialized())
            return;
        // When the last pause reaches 0, the finish is rescheduled 30000 ms ahead and the pause
        // time saved, which restoreLastSession reads if no session is saved in between.
        if (instance.sessionManager.decrementCounter() == 0) {
            // Removing first leaves at most one pending finish however often pause reaches 0.
            BackgroundExecutor.getInstance().getHandler().removeCallbacks(instance.finishSessionTask);
            BackgroundExecutor.getInstance().getHandler().postDelayed(instance.finishSessionTask, 30000L);
            instance.sessionManager.savePauseTime(Analytics.getAppContext(), DeviceInfo2.getCurrentTime());
        }
    }

    static void onEvent(String id, String tag) {
        if (!isInitialized() || TextUtils.isEmpty(id))
            return;
        BackgroundExecutor.post(new SessionTask2(new EventBuilder(id).setGroup(tag)));
    }

    static void onEventOnce(String id, String tag) {
        if (!isInitialized() || TextUtils.isEmpty(id)) return;
        // The same id and tag as the remembered one posts nothing, so onEventOnce("a", "x") twice
        // caches once; an empty tag never matches, so each such call posts again.
        if (!isSameEvent(id, tag)) {
            // The new once-event is posted for caching before rememberEvent flushes the previous
            // one and stores this id and tag.
            BackgroundExecutor.post(new SessionTask2(new EventBuilder(id).setGroup(tag).setSessionStart(true).setImmediate(false)));
            rememberEvent(id, tag);
        }
    }

    private static boolean isSameEvent(String id, String tag) {
        if (!isInitialized() || TextUtils.isEmpty(id) || TextUtils.isEmpty(tag)) return false;
        String lastId = currentEvent.containsKey("event_id") ? (String)(currentEvent.get("event_id")) : "";
        String lastTag = currentEvent.containsKey("event_tag") ? (String)(currentEvent.get("event_tag")) : "";
        return id.equals(lastId) && tag.equals(lastTag);
    }

    private static void rememberEvent(String id, String tag) {
        if (!isInitialized() || TextUtils.isEmpty(id)) return;
        flushPendingEvent(false);
        currentEvent.put("event_id", id);
        currentEvent.put("event_tag", tag);
    }

    /**
     * Posts the immediate partner of the remembered once-event and one per extra tag, then forgets
     * it. With offset the times go back 30000 ms, the delay of finishSessionTask, so the durations
     * end near the last pause rather than when the finish runs.
     */
    private static void flushPendingEvent(boolean offset) {
        String id = currentEvent.containsKey("event_id") ? (String)(currentEvent.get("event_id")) : "";
        String tag = currentEvent.containsKey("event_tag") ? (String)(currentEvent.get("event_tag")) : "";
        // A remembered event with an empty id or tag is discarded without closing events.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(tag)) {
            currentEvent.clear();
            return;
        }
        if (offset) {
           BackgroundExecutor.post(new SessionTask2(new EventBuilder(id, DeviceInfo2.getCurrentTime() - 30000L).setGroup(tag).setSessionStart(true).setImmediate(true)));
        } else {
            BackgroundExecutor.post(new SessionTask2(new EventBuilder(id).setGroup(tag).setSessionStart(true).setImmediate(true)));
        }
        Object otherTags = currentEvent.containsKey("event_append_tag") ? currentEvent.get("event_append_tag") : null;
        // Any value that is not a List is ignored; the cast to List<String> is unchecked.
        List<String> tags = (otherTags != null && otherTags instanceof List) ? ((List<String>) otherTags) : null;
        appendTagEvents(id, tags, offset);
        currentEvent.clear();
    }

    private static void appendTagEvents(String id, List<String> tags, boolean offset) {
        if (TextUtils.isEmpty(id) || tags == null || tags.isEmpty()) return;
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (!TextUtils.isEmpty(tag)) {
                if (offset) {
                    BackgroundExecutor.post(new SessionTask2(new EventBuilder(id, DeviceInfo2.getCurrentTime() - 30000L).setGroup(tag).setSessionStart(true).setImmediate(true)));
                } else {
                    BackgroundExecutor.post(new SessionTask2(new EventBuilder(id).setGroup(tag).setSessionStart(true).setImmediate(true)));
                }
            }
        }
    }

    static void onEventMap(String id, Map<String, Object> kvs) {
        if (!isInitialized() || TextUtils.isEmpty(id))
            return;
        BackgroundExecutor.post(new SessionTask2(new EventBuilder(id).setAttributes(kvs)));
    }

    static void onEventMapOnce(String id, Map<String, Object> kvs) {
        if (!isInitialized() || TextUtils.isEmpty(id))
            return;
        // No isSameEvent check here; repeated equal calls are merged by cacheSession, which keeps
        // the first, and onEventWithExtras with the same id and map closes them.
        BackgroundExecutor.post(new SessionTask2(new EventBuilder(id).setAttributes(kvs).setSessionStart(true).setImmediate(false)));
    }

    static void onEventWithExtras(String id, Map<String, Object> kvs, Map<String, Object> extras) {
        if (!isInitialized() || TextUtils.isEmpty(id))
            return;
        // Written only when a matching once-event is cached, with extras merged into its "kv".
        BackgroundExecutor.post(new SessionTask2(new EventBuilder(id).setAttributes(kvs).setExtras(extras).setSessionStart(true).setImmediate(true)));
    }

    static void onEventType(String type, Map<String, Object> kvs) {
        if (!isInitialized() || TextUtils.isEmpty(type))
            return;
        // Empty name with a type: SessionTask2 merges the map under that type instead of the "e"
        // array.
        BackgroundExecutor.post(new SessionTask2(new EventBuilder().setAttributes(kvs).setEventType(type)));
    }

    static void onEventDetail(String id, Map<String, Object> kvs, String type, long duration, float page) {
        if (!isInitialized() || TextUtils.isEmpty(id))
            return;
        // Zero or negative durations become 0, so detail events always carry "du".
        EventBuilder event = new EventBuilder(id).setAttributes(kvs).setDuration(duration > 0 ? duration : 0);
        if (!TextUtils.isEmpty(type)) {
            event = event.setType(type);
        }
        if (page >= 0) {
            event = event.setPage(page);
        }
        BackgroundExecutor.post(new SessionTask2(event));
    }

    /**
     * Runs 30000 ms after the last pause unless a resume removes it. With a session open it
     * notifies the Listener, closes the remembered once-event backdated, and posts a forced "$"
     * backdated 30000 ms so the session ends near the pause.
     */
    private Runnable finishSessionTask = new Runnable() {
        @Override
        public void run() {
            if (!isInitialized())
                return;
            // Checks the in-memory session id, so a finish after a cleared session does nothing.
            if (!isSessionEmpty()) {
                GalaxyLogger.logInfo("Finish session action.");
                if (instance.config != null) {
                    instance.config.onSessionEnd(Analytics.getAppContext());
                }
                flushPendingEvent(true);
                BackgroundExecutor.post(new SessionTask2(
                        new EventBuilder("$", DeviceInfo2.getCurrentTime() - 30000L).setForceSend(true)));
            }
        }
    };

}
