/*
 * Opens another user's follow list in a SingleFragmentActivity against the local proxy server and
 * checks the rows it shows. openAnotherUsersFollowList builds the fragment intent with type 0 and
 * a user id, then waits until the adapter holds two follow beans, so both tests start from a
 * loaded first page. followed and firstFollowed only look at adapter items that are
 * BeanCommentFollow and pass over any other rows.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's follow list shows the users that user follows.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentFollowListFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUsersAnotherUserFollowsShow() {
        CommentFollowListFragment fragment = openAnotherUsersFollowList();
        final ListView list = fragment.getListView();

        // firstFollowed is called twice and returns the same first bean both times.
        assertEquals("user-a", firstFollowed(list.getAdapter()).getFollowUserId());
        assertEquals("关注的人一", firstFollowed(list.getAdapter()).getNickName());
    }

    @Test
    public void aLoadedMorePageShowsItsUsersBelowTheFirst() {
        CommentFollowListFragment fragment = openAnotherUsersFollowList();
        final ListView list = fragment.getListView();

        // The extra bean sets loginUserId, not a followed user id. Only its nickname is checked on
        // screen.
        BeanCommentFollow more = new BeanCommentFollow();
        more.setLoginUserId("user-c");
        more.setNickName("关注的人三");
        fragment.loadMoreList(Collections.singletonList(more));
        // Idling the main looper lets the list redraw after loadMoreList, before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        boolean shown = false;
        // Only children the ListView has laid out are searched. The view with id rs holds the
        // name, and rows without it are passed over by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.rs);
            shown |= name != null && "关注的人三".contentEquals(name.getText());
        }
        assertTrue(shown);
    }

    private static CommentFollowListFragment openAnotherUsersFollowList() {
        Bundle args = new Bundle();
        // param_type 0 and the user id are the only arguments the fragment receives.
        args.putInt("param_type", 0);
        args.putString("param_userid", "user-other");
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                CommentFollowListFragment.class.getName(), null, args);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        CommentFollowListFragment fragment = (CommentFollowListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommentFollowListFragment.class.getName());
        // Two is the number of follow beans the test expects on the server's first page for this
        // user.
        Await.until(() -> followed(fragment.getListView().getAdapter()) == 2);
        return fragment;
    }

    private static int followed(ListAdapter adapter) {
        int count = 0;
        // The null check lets polling begin before the list has an adapter, counting 0 until one
        // is set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BeanCommentFollow) {
                count++;
            }
        }
        return count;
    }

    private static BeanCommentFollow firstFollowed(ListAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BeanCommentFollow) {
                return (BeanCommentFollow) adapter.getItem(i);
            }
        }
        // The result is null when no row is a follow bean, so callers then fail with a
        // NullPointerException rather than an assertion.
        return null;
    }
}
