/*
 * Drives the comment page's writing bar against a local proxy server, starting signed out. send()
 * opens the input, types the text and clicks the send view. posts() counts the comment POSTs the
 * server received, and shown() lists the comment texts in the adapter, so each step is checked
 * both on the server and on screen. latestToast() reads the text of the last toast, which the
 * refused send produces.
 */
package com.netease.nr.biz.comment;

import android.widget.TextView;
import android.widget.Toast;

import android.content.Intent;
import android.widget.EditText;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing a comment in the comment page's bar: too short a text is refused, posting asks for login first, and a
 * posted comment is listed once the page is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPostTest {

    /**
     * The comments path of thread TESTDOC0001 on the comment host; posts() looks up requests by
     * it.
     */
    private static final String COMMENTS = "/api/v1/products/topline/threads/TESTDOC0001/app/comments";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // AccountModel keeps its state between tests, so each test here begins with it cleared.
        AccountModel.clearAccountData(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only NRCommentBean rows count, and other row types are skipped. A null adapter gives an
     * empty list, so Await can poll before the page has loaded.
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

    private int posts() {
        int posts = 0;
        for (LocalServer.Request request : server.received("replies.example", COMMENTS)) {
            // Requests with /action/ in their path are other calls under the same prefix and don't
            // count as a posted comment.
            if ("POST".equals(request.method) && !request.path.contains("/action/")) {
                posts++;
            }
        }
        return posts;
    }

    private static void send(SingleFragmentActivity activity, AbCommentsFragment fragment, String text) {
        // The input must be shown before its EditText is filled and the send view clicked.
        fragment.getBottomBar().showInput();
        ((EditText) activity.findViewById(R.id.ahr)).setText(text);
        activity.findViewById(R.id.ahz).performClick();
    }

    @Test
    public void aCommentIsRefusedWhenTooShortAsksForLoginAndIsListedOncePosted() {
        Intent intent = NewsRouter.createCommentIntent(RuntimeEnvironment.getApplication(), "news_bbs", "TESTDOC0001", null,
                "测试新闻", null, "列表");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final AbCommentsFragment fragment = (AbCommentsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommentFragmentRouter.getCommentFirstFragmentName());
        Await.until(() -> shown(fragment).contains("最新的一条跟贴"));

        send(activity, fragment, "好");
        // A one-character text gets the zj string as its toast.
        assertEquals(activity.getString(R.string.zj), latestToast());

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the send below starts counts
        }
        send(activity, fragment, "这条新闻写得不错");
        // While signed out, the send starts another screen and posts nothing.
        assertNotNull("login opens first", shadowOf(activity).getNextStartedActivity());
        assertEquals(0, posts());

        AccountModel.onLoginSuccess(null, "reader@163.com", "TOKEN-1", "");
        // Both a login and a user id are set before the same text is sent again.
        AccountModel.setUserId("TESTUSER01");
        send(activity, fragment, "这条新闻写得不错");
        // The post goes out asynchronously, and the wait ends when exactly one has arrived.
        Await.until(() -> posts() == 1);
        // the answer closes the sending dialog
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag(NRProgressDialog.class.getName()) == null);

        // Refreshing from the network is what brings the posted comment into the list.
        fragment.loadNetData(true);
        Await.until(() -> shown(fragment).contains("这条新闻写得不错"));
    }

    /** The text of the latest toast (ToastHelper shows its text in its own view). */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet.
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.toast_text)).getText());
    }
}
