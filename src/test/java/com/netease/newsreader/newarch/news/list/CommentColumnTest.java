/*
 * Opens the best-comments column as ColumnFragmentFactory builds it. The test waits for the stub
 * server's two comments and checks that the text of the first comes from its last sub-comment. It
 * then taps that row and reads the intent it starts. That intent hosts CommentsListFragment
 * through FragmentIntentFactory, so the assertions read the fragment name and the argument bundle,
 * which must carry the article, comment and board ids.
 */
package com.netease.newsreader.newarch.news.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.newsreader.newarch.bean.CommentColumnItemBean;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.comment.CommentColumnParser;
import com.netease.newsreader.newarch.news.list.comment.NewarchCommentColumnListFragment;
import com.netease.nr.biz.comment.CommentsListFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The best-comments column lists comments from the server and opens one on its article's comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentColumnTest {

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
    public void listsCommentsAndOpensOne() {
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.COMMENT);
        final NewarchCommentColumnListFragment list = ListScreens.find(activity, NewarchCommentColumnListFragment.class);
        // The adapter appears only after the fragment sets up its list, so the null check keeps
        // the poll from throwing before then.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getDataCount() == 2);
        CommentColumnItemBean first = (CommentColumnItemBean) list.getAdapter().getItem(0);
        assertEquals("The new river park is the best thing the city has done in years.",
                CommentColumnParser.getLastSubComment(first).getComment());

        // toAdapterPosition converts the data index to the adapter position, which can differ when
        // the adapter adds rows of its own. layout gives every row a holder, so
        // findViewHolderForAdapterPosition finds one to click.
        ListScreens.layout(list.getView()).findViewHolderForAdapterPosition(list.getAdapter().toAdapterPosition(0))
                .itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The comment opens on its article's comments, at this comment.
        assertEquals(CommentsListFragment.class.getName(), opened.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        Bundle args = opened.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS);
        assertEquals("DOC0000001", args.getString("docid"));
        // The comment id goes in "p", so the comments list opens at this comment rather than at
        // the top.
        assertEquals("C1001", args.getString("p"));
        assertEquals("news_bbs", args.getString("boardid"));
    }
}
