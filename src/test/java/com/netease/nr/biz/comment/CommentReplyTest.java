/*
 * Drives the comment page end to end against a local proxy server: a logged-in reader opens the
 * comments of a test news and waits for a known comment. The test taps that comment's row to open
 * its menu, picks the first entry, then adds an emoji and some text in the bottom bar and sends.
 * The posted form body is read back from the proxy's record of requests and must name the answered
 * comment as parent and carry the emoji followed by the text. A forced reload must then list the
 * new reply; setUp logs in before anything is built, and tearDown stops the proxy started there.
 */
package com.netease.nr.biz.comment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.comment.base.CommentsDialog;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.input.emoji.EmojiHelper;
import com.netease.nr.biz.input.emoji.EmojiInfo;
import com.netease.nr.biz.pc.account.AccountModel;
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
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Replying to a comment from its menu, with an emoji picked in the input panel: the reply goes to the server under
 * the comment it answers and is listed once the page is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {

    /**
     * The comment path of the test thread; posted() looks up requests made to it and skips POSTs
     * whose path holds "/action/", so votes and similar actions on comments are never mistaken for
     * the reply.
     */
    private static final String COMMENTS = "/api/v1/products/topline/threads/TESTDOC0001/app/comments";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // The account is logged in and given a user id here, before the test builds the comment
        // activity that sends the reply.
        AccountModel.onLoginSuccess(null, "reader@163.com", "TOKEN-1", "");
        AccountModel.setUserId("TESTUSER01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Walks data indices, not adapter positions, and returns the first one whose comment content
     * contains the text, or -1 when nothing matches or the adapter is still null; only
     * NRCommentBean rows are tested, so group header rows are passed over.
     */
    private static int find(HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter, String content) {
        for (int i = 0; adapter != null && i < adapter.getDataCount(); i++) {
            NRBaseCommentBean row = adapter.getItem(i);
            if (row instanceof NRCommentBean && ((NRCommentBean) row).getCommentSingleBean().getContent().contains(content)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the URL-decoded body of the first non-action POST to the comment path, or null while
     * none has arrived, which lets Await poll it; decoding turns the form encoding back so the
     * emoji text and Chinese words can be matched literally.
     */
    private String posted() {
        List<LocalServer.Request> sent = server.received("replies.example", COMMENTS);
        for (LocalServer.Request request : sent) {
            if ("POST".equals(request.method) && !request.path.contains("/action/")) {
                try {
                    return URLDecoder.decode(request.body, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    @Test
    public void aReplyWithAnEmojiGoesUnderItsCommentAndIsListed() throws Exception {
        Intent intent = NewsRouter.createCommentIntent(RuntimeEnvironment.getApplication(), "news_bbs", "TESTDOC0001", null,
                "测试新闻", null, "列表");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final AbCommentsFragment fragment = (AbCommentsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommentFragmentRouter.getCommentFirstFragmentName());
        // Nothing touches the adapter until the comment to answer has been loaded into it.
        Await.until(() -> find(fragment.getAdapter(), "盖楼第二层") >= 0);

        // a tap on the comment opens its menu; its first entry replies
        HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter = fragment.getAdapter();
        // find() gives a data index, and the adapter's own method turns it into the position that
        // view type lookup and binding expect.
        int position = adapter.toAdapterPosition(find(adapter, "盖楼第二层"));
        // The row is built and bound by hand in a detached FrameLayout, so its click handler
        // exists without relying on the list laying out rows.
        BaseHolder holder = (BaseHolder) adapter.createViewHolder(new android.widget.FrameLayout(activity),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        fragment.getBottomBar().showInput();
        holder.itemView.performClick();
        // Runs the work queued on the main looper so the menu dialog fragment is attached before
        // the fragments are searched.
        ShadowLooper.idleMainLooper();
        CommentsDialog dialog = null;
        // Keeps the last CommentsDialog found; if none is attached, dialog stays null and the next
        // line fails with a NullPointerException.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            dialog = f instanceof CommentsDialog ? (CommentsDialog) f : dialog;
        }
        GridView menu = (GridView) dialog.getView().findViewById(R.id.afy);
        View reply = menu.getAdapter().getView(0, null, menu);
        reply.performClick();
        ShadowLooper.idleMainLooper();

        // The first emoji's text is what the sent content must begin with, because the emoji is
        // chosen before the words are appended.
        EmojiInfo smile = EmojiHelper.getEmojis().get(0);
        fragment.getBottomBar().onEmojiSelected(smile);
        ((EditText) activity.findViewById(R.id.ahr)).append("说得对");
        activity.findViewById(R.id.ahz).performClick();
        Await.until(() -> posted() != null);
        // 3003 is the id of the comment whose content is 盖楼第二层, the same comment
        // CommentActionsTest picks out of the new list, so the reply must name it as parent.
        assertTrue(posted(), posted().contains("parentId=3003"));
        assertTrue(posted(), posted().contains("content=" + smile.getText() + "说得对"));

        // A refresh (true) reloads the list from the server, and the reply's text must then show
        // up as a comment row.
        fragment.loadNetData(true);
        Await.until(() -> find(fragment.getAdapter(), smile.getText() + "说得对") >= 0);
    }
}
