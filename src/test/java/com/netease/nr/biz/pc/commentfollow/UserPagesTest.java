package com.netease.nr.biz.pc.commentfollow;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.commentfollow.recommend.BeanCommentFollowRecommend;
import com.netease.nr.biz.pc.commentfollow.recommend.CommentFollowRecommendListFragment;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's page shows that user's profile with follow and fan counts; the recommended users list the
 * talents that have a top comment.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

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
    public void anotherUsersPageShowsTheProfileAndCounts() {
        AccountModel.openProfile(RuntimeEnvironment.getApplication(), "user-other", "test", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        Await.until(() -> "别的读者".equals(text(activity, R.id.aj_)));

        assertEquals("30", text(activity, R.id.a7i));
        assertEquals("12", text(activity, R.id.a7e));
        assertEquals("user-other", server.received("app.example", "/uc/explore/visitor/profile").get(0).query
                .replaceAll(".*userId=([^&]*).*", "$1"));
    }

    @Test
    public void theRecommendedUsersAreTheTalentsWithATopComment() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                CommentFollowRecommendListFragment.class.getName(), "CommentFollowRecommendListFragment", null);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        CommentFollowRecommendListFragment page = (CommentFollowRecommendListFragment) activity
                .getSupportFragmentManager().findFragmentByTag("CommentFollowRecommendListFragment");
        Await.until(() -> !recommended(page.getListAdapter()).isEmpty());

        List<BeanCommentFollowRecommend> users = recommended(page.getListAdapter());
        assertEquals(1, users.size());
        assertEquals("达人一", users.get(0).getNickName());
        assertEquals("Finally some benches.", users.get(0).getCommentContent());
    }

    private static List<BeanCommentFollowRecommend> recommended(ListAdapter adapter) {
        List<BeanCommentFollowRecommend> users = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BeanCommentFollowRecommend) {
                users.add((BeanCommentFollowRecommend) adapter.getItem(i));
            }
        }
        return users;
    }

    private static String text(SingleFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
