/*
 * Follows a comment share from the best-comments column, through the platform picker, to the
 * publish screen, then checks the count request that the app sends. ListScreens opens the column
 * and finds each fragment. Clicks post their work to the main looper, so the looper is idled after
 * each click before the next fragment is looked up. The publish fragment's arguments show what is
 * shared, and the LocalServer's record of received requests shows that the share was counted.
 */
package com.netease.nr.biz.tie.comment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.ListScreens;
import com.netease.newsreader.newarch.news.list.comment.NewarchCommentColumnListFragment;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a comment from the best-comments column: the row's share button opens the platforms, the chosen one gets
 * the comment's page and picture, and the share is counted on the comment server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentShareTest {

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
    public void aCommentIsSharedWithItsPageAndTheShareIsCounted() {
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.COMMENT);
        final NewarchCommentColumnListFragment list = ListScreens.find(activity, NewarchCommentColumnListFragment.class);
        // Waits for both comments of the answer. The view-holder lookup below needs an adapter
        // position, so data index 0 goes through toAdapterPosition instead of being used directly.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getDataCount() == 2);
        ListScreens.layout(list.getView()).findViewHolderForAdapterPosition(list.getAdapter().toAdapterPosition(0))
                .itemView.findViewById(R.id.ef).performClick();
        // Runs the work posted by the click, which shows the platform panel before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        SnsSelectFragment panel = ListScreens.find(activity, SnsSelectFragment.class);
        GridView channels = (GridView) panel.getView().findViewById(R.id.act);
        // Stays -1 if no channel has type "sina". The scan has no break, so the last match wins if
        // there are several.
        int sina = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            // Each grid item is a Map, and the platform name is read from its "type" key.
            if ("sina".equals(((Map) channels.getAdapter().getItem(i)).get("type"))) {
                sina = i;
            }
        }
        // The click handler is called directly rather than through a laid-out grid cell. The view
        // argument is null, so this only works while the handler takes the choice from the
        // position.
        panel.onItemClick(channels, null, sina, sina);
        shadowOf(Looper.getMainLooper()).idle();
        // The publish fragment's arguments are the record of what is shared: the platform, the
        // share kind and the page address.
        Bundle shared = ListScreens.find(activity, SnsPublishFragment.class).getArguments();
        assertEquals("sina", shared.getString("type"));
        assertEquals("comment", shared.getString("share_action_skiptype"));
        // Only the path of the comment page is checked, so the host in the shared address can
        // change without breaking this test.
        assertTrue(shared.getString("share_www_url").contains("/news_bbs/DOC0000001/C1001"));
        // The count is sent in the background, so the test waits for exactly one request; a
        // duplicate would leave the size at 2 and the condition would never hold.
        Await.until(() -> server.received("replies.example", "/reply/api/updateShareCount.jsp").size() == 1);
        // The thread id is carried in the request body as a key=value pair.
        assertTrue(server.received("replies.example", "/reply/api/updateShareCount.jsp").get(0).body
                .contains("threadid=DOC0000001"));
    }
}
