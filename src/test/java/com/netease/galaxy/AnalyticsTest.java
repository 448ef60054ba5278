/*
 * Tests how Analytics reports sessions and events, through a LocalServer started as a proxy that
 * records every post sent to HOST at /news/c. Each test resets the library with destroy and then
 * init, using Config for the app key, the channel, a 30-second session timeout and one extra user
 * field. A post body is a JSON array of sessions, and each session holds its events under "e";
 * allEvents flattens their names so the tests can check order. The second test makes one post
 * fail, waits for the unsent body to reach a file, and checks that those events lead the next
 * successful post.
 */
package com.netease.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nr.base.activity.BaseApplication;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnalyticsTest {
    private static final String HOST = "m.analytics.example";

    private LocalServer server;

    /**
     * getConfigValue answers "topline-key" only for APPKEY and "channel-1" for every other key, so
     * the channel sent as "chl" comes from the fallback branch. onUserData adds ct=Beijing, which
     * the first test reads back under the session's "ui" object.
     */
    private static class Config implements Listener {
        @Override
        public String getConfigValue(Context context, String key) {
            return "APPKEY".equals(key) ? "topline-key" : "channel-1";
        }

        @Override
        public long getSessionTimeout() {
            return 30000;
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
            data.put("ct", "Beijing");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // destroy runs before init so that state left by an earlier test in the same process
        // cannot leak in; tearDown repeats it.
        Analytics.destroy();
        Analytics.init(RuntimeEnvironment.getApplication(), new Config());
    }

    @After
    public void tearDown() {
        Analytics.destroy();
        server.stop();
    }

    /** The events of every session the server was sent, in order. */
    private List<LocalServer.Request> posts() {
        return server.received(HOST, "/news/c");
    }

    /**
     * Builds a space-separated list of event names and appends the "g" value in parentheses when
     * it is present; a session with no "e" array adds nothing. For example, events ^, click with
     * g=headline, and $ give "^ click(headline) $". A body that is not valid JSON fails the test
     * with an AssertionError instead of a checked exception.
     */
    private static String allEvents(List<LocalServer.Request> posts) {
        StringBuilder names = new StringBuilder();
        try {
            for (LocalServer.Request post : posts) {
            JSONArray sessions = new JSONArray(post.body);
            for (int i = 0; i < sessions.length(); i++) {
                JSONArray events = sessions.getJSONObject(i).optJSONArray("e");
                for (int j = 0; events != null && j < events.length(); j++) {
                    JSONObject e = events.getJSONObject(j);
                    names.append(e.getString("n")).append(e.has("g") ? "(" + e.getString("g") + ")" : "").append(' ');
                }
            }
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return names.toString().trim();
    }

    /**
     * An IOException yields an empty string, so the polling condition that uses it keeps waiting
     * instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void aSessionAndItsEventsArePostedWithTheDeviceParams() throws Exception {
        Analytics.startSession();
        // startSession alone leads to a post, and its body is read only after this wait.
        Await.until(() -> !posts().isEmpty());
        JSONObject session = new JSONArray(posts().get(0).body).getJSONObject(0);
        assertEquals("topline-key", session.getString("id"));
        JSONObject params = session.getJSONObject("i");
        assertEquals("channel-1", params.getString("chl"));
        // The device id is sent in the clear and encrypted.
        assertFalse(params.getString("act").isEmpty());
        // The "act" and "u" values must differ, which shows the two forms of the device id are not
        // the same string.
        assertFalse(params.getString("act").equals(params.getString("u")));
        assertEquals("Beijing", session.getJSONObject("ui").getString("ct"));

        Analytics.onEvent("click", "headline");
        Analytics.endSession();
        // The string ends in "$" only once the closing event has arrived, which can be in a later
        // post than the opening "^".
        Await.until(() -> allEvents(posts()).endsWith("$"));
        assertEquals("^ click(headline) $", allEvents(posts()));
    }

    @Test
    public void eventsOfAFailedPostAreSentWithTheNextOne() throws Exception {
        // With the server stopped and the proxy port set to 9, the session's post cannot get
        // through, and its body is kept in the galaxy_galaxy_ps_body file.
        server.stop();
        System.setProperty("http.proxyPort", "9");
        Analytics.startSession();
        Analytics.onEvent("share", "weixin");
        Analytics.endSession();
        File pending = RuntimeEnvironment.getApplication().getFileStreamPath("galaxy_galaxy_ps_body");
        // The wait lasts until the stored body holds the closing "$" event, so the whole session
        // is on disk before the server returns.
        Await.until(() -> pending.length() > 0 && read(pending).contains("\"$\""));
        Thread.sleep(500);

        server = LocalServer.startAsProxy();
        Analytics.startSession();
        Await.until(() -> allEvents(posts()).contains("share"));
        // startsWith, because the stored session must come ahead of the events of the new session
        // started at 137.
        assertTrue(allEvents(posts()).startsWith("^ share(weixin) $"));
    }
}
