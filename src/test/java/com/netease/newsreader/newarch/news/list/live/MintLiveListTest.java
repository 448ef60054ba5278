/*
 * Checks that the mint live list fragment, opened with a column id, fetches its lives through a
 * LocalServer proxy and that tapping a row starts the live studio with that live's id. setUp
 * starts the proxy before each test and tearDown stops it, so every request the fragment makes
 * lands in server.received for the asserts. The test waits for two adapter items, then lays the
 * RecyclerView out by hand so that view holders exist before it clicks one.
 */
package com.netease.newsreader.newarch.news.list.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mint live list loads its lives from the live platform's host, and a tapped live opens its room.
 */
@RunWith(RobolectricTestRunner.class)
public class MintLiveListTest {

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
    public void listLoadsFromTheLivePlatformAndOpensALive() {
        Bundle args = new Bundle();
        // The column id is used twice: in the fragment args and in the request path asserted
        // below, so both must change together.
        args.putString("columnId", "T1492136373327");
        final MintLiveListFragment list = LiveListsTest.open(MintLiveListFragment.class, args);

        // The load finishes after open returns, so the test polls; the null check covers the
        // adapter not yet being created.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getItems().size() == 2);
        assertEquals("夜聊电台 正在直播", ((NewsItemBean) list.getNewsListAdapter().getItems().get(0)).getTitle());
        assertFalse(server.received("showbiz.example", "/api/recommend/newsclient/bohe/T1492136373327/0-20.html").isEmpty());

        RecyclerView recycler = LiveListsTest.recyclerIn(list.getView());
        // The RecyclerView is measured and laid out at a fixed 1080x1920 so it binds its rows;
        // without this, findViewHolderForAdapterPosition returns null and the click below has no
        // view.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        // The column has no focus header, so position 1 is the second live.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity returns the intent the click recorded on the shadow activity; the
        // target fragment and its args travel as extras under the FragmentIntentFactory keys.
        Intent opened = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals("com.netease.newsreader.newarch.live.studio.LiveStudioFragment",
                opened.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        assertEquals("1002", opened.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("ARGS_KEY_LIVE_ID"));
    }
}
