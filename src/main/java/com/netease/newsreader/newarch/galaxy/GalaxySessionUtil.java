/*
 * Holds the current search state in static fields guarded by the class lock. recordSearchRequest
 * stores the suggestion request, recordSession stores the result session, and
 * recordSessionPosition stores the furthest exposed count for each result session. The report
 * methods build their parameter map from that state through baseParams and hand it to
 * GalaxyUtils.trackEvent. resetSession clears only the result side for a new search, and release
 * clears everything when search is left.
 */
package com.netease.newsreader.newarch.galaxy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索会话埋点
 * Keeps the search session the user is in: the suggestion request, the result session and how
 * far its results were seen. Content opened from search carries this as "schsession".
 */
public class GalaxySessionUtil {

    private static final String EVENT_SEARCH_SOURCE = "SEARCH_SOURCE";

    private static final String EVENT_SEARCH_CLICK = "SEARCH_CLICK";

    private static String sessionId = "";

    private static String keyword = "";

    private static String requestId = "";

    private static String resultSessionId = "";

    // Exposed result count per result session
    private static final Map<String, Integer> positions = new HashMap<>();

    /**
     * The search session of the last suggestion request.
     */
    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized void recordSearchRequest(String keyword, String sessionId, String requestId) {
        // Each argument is stored as "" when null, so these fields never hold null and reports
        // always carry a string.
        GalaxySessionUtil.keyword = keyword == null ? "" : keyword;
        GalaxySessionUtil.sessionId = sessionId == null ? "" : sessionId;
        GalaxySessionUtil.requestId = requestId == null ? "" : requestId;
    }

    public static synchronized void recordSession(String resultSessionId) {
        GalaxySessionUtil.resultSessionId = resultSessionId == null ? "" : resultSessionId;
    }

    /**
     * Keeps the largest exposed count seen for the session; a negative count is not kept.
     */
    public static synchronized void recordSessionPosition(String resultSessionId, int position) {
        if (TextUtils.isEmpty(resultSessionId) || position < 0) {
            return;
        }
        // Keeps the maximum. Recording 3, then 7, then 5 for session "s1" leaves 7, because a
        // smaller later count does not replace a larger one.
        Integer last = positions.get(resultSessionId);
        if (last == null || last < position) {
            positions.put(resultSessionId, position);
        }
    }

    /**
     * The result session with its exposed count, as "session_count"; only the session when no
     * count was recorded, and "" outside search.
     */
    public static synchronized String getSchsession() {
        if (TextUtils.isEmpty(resultSessionId)) {
            return "";
        }
        Integer position = positions.get(resultSessionId);
        // With "s1" holding 7 the result is "s1_7"; with no count recorded it is just "s1".
        return position == null ? resultSessionId : resultSessionId + "_" + position;
    }

    /**
     * A new search starts: the result session and the exposed counts are dropped.
     */
    public static synchronized void resetSession() {
        // sessionId, keyword and requestId survive a reset, so events of the new search still
        // carry the last suggestion request.
        resultSessionId = "";
        positions.clear();
    }

    /**
     * Search is left: everything recorded is dropped.
     */
    public static synchronized void release() {
        resetSession();
        sessionId = "";
        keyword = "";
        requestId = "";
    }

    /**
     * Reports where a search came from: the suggestion or hot tag picked, if any.
     */
    public static void reportSearchSource(String qid, String source, String keyWords, int suggestionPosition,
                                          String suggestionId, int hotTagPosition) {
        // Null strings are sent as "", and the positions go out exactly as given.
        Map<String, Object> params = baseParams(qid, keyWords);
        params.put("source", source == null ? "" : source);
        params.put("suggestPos", suggestionPosition);
        params.put("suggestId", suggestionId == null ? "" : suggestionId);
        params.put("hotTagPos", hotTagPosition);
        GalaxyUtils.trackEvent(EVENT_SEARCH_SOURCE, params);
    }

    /**
     * Reports a click on a search result: what was opened, where it stood and in which module.
     */
    public static void reportSearchResultClick(String qid, String id, String type, String keyWords, int position,
                                               String module, String text, int childPosition) {
        Map<String, Object> params = baseParams(qid, keyWords);
        params.put("id", id == null ? "" : id);
        params.put("type", type == null ? "" : type);
        params.put("pos", position);
        params.put("module", module == null ? "" : module);
        params.put("text", text == null ? "" : text);
        params.put("childPos", childPosition);
        GalaxyUtils.trackEvent(EVENT_SEARCH_CLICK, params);
    }

    /**
     * Synchronized so the recorded fields and the schsession are read together, under one lock,
     * rather than from two different searches. getSchsession takes the same lock again, which
     * Java's reentrant monitors allow.
     */
    private static synchronized Map<String, Object> baseParams(String qid, String keyWords) {
        Map<String, Object> params = new HashMap<>();
        params.put("qid", qid == null ? "" : qid);
        params.put("keyword", keyWords == null ? "" : keyWords);
        // This is the suggestion session, kept apart from the result session that goes out as
        // schsession.
        params.put("session", sessionId);
        params.put("suggestKeyword", keyword);
        params.put("requestId", requestId);
        params.put("schsession", getSchsession());
        return params;
    }
}
