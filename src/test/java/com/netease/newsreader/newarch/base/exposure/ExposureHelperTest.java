/*
 * Opens a special-topic list through NewsRouter, attaches an ExposureHelper to its RecyclerView
 * and checks what the analytics library sends to the local server. The helper learns about rows
 * through the RecyclerView's attach and detach callbacks. It starts timing on onResume and reports
 * rows when they detach and when onPause is called. Analytics.endSession then flushes the batch.
 * reportedIds decodes every batch posted to /news/c into id@offset strings, so the test can check
 * that each expected row appears exactly once.
 */
package com.netease.newsreader.newarch.base.exposure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.galaxy.Analytics;
import com.netease.galaxy.Listener;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.special.SpecialNewsListFragment;
import com.netease.newsreader.newarch.news.special.bean.ISpecialBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.view.PullRefreshRecyclerView;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The items of a list that stay on screen long enough are reported to the analytics server, each
 * once: those scrolled away when they leave, the rest when the page is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposureHelperTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // The analytics library is given an app key and a session timeout through this listener.
        // It returns "test-key" for APPKEY, null for every other key, and a 30,000 ms timeout.
        GalaxyUtils.init(RuntimeEnvironment.getApplication(), new Listener() {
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
        server.stop();
    }

    /** The items reported shown, as id@position, in the order the analytics server got them. */
    private List<String> reportedIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (LocalServer.Request request : server.received("m.analytics.example", "/news/c")) {
                // Each body is a JSON array of sessions. A session may have an "e" array of
                // events, and only events named "EV" are read.
                JSONArray sessions = new JSONArray(request.body);
                for (int i = 0; i < sessions.length(); i++) {
                    JSONArray events = sessions.getJSONObject(i).optJSONArray("e");
                    for (int j = 0; events != null && j < events.length(); j++) {
                        JSONObject event = events.getJSONObject(j);
                        if ("EV".equals(event.optString("n"))) {
                            // ids and offsets are read as parallel comma lists: ids "A,B" with
                            // offsets "0,5" give A@0 and B@5.
                            String[] shown = event.getJSONObject("kv").getString("ids").split(",");
                            String[] offsets = event.getJSONObject("kv").getString("offsets").split(",");
                            for (int k = 0; k < shown.length; k++) {
                                ids.add(shown[k] + "@" + offsets[k]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A malformed body, or an offsets list shorter than its ids list, fails the test with
            // the cause attached.
            throw new AssertionError(e);
        }
        return ids;
    }

    private static void layout(RecyclerView list) {
        // The list is 600 pixels tall, so only the top rows are on screen and scrolling moves the
        // first ones off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }

    @Test
    public void itemsOnScreenAreReportedOnceEach() throws Exception {
        Intent intent = NewsRouter.buildSpecialIntent(RuntimeEnvironment.getApplication(), "S1001");
        @SuppressWarnings("unchecked")
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        final FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        SpecialNewsListFragment found = null;
        // If several SpecialNewsListFragments are present, the last one found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialNewsListFragment) {
                found = (SpecialNewsListFragment) f;
            }
        }
        final SpecialNewsListFragment fragment = found;
        // The adapter is filled asynchronously from the server, so the helper is attached only
        // once it has rows.
        Await.until(() -> !fragment.getAdapter().isEmpty());
        final RecyclerView list = ((PullRefreshRecyclerView) fragment.getView().findViewById(R.id.xa)).getRecyclerView();

        // The tab ids and tab fragment are null; the activity, list, adapter and column come from
        // the opened page.
        final ExposureHelper helper = new ExposureHelper(new ExposureHelper.ExposureHost() {
            public Activity getHostActivity() { return activity; }
            public String getTabId() { return null; }
            public String getSubTabId() { return null; }
            public BaseRequestListFragment getListFragment() { return fragment; }
            public RecyclerView getRecyclerView() { return list; }
            public HeaderOnlyAdapter getListAdapter() { return fragment.getAdapter(); }
            public String getColumnId() { return "S1001"; }
            public String getColumnTag() { return "专题"; }
            public Fragment getTabFragment() { return null; }
        });
        // createCache is called before any attach events are forwarded to the helper.
        helper.createCache();
        // Rows entering and leaving the window are passed straight to the helper; this is how it
        // learns of them here.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                helper.onViewAttached(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                helper.onViewDetached(view);
            }
        });
        layout(list);
        // The layout above attaches the first screen of rows before onResume. The 400 ms sleep
        // then lets real time pass while those rows are visible.
        helper.onResume();
        Thread.sleep(400);
        // the first screen is scrolled away to the picture sets, then the page is left
        int photos = 0;
        List<ISpecialBean> items = fragment.getAdapter().getItems();
        // photos ends as the index of the last photoset doc in the data, or 0 if there is none.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SpecialDocBean && "photoset".equals(((SpecialDocBean) items.get(i)).getType())) {
                photos = i;
            }
        }
        // toAdapterPosition turns the data index into a RecyclerView position. The second layout
        // then detaches the rows that were scrolled away.
        list.scrollToPosition(fragment.getAdapter().toAdapterPosition(photos));
        layout(list);
        Thread.sleep(400);
        // onPause comes after a second sleep, so the picture-set rows are still on screen when the
        // helper is paused.
        helper.onPause();
        // the analytics session closes, which sends what it holds
        Analytics.endSession();

        // the head picture at the top and the picture sets at the end
        try {
            // Polls until both the head item at offset 0 and a picture-set item are reported. On
            // failure the message lists what did arrive.
            Await.until(() -> reportedIds().contains("DOC0000001@0") && reportedIds().contains("0001|P002@5"));
        } catch (AssertionError e) {
            throw new AssertionError("reported: " + reportedIds(), e);
        }
        List<String> ids = reportedIds();
        // the head was scrolled away and the picture sets stayed: all are reported, each once
        assertTrue(ids.toString(), ids.contains("0001|P001@5"));
        // indexOf equals lastIndexOf only when a string occurs once, so any duplicate report fails
        // with the full list.
        for (String id : ids) {
            assertEquals(ids.toString(), ids.indexOf(id), ids.lastIndexOf(id));
        }
    }
}
