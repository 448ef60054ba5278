/*
 * Opens the hot and classify live list fragments through FragmentIntentFactory in their host
 * activity, against a local proxy server. The hot list test waits for two lives, checks the
 * version query on the preview list request and the header, lays the list out and taps the first
 * live. It then checks that the started intent names the live studio fragment and carries live id
 * "1201". The classify test checks that the collection id "12" picks both the loaded list and the
 * one request path. open, recyclerIn, find and resolve build the host activity and search its
 * fragments and views.
 */
package com.netease.newsreader.newarch.news.list.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.biz.classify.LiveClassifyListFragment;
import com.netease.newsreader.newarch.news.list.live.biz.hot.LiveHotListFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hot live list loads its lives and top lives from the server, and a tapped live opens the live
 * room; a category's list loads that category.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListsTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hotListLoadsAndOpensALive() {
        Bundle args = new Bundle();
        args.putString("columnId", "T1457068979049");
        final LiveHotListFragment list = open(LiveHotListFragment.class, args);

        // Two items in the adapter are the two lives; the top lives are counted apart from them,
        // in the header.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItems().size() == 2);
        assertEquals("江边夜跑", ((LiveItemBean) list.getAdapter().getItems().get(0)).getRoomName());
        // Only the first request to /live/previewlist is checked for version=v3.
        assertTrue(server.received("edge.example", "/live/previewlist").get(0).query.contains("version=v3"));
        // The top lives become the header.
        assertTrue(list.getAdapter().hasHeader());

        // The list is laid out at 1080 by 1920 so that the header and the first live have holders
        // before the tap.
        RecyclerView recycler = recyclerIn(list.getView());
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        // Position 0 is the header, 1 the first live.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The host activity starts another fragment-host intent; the fragment's class name and its
        // arguments travel as extras under FragmentIntentFactory's keys.
        Intent opened = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals("com.netease.newsreader.newarch.live.studio.LiveStudioFragment",
                opened.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        assertEquals("1201", opened.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("ARGS_KEY_LIVE_ID"));
    }

    @Test
    public void classifyListLoadsItsCategory() {
        Bundle args = new Bundle();
        args.putString("columnId", "T1457068979049");
        // The collection id "12" must appear in the request path /livechannel/classify/12/1.json.
        args.putString("ARG_KEY_COLLECTION_ID", "12");
        args.putString("ARG_KEY_COLLECTION_NAME", "体育");
        final LiveClassifyListFragment list = open(LiveClassifyListFragment.class, args);

        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItems().size() == 1);
        assertEquals("篮球夜赛", ((LiveItemBean) list.getAdapter().getItems().get(0)).getRoomName());
        // Exactly one request, so the category list is fetched once.
        assertEquals(1, server.received("streams.example", "/livechannel/classify/12/1.json").size());
    }

    /**
     * Builds the fragment's host activity from a FragmentIntentFactory intent and runs only setup,
     * without visible, then returns the first fragment of the given type.
     */
    static <F extends Fragment> F open(Class<F> type, Bundle args) {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                type.getName(), type.getSimpleName(), args);
        FragmentActivity activity = Robolectric.buildActivity(resolve(intent), intent).setup().get();
        return find(activity, type);
    }

    /**
     * Depth-first search that checks the root first and returns the first RecyclerView, or null.
     */
    static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first matching fragment; if there is none, it fails with an AssertionError
     * naming the type.
     */
    static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static Class<FragmentActivity> resolve(Intent intent) {
        try {
            return (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
