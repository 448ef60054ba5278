/*
 * Opens the jokes list fragment directly with its column id and waits for the stub server's single
 * joke. It gets that row's SegmentHolder after a layout pass. The test first calls the holder's
 * emoji callback and checks the vote request reaching the comment server, then clicks the row's
 * share button and picks the "sina" channel. The check reads the share fragment's arguments for
 * the joke's text and id.
 */
package com.netease.newsreader.newarch.news.list;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.netease.newsreader.newarch.news.list.segment.SegmentListFragment;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentHolder;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jokes column: an emoji vote reaches the comment server, and a joke is shared. */
@RunWith(RobolectricTestRunner.class)
public class JokesColumnTest {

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
    public void anEmojiVoteReachesTheServerAndAJokeIsShared() {
        Bundle args = new Bundle();
        // The same id is passed as both the column id and the column name.
        args.putString("columnId", "DUANZI00000000");
        args.putString("columnName", "DUANZI00000000");
        FragmentActivity activity = ListScreens.startFragment(SegmentListFragment.class, args);
        final SegmentListFragment list = ListScreens.find(activity, SegmentListFragment.class);
        // The stub serves exactly one joke, so data index 0 is that joke.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 1);
        SegmentHolder joke = (SegmentHolder) ListScreens.layout(list.getView())
                .findViewHolderForAdapterPosition(list.getNewsListAdapter().toAdapterPosition(0));

        // The emoji item reports its vote (type 2) to the row, which reports it to the server.
        joke.onEmojiActionChanged(2);
        // (The app's URL for it starts with a double slash.)
        String thread = "//api/v1/products/topline/threads/JOKE000001";
        // received is given only the thread path, yet the next line expects a longer path, so the
        // lookup is by that leading path; the app's double slash must be kept for it to match.
        Await.until(() -> !server.received("replies.example", thread).isEmpty());
        // The vote type 2 passed to the holder appears as the final path segment.
        assertEquals(thread + "/app/jokethread/type/2", server.received("replies.example", thread).get(0).path);

        // The row's share button opens the platforms; the chosen one gets the joke's text.
        joke.itemView.findViewById(R.id.ef).performClick();
        // Idling lets the share panel's fragment transaction commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SnsSelectFragment panel = ListScreens.find(activity, SnsSelectFragment.class);
        GridView channels = (GridView) panel.getView().findViewById(R.id.act);
        // Stays -1 if no channel has type "sina"; with several matches the last one wins.
        int sina = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("sina".equals(((Map) channels.getAdapter().getItem(i)).get("type"))) {
                sina = i;
            }
        }
        panel.onItemClick(channels, null, sina, sina);
        // Lets the publish fragment's transaction commit so its arguments can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle shared = ListScreens.find(activity, SnsPublishFragment.class).getArguments();
        assertEquals("sina", shared.getString("type"));
        assertTrue(shared.getString("share_content").contains("My plant died"));
        // The share is tied to the joke through its id, not through a page URL.
        assertEquals("JOKE000001", shared.getString("share_url_id"));
    }
}
