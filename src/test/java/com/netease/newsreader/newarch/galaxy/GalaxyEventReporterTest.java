/*
 * Starts a local server as a proxy and re-initialises Galaxy with a test listener. It then fires
 * several GalaxyEventReporter calls, forces an upload with GalaxyUtils.onAppExit and checks the
 * fields of each event the server received. sentEvents rebuilds the picture from the server's
 * recorded requests on every call. Each request body to HOST at /news/c is parsed as a JSON array
 * of sessions, each session's "e" array holds events, and each event is filed under its "n" name.
 * The proxy is started before Galaxy is set up, and every test stops the server it started.
 */
package com.netease.newsreader.newarch.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.galaxy.Listener;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalaxyEventReporterTest {

    /**
     * Host whose recorded requests are read back as Galaxy's uploads.
     */
    private static final String HOST = "m.analytics.example";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // The app may have set Galaxy up already; then this changes nothing.
        com.netease.galaxy.Analytics.destroy();
        // The listener answers only the "APPKEY" lookup, with "test-key", and returns null for
        // every other key. It sets a 30-second session timeout, turns debug off and ignores
        // session-end and user-data callbacks.
        com.netease.galaxy.Analytics.init(RuntimeEnvironment.getApplication(), new Listener() {
            @Override
            public String getConfigValue(Context context, String key) {
                return "APPKEY".equals(key) ? "test-key" : null;
            }

            @Override
            public long getSessionTimeout() {
                return 30 * 1000;
            }

            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public void onSessionEnd(Context context) {
            }

            @Override
            public void onUserData(Context context, Map<String, Object> data) {
            }
        });
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so the one started there is stopped here.
        server.stop();
    }

    /** The events Galaxy has posted to its server, by name. */
    private Map<String, List<JSONObject>> sentEvents() {
        // Rebuilt from every recorded request on each call, so a poll always sees everything
        // posted so far.
        Map<String, List<JSONObject>> events = new HashMap<>();
        try {
            for (LocalServer.Request request : server.received(HOST, "/news/c")) {
                JSONArray sessions = new JSONArray(request.body);
                for (int i = 0; i < sessions.length(); i++) {
                    addEvents(events, sessions.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            // A body that fails to parse turns into an assertion failure carrying its cause.
            throw new AssertionError(e);
        }
        return events;
    }

    private static void addEvents(Map<String, List<JSONObject>> events, JSONObject session) throws Exception {
        // A session without an "e" array adds no events.
        JSONArray list = session.optJSONArray("e");
        for (int j = 0; list != null && j < list.length(); j++) {
            JSONObject event = list.getJSONObject(j);
            String name = event.optString("n");
            // A list is created the first time a name is seen; events keep the order in which they
            // were posted.
            if (!events.containsKey(name)) {
                events.put(name, new ArrayList<JSONObject>());
            }
            events.get(name).add(event);
        }
    }

    @Test
    public void clickShareRefreshAndPageViewReachGalaxyWithTheFieldsOfTheirBeans() throws Exception {
        // The duration tag names the column the following events belong to.
        GalaxyEventReporter.reportDu("要闻");
        GalaxyEventReporter.reportNewsListItemClick(new ExposureRecord("r1", "D1", "doc", 0, null), "北京");
        GalaxyEventReporter.reportShare("article", "D2", "weixin");
        GalaxyEventReporter.reportNewsListRefresh("下拉");
        DurationTimer timer = new DurationTimer();
        // The timer's start is 5000 ms in the past, so the ask page view must report a "du" of at
        // least 5000.
        timer.start(System.currentTimeMillis() - 5000);
        GalaxyEventReporter.reportAskDuration("Q1", timer);
        // Dropped: an unlike click without its link, and a page view without the page's id.
        GalaxyEventReporter.reportUnlikePopupClick("");
        GalaxyEventReporter.reportAskDuration("", timer);
        // Ends the app session so the queued events, including the "DU" event for the tag given to
        // reportDu, are posted.
        GalaxyUtils.onAppExit();

        // The wait ends when the DU event appears, and every event is then read once more.
        Await.until(() -> sentEvents().containsKey("DU"));
        Map<String, List<JSONObject>> events = sentEvents();

        // Each event's own fields sit in its "kv" object.
        JSONObject click = events.get("RCC").get(0).getJSONObject("kv");
        assertEquals("D1", click.getString("id"));
        assertEquals("doc", click.getString("type"));
        assertEquals("r1", click.getString("rid"));
        assertEquals("北京", click.getString("city"));
        assertEquals("要闻", click.getString("column"));
        // A zero offset is kept, being a column field.
        assertEquals(0, click.getInt("offset"));

        JSONObject share = events.get("SHARE").get(0).getJSONObject("kv");
        assertEquals("article", share.getString("type"));
        assertEquals("D2", share.getString("id"));
        assertEquals("weixin", share.getString("platform"));
        assertEquals("要闻", share.getString("column"));

        JSONObject refresh = events.get("REFRESH_CLICK").get(0).getJSONObject("kv");
        assertEquals("下拉", refresh.getString("type"));
        assertEquals("要闻", refresh.getString("column"));

        // Exactly one _qvX event: the second reportAskDuration with an empty id must have been
        // dropped.
        assertEquals(1, events.get("_qvX").size());
        JSONObject view = events.get("_qvX").get(0);
        assertEquals("Q1", view.getJSONObject("kv").getString("id"));
        assertEquals("ask", view.getJSONObject("kv").getString("type"));
        // The page-view event carries "tp" and "du" at its top level, beside "kv".
        assertEquals("ui", view.getString("tp"));
        assertTrue(view.getLong("du") >= 5000);

        assertEquals("要闻", events.get("DU").get(0).getString("g"));
        // The unlike click with an empty link must not have been posted at all.
        assertFalse(events.containsKey("UNLIKE"));
    }
}
