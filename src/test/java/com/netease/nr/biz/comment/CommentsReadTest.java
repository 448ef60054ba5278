/*
 * Opens a news's comment page through NewsRouter against a local proxy server and reads what its
 * adapter holds: shown() gathers the text of each comment row, and groupTexts() the text of each
 * group row. The first test sets a user id and head image so the reader's own comment and avatar
 * appear, then taps the avatar. The second opens a news with no comments and checks that only the
 * empty group texts show.
 */
package com.netease.nr.biz.comment;

import android.content.Intent;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentGroupBean;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.pc.account.AccountModel;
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
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the comments of a news shows its hot comments, its tower and its newest comments with their floors; a news
 * without comments shows its groups empty.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsReadTest {

    /**
     * Started before and stopped after each test; the comment page's requests are checked against
     * what it received.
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

    /**
     * A null adapter gives an empty list, so the Await calls can poll before loading ends.
     */
    private static List<String> shown(AbCommentsFragment fragment) {
        List<String> texts = new ArrayList<>();
        HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter = fragment.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getDataCount(); i++) {
            NRBaseCommentBean row = adapter.getItem(i);
            if (row instanceof NRCommentBean) {
                texts.add(((NRCommentBean) row).getCommentSingleBean().getContent());
            }
        }
        return texts;
    }

    /** The texts under the group headers: what a group shows while it has no comments. */
    private static List<String> groupTexts(AbCommentsFragment fragment) {
        List<String> texts = new ArrayList<>();
        HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter = fragment.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getDataCount(); i++) {
            if (adapter.getItem(i) instanceof NRCommentGroupBean) {
                texts.add(((NRCommentGroupBean) adapter.getItem(i)).getContent());
            }
        }
        return texts;
    }

    @Test
    public void theCommentPageShowsHotTowerAndNewestComments() {
        // the top comment is the reader's own
        AccountModel.setUserId("u2001");
        // The server must later receive a request for the head image URL set here.
        AccountModel.setHeadImg("http://img.cdn.example/avatar/u2001.png");
        Intent intent = NewsRouter.createCommentIntent(RuntimeEnvironment.getApplication(), "news_bbs", "TESTDOC0001", null,
                "测试新闻", null, "列表");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final AbCommentsFragment fragment = (AbCommentsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommentFragmentRouter.getCommentFirstFragmentName());

        // Waiting for the newest comment gives the page time to load; the hot and tower texts are
        // then read from one snapshot.
        Await.until(() -> shown(fragment).contains("最新的一条跟贴"));
        List<String> texts = shown(fragment);
        // texts.toString() is each assertion's message, so a failure lists what was shown.
        assertTrue(texts.toString(), texts.contains("最热的一条跟贴"));
        assertTrue(texts.toString(), texts.contains("热门楼层第一层"));
        assertTrue(texts.toString(), texts.contains("盖楼第三层"));
        // and shows the reader's own avatar
        Await.until(() -> !server.received("img.cdn.example", "/avatar/u2001.png").isEmpty());
        // which opens the reader's page when tapped
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the tap starts counts
        }
        // After a click on ah6, the started intent's fragment arguments carry u2001 under
        // profile_user_id_key.
        activity.findViewById(R.id.ah6).performClick();
        assertEquals("u2001", shadowOf(activity).getNextStartedActivity()
                .getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("profile_user_id_key"));
    }

    @Test
    public void aNewsWithoutCommentsShowsItsGroupsEmpty() {
        // DOC0000001 is the news the server has no comments for.
        Intent intent = NewsRouter.createCommentIntent(RuntimeEnvironment.getApplication(), "news_bbs", "DOC0000001", null,
                "城市新开一座图书馆", null, "列表");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final AbCommentsFragment fragment = (AbCommentsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommentFragmentRouter.getCommentFirstFragmentName());

        // no tower; the hot and newest groups say they have none, in place of a load failure
        List<String> empty = Arrays.asList(activity.getString(R.string.comment_hot_empty),
                activity.getString(R.string.comment_new_empty));
        // Equality checks both texts and their order, hot group first, and that no other group row
        // is shown.
        Await.until(() -> empty.equals(groupTexts(fragment)));
        // With no comments, shown() finds no rows.
        assertEquals(0, shown(fragment).size());
        // findViewById returns null here, so the page holds no error view.
        assertNull(fragment.getView().findViewById(R.id.state_error_view));
    }
}
