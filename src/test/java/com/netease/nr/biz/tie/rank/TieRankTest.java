/*
 * Opens each comment ranking screen in a SingleFragmentActivity built from a fragment intent, and
 * checks the rows its list adapter holds once the LocalServer's answer arrives. The open helper
 * turns a fragment class name and arguments into an intent, sets the activity up and returns the
 * list view with id tie_rank_list. Both lists fill asynchronously, so each test polls for two rows
 * before reading them.
 */
package com.netease.nr.biz.tie.rank;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.util.data.JsonUtils;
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

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The comment rankings: the column's best comment threads, and today's most discussed news.
 */
@RunWith(RobolectricTestRunner.class)
public class TieRankTest {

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
     * Both ranking fragments show their rows in tie_rank_list, so one helper serves both. The view
     * is returned before any data has arrived.
     */
    private static ListView open(String fragment, Bundle args) {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(), fragment, null, args);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        return (ListView) activity.findViewById(R.id.tie_rank_list);
    }

    @Test
    public void theRankingsListTheServersThreadsAndNews() {
        Bundle column = new Bundle();
        // The column whose best threads are ranked is passed under the "columnId" argument.
        column.putString("columnId", "T1405479617267");
        final ListView threads = open(TieRankFragment.class.getName(), column);
        Await.until(() -> threads.getAdapter() != null && threads.getAdapter().getCount() == 2);
        // Row 0 is a whole comment thread, so its latest comment is the ranked comment itself.
        assertEquals("最热的一条跟贴", CommentUtils.getLatestComment((CommentBean) threads.getAdapter().getItem(0)).getContent());
        // Each thread row also carries the news it belongs to, here the doc id of the second row.
        assertEquals("TESTDOC0002", ((CommentBean) threads.getAdapter().getItem(1)).getCommentNewsOrigBean().getDocId());

        Bundle today = new Bundle();
        // The top fragment takes its ranking kind from "rank_type".
        today.putString("rank_type", "today");
        final ListView news = open(TieRankTopFragment.class.getName(), today);
        Await.until(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);
        // These rows are plain maps from the JSON answer rather than beans, so the title is read
        // with JsonUtils.getString.
        assertEquals("第二条测试新闻", JsonUtils.getString((Map<String, Object>) news.getAdapter().getItem(0), "title"));
    }
}
