/*
 * Turns one EventBuilder into JSON and merges it into the stored document of the current session
 * through the hooks of SessionTask. A document holds the session id "s", device "u", app key "id",
 * optional "i" and "ui" params, an event array "e", and one object per custom event type. The
 * names "^" and "$" mark session start and end. Once-events wait in a static per-session cache
 * until a matching immediate event turns the pair into one event with a duration. When the task
 * finishes, the session file goes to DataSender if the send interval has passed or the event
 * forces it.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SessionTask2 extends SessionTask {

    /**
     * Shared by all tasks and guarded by LOCK: maps a session id to once-events still waiting for
     * their immediate partner; entries of other sessions are dropped in finish.
     */
    private static final Map<String, List<JSONObject>> sessionEventCache = new HashMap<String, List<JSONObject>>();

    private EventBuilder event;

    SessionTask2(EventBuilder event) {
        this.event = event;
        // An empty-named builder stands in for null; buildEventJson returns null for an empty
        // name, so nothing is written.
        if (this.event == null)
            this.event = new EventBuilder();
    }

    @Override
    protected boolean shouldAbort() {
        return "^".equals(event.getName());
    }

    @Override
    protected boolean shouldClear() {
        return "$".equals(event.getName());
    }

    @Override
    protected String getSessionKey() {
        return event.getSession().getSessionId();
    }

    @Override
    protected boolean shouldPersist() {
        // True while no session id is held in memory.
        return event.getSession().isEmpty();
    }

    /**
     * First closes a session the previous run left paused and sends stored data. A start event
     * then opens a new session and saves its header with params; any other event instead runs a
     * nested "^" task on the same thread with sending disabled.
     */
    @Override
    protected void onLoaded() {
        restoreLastSession();
        sendSessionData();

        if (!shouldAbort()) {
            GalaxyLogger.logInfo("Append start event.");
            EventBuilder e = new EventBuilder("^");
            e.setDisableSend(true);
            new SessionTask2(e).run();
        } else {
            // Starting comes first so getSessionKey returns the new id; only this header receives
            // the "i" and "ui" params.
            event.getSession().startSession(getContext());
            String key = getSessionKey();
            JSONObject json = createSessionJson(getContext(), key, true);
            GalaxyLogger.logInfo("Start session json: " + json);
            saveSession(getContext(), key, json);
        }
    }

    @Override
    protected void onMissing() {
        // onSaved must run before clearSession, because clearing empties the id that getSessionKey
        // returns and buildEventJson drops a document without "s".
        onSaved();
        event.getSession().clearSession(getContext());
    }

    @Override
    protected void onSaved() {
        String key = getSessionKey();
        JSONObject json = loadSession(getContext(), key);
        // Reuses the saved document when there is one; otherwise a header without params is made.
        if (json == null) {
            json = createSessionJson(getContext(), key, false);
        }

        json = buildEventJson(json);
        // Null means the event was rejected or only cached, so the stored document stays as it
        // was.
        if (json != null) {
            saveSession(getContext(), key, json);
        }
    }

    @Override
    protected void finish() {
        super.finish();
        // Keeps only cached once-events of the current session; with no open session the whole
        // cache is emptied.
        clearCacheExcept(getSessionKey());
        if (isSessionExpired()) {
            sendSessionData();
        }
    }

    /**
     * Closes a session the previous run left paused: it needs a saved id, start time and pause
     * time, and appends "$" stamped at the pause time with "du" equal to pause minus start, for
     * example start 1000 and pause 61000 give 60000, or 0 if negative.
     */
    private void restoreLastSession() {
        String lastSessionId = this.event.getSession().loadSessionId(getContext());
        long lastSessionStartTime = this.event.getSession().loadStartTime(getContext());
        long lastSessionPauseTime = this.event.getSession().loadPauseTime(getContext());
        // The pause time is reset to 0 whenever a session is saved, so only a paused session with
        // no later save gets past here.
        if (TextUtils.isEmpty(lastSessionId) || lastSessionStartTime <= 0 || lastSessionPauseTime <= 0) {
            return;
        }
        GalaxyLogger.logInfo("Last session, sessionId:" + lastSessionId + "; session start time: "
                + lastSessionStartTime + "; session pause time: " + lastSessionPauseTime);
        JSONObject json = loadSession(getContext(), lastSessionId);
        if (json == null) {
            json = createSessionJson(getContext(), lastSessionId, false);
        }
        // A newly created header always matches; only a loaded document holding another id is
        // skipped.
        if (!lastSessionId.equals(JsonUtils.getString(json, "s"))) {
            return;
        }
        JSONObject sessionJson = new JSONObject();
        JsonUtils.putValue(sessionJson, "$", "n");
        JsonUtils.putValue(sessionJson, lastSessionPauseTime, "ts");
        long duration = Math.max(lastSessionPauseTime - lastSessionStartTime, 0);
        JsonUtils.putValue(sessionJson, duration, "du");
        appendEvent(json, sessionJson);
        GalaxyLogger.logInfo("Last session json: " + json.toString());
        saveSession(getContext(), lastSessionId, json);
    }

    /**
     * Builds a session header; device params and custom params are added only with addParams,
     * which onLoaded sets for a new session.
     */
    private JSONObject createSessionJson(Context context, String sessionId, boolean addParams) {
        GalaxyLogger.logInfo("Create session json for sessionId: " + sessionId);
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, sessionId, "s");
        JsonUtils.putValue(json, DeviceInfo2.getDeviceId(context), "u");
        JsonUtils.putValue(json, DeviceInfo2.getAppKey(context), "id");
        if (addParams) {
            JSONObject params = DeviceInfo2.buildParams(context, sessionId);
            if (params != null) {
                JsonUtils.putValue(json, params, "i");
            }
            JSONObject cParams = DeviceInfo2.getCustomParams();
            if (cParams != null) {
                JsonUtils.putValue(json, cParams, "ui");
            }
        }
        return json;
    }

    private void appendEvent(JSONObject parent, JSONObject event) {
        if (parent == null || event == null) {
            return;
        }
        JSONArray array = getEventArray(parent);
        if (array != null) {
            array.put(event);
        }
    }

    /**
     * Typed events share one object stored under their type key instead of entries in the "e"
     * array.
     */
    private void putEventInto(JSONObject parent, JSONObject event, String key) {
        if (parent == null || event == null || TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject jsonObject = getOrCreateObject(parent, key);
        JsonUtils.merge(jsonObject, event);
    }

    /**
     * Creates "e" on first use so appendEvent can add to it.
     */
    private JSONArray getEventArray(JSONObject parent) {
        if (parent == null) {
            return null;
        }
        JSONArray array = JsonUtils.getJSONArray(parent, "e");
        if (array == null) {
            array = new JSONArray();
            JsonUtils.putValue(parent, array, "e");
        }
        return array;
    }

    private JSONObject getOrCreateObject(JSONObject parent, String key) {
        if (parent == null || TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject object = JsonUtils.getJSONObject(parent, key);
        if (object == null) {
            object = new JSONObject();
            JsonUtils.putValue(parent, object, key);
        }
        return object;
    }

    /**
     * Adds this builder's event to the document and returns it, or returns null when nothing
     * should be saved: no "s", no name, a typed event without attributes, an unpaired immediate
     * event, or a once-event that was only cached. Untyped events and type "e" go to the "e"
     * array; other types are merged under their type.
     */
    private JSONObject buildEventJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String sessionId = JsonUtils.getString(json, "s");
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        GalaxyLogger.logInfo("Do event for session: " + sessionId);
        String eventType = event.getEventType();
        if (TextUtils.isEmpty(eventType) || "e".equals(eventType)) {
            String eventName = event.getName();
            if (TextUtils.isEmpty(eventName)) {
                return null;
            }
            // The start marker records only name and time.
            if ("^".equals(eventName)) {
                JSONObject eventJson = new JSONObject();
                JsonUtils.putValue(eventJson, eventName, "n");
                JsonUtils.putValue(eventJson, event.getTimestamp(), "ts");
                GalaxyLogger.logInfo("AddEvent: eventType:" + eventType + "; eventJson:" + eventJson.toString());
                appendEvent(json, eventJson);
                return json;
            }
            if ("$".equals(eventName)) {
                JSONObject eventJson = new JSONObject();
                JsonUtils.putValue(eventJson, eventName, "n");
                JsonUtils.putValue(eventJson, event.getTimestamp(), "ts");
                // The end marker's duration runs from the in-memory start, for example start 1000
                // and event at 9000 give "du" 8000; negative results become 0.
                long startTime = event.getSession().getStartTime();
                long duration = Math.max(event.getTimestamp() - startTime, 0);
                JsonUtils.putValue(eventJson, duration, "du");
                GalaxyLogger.logInfo("AddEvent: eventType:" + eventType + "; eventJson:" + eventJson.toString());
                appendEvent(json, eventJson);
                return json;
            }
            JSONObject eventJson = new JSONObject();
            JsonUtils.putValue(eventJson, eventName, "n");
            String group = event.getGroup();
            if (!TextUtils.isEmpty(group)) {
                JsonUtils.putValue(eventJson, group, "g");
            }
            Map<String, Object> attributes = event.getAttributes();
            if (attributes != null && !attributes.isEmpty()) {
                JsonUtils.putValue(eventJson, new JSONObject(attributes), "kv");
            }
            long timestamp2 = event.getTimestamp();
            JsonUtils.putValue(eventJson, timestamp2, "ts");
            String type = event.getType();
            if (!TextUtils.isEmpty(type)) {
                JsonUtils.putValue(eventJson, type, "tp");
            }
            // Tracker.onEventDetail passes 0 or more, so detail events carry "du"; other builders
            // keep -1 and omit it.
            if (event.getDuration() >= 0) {
                long duration2 = Math.max(0, event.getDuration());
                JsonUtils.putValue(eventJson, duration2, "du");
            }
            float page = event.getPage();
            if (page >= 0) {
                JsonUtils.putValue(eventJson, page, "pg");
            }

            // A non-immediate once-event is cached and not written; the later immediate one with
            // the same name, group and "kv" is written with "du" set to its time minus the cached
            // one, for example cached at 5000 and closed at 35000 gives 30000, and the cached
            // entry is removed.
            if (event.isSessionStart()) {
                if (event.isImmediate()) {
                    JSONObject ev = findCachedSession(sessionId, eventJson);
                    // With no cached partner the immediate event is dropped.
                    if (ev == null) {
                        removeCachedSession(sessionId, eventJson);
                        return null;
                    }
                    long timestamp = JsonUtils.getLong(ev, "ts");
                    long duration2 = Math.max(0, timestamp2 - timestamp);
                    JsonUtils.putValue(eventJson, duration2, "du");
                    Map<String, Object> cKvs = event.getExtras();
                    if (cKvs != null) {
                        // Extras go only into an existing "kv" object; an event without attributes
                        // gets no extras.
                        putKeyValues(eventJson, cKvs);
                    }
                    removeCachedSession(sessionId, eventJson);
                } else {
                    // Gives the cached copy a "du" of at least 0.
                    long duration2 = JsonUtils.getLong(eventJson, "du");
                    if (duration2 <= 0) {
                        JsonUtils.putValue(eventJson, 0, "du");
                    }
                    cacheSession(sessionId, eventJson);
                    return null;
                }
            } else {
                // Events that are not once-events record their category as "t".
                int category = event.getCategory();
                JsonUtils.putValue(eventJson, category, "t");
            }

            GalaxyLogger.logInfo("AddEvent: eventType:" + eventType + "; eventJson:" + eventJson.toString());
            appendEvent(json, eventJson);
            return json;
        } else {
            // Typed events need attributes; the map itself becomes the JSON.
            Map<String, Object> attributes = event.getAttributes();
            if (attributes == null || attributes.isEmpty())
                return null;
            JSONObject eventJson = new JSONObject(attributes);
            GalaxyLogger.logInfo("AddEvent: eventType:" + eventType + "; eventJson:" + eventJson.toString());
            putEventInto(json, eventJson, eventType);
            return json;
        }
    }

    private void putKeyValues(JSONObject json, Map<String, Object> kvs) {
        if (json == null || kvs == null || kvs.isEmpty()) return;
        JSONObject jsKvs = JsonUtils.getJSONObject(json, "kv");
        if (jsKvs == null) return;
        for (Map.Entry<String, Object> entry : kvs.entrySet()) {
            if (entry == null) {
                continue;
            }
            JsonUtils.putValue(jsKvs, entry.getValue(), entry.getKey());
        }
    }

    /**
     * Returns the first cached event of the session that isSameEventJson matches, or null.
     */
    private JSONObject findCachedSession(String sessionId, JSONObject json) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sessionId) && json == null) {
                return null;
            }
            List<JSONObject> events = sessionEventCache.get(sessionId);
            if (events == null) {
                return null;
            }
            for (int i = 0, size = events.size(); i < size; i++) {
                JSONObject ev = events.get(i);
                if (isSameEventJson(json, ev)) {
                    return ev;
                }
            }
            return null;
        }
    }

    private void cacheSession(String sessionId, JSONObject json) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sessionId) && json == null) {
                return;
            }
            // An equal once-event already cached is kept, so the earliest timestamp is the one a
            // duration is measured from.
            if (findCachedSession(sessionId, json) != null) {
                return;
            }
            List<JSONObject> events = sessionEventCache.get(sessionId);
            if (events == null) {
                events = new ArrayList<JSONObject>();
                sessionEventCache.put(sessionId, events);
            }
            events.add(json);
        }
    }

    private void removeCachedSession(String sessionId, JSONObject json) {
        synchronized (LOCK) {
            if (json == null)
                return;
            json = findCachedSession(sessionId, json);
            if (json == null) {
                return;
            }
            List<JSONObject> events = sessionEventCache.get(sessionId);
            if (events == null) {
                return;
            }
            // An emptied list is removed so the map holds only sessions with waiting events.
            events.remove(json);
            if (events.isEmpty()) {
                sessionEventCache.remove(sessionId);
            }
        }
    }

    /**
     * Called from finish with the current session id; an empty id clears everything.
     */
    private void clearCacheExcept(String sessionId) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sessionId)) {
                sessionEventCache.clear();
                return;
            }
            for (Iterator<String> iterator = sessionEventCache.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (!sessionId.equals(key)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Events match on equal non-empty names, equal groups (two nulls count as equal under
     * TextUtils.equals) and "kv" objects that JsonUtils.jsonEquals accepts.
     */
    private boolean isSameEventJson(JSONObject json1, JSONObject json2) {
        String name1 = JsonUtils.getString(json1, "n");
        String name2 = JsonUtils.getString(json2, "n");
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2) || !name1.equals(name2)) {
            return false;
        }
        String group1 = JsonUtils.getString(json1, "g");
        String group2 = JsonUtils.getString(json2, "g");
        if (!TextUtils.equals(group1, group2)) {
            return false;
        }
        JSONObject kvs1 = JsonUtils.getJSONObject(json1, "kv");
        JSONObject kvs2 = JsonUtils.getJSONObject(json2, "kv");
        return JsonUtils.jsonEquals(kvs1, kvs2);
    }

    /**
     * Disabled sending wins over forced sending. Otherwise data is due when nothing has been sent
     * yet or when the time since the last send is negative or above the interval; a non-positive
     * interval becomes 300000 ms and one below 30000 is raised to 30000, so 10000 acts as 30000.
     */
    private boolean isSessionExpired() {
        if (event.isDisableSend()) {
            return false;
        }
        if (event.isForceSend()) {
            return true;
        }
        long lastSendTime = DataSender.getLastSendTime(getContext());
        if (lastSendTime == 0) {
            return true;
        }
        long interval = DataSender.getCurrentTime();
        if (interval <= 0) { // default timeout
            interval = 300000;
        } else if (interval < 30000) { // min timeout
            interval = 30000;
        }
        long cTime = DeviceInfo2.getCurrentTime();
        long delta = cTime - lastSendTime;
        return delta < 0 || delta > interval;
    }

    /**
     * Hands the whole session file to DataSender with Tracker's last send time, then deletes the
     * file so the same data is not appended again, and calls evictCache with null.
     */
    private void sendSessionData() {
        String sessionData = readSessionFile(getContext());
        if (!TextUtils.isEmpty(sessionData)) {
            GalaxyLogger.logInfo("Prepare to send session data: " + sessionData);
            DataSender.appendSendData(getContext(), sessionData, Tracker.getLastSendTime());
            deleteSessionFile(getContext());
            evictCache((String) null);
        }
    }
}
