/*
 * Exercises the menu of a single comment through CommentDialogPresenter, which wraps a
 * NewsCommentPresenter sharing the same recording view and args. The comment is taken by parsing
 * the same new-list file the proxy serves, so it matches what the page would show. Menu positions
 * 4, 2 and 1 copy, vote against and share in that order, and onViewAction with a reason string
 * files a report. Each step is checked where its effect lands: the clipboard, the proxy's record
 * of requests, the view's share bundle and the latest toast. setUp logs in first.
 */
package com.netease.nr.biz.comment.presenter;

import android.widget.TextView;
import android.widget.Toast;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.comment.NewsCommentPresenter;
import com.netease.nr.biz.comment.RecordingCommentsView;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.common.CommentListBuilder;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.clipboard.ClipboardHelper;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The menu of one comment: copy its text, vote against it, share it and report it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommentActionsTest {

    private static final String HOST = "replies.example";
    /**
     * Ends in a slash, so both the "newList" file and per-comment action paths such as
     * "3003/action/against" are built by appending to it.
     */
    private static final String COMMENTS = "/api/v1/products/topline/threads/TESTDOC0001/app/comments/";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "TOKEN-1", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCommentIsCopiedVotedAgainstSharedAndReported() throws Exception {
        ParamsCommentsArgsBean args = new ParamsCommentsArgsBean();
        args.setDocId("TESTDOC0001");
        args.setBoardId("news_bbs");
        args.setDocTitle("测试新闻");
        RecordingCommentsView view = new RecordingCommentsView();
        CommentDialogPresenter<NRBaseCommentBean> menu = new CommentDialogPresenter<>(view, args, new NewsCommentPresenter(view, args));
        // Reads the fixture the proxy serves for the new list directly from its file, as UTF-8,
        // and parses it the way the page does.
        String newList = new String(Files.readAllBytes(server.file(HOST, COMMENTS + "newList").toPath()), StandardCharsets.UTF_8);
        NRCommentBean comment = null;
        for (NRBaseCommentBean row : CommentListBuilder.parseNewsComments(newList, CommentsConfigs.Kind.NEW, false, args,
                new HashMap<String, CommentSingleBean>(), new ArrayList<String>())) {
            // Keeps comment 3003; if the file lacked it, comment would stay null and the menu
            // calls would get null.
            if (row instanceof NRCommentBean && "3003".equals(((NRCommentBean) row).getCommentSingleBean().getCommentId())) {
                comment = (NRCommentBean) row;
            }
        }

        // Position 4 copies the comment's text; the clipboard must then hold 盖楼第二层, the content of
        // 3003.
        menu.onItemClick(4, null, comment);
        assertEquals("盖楼第二层", ClipboardHelper.getInstance().getPrimaryText());

        menu.onItemClick(2, null, comment);
        // The vote against is sent asynchronously, so the test waits for exactly one request on
        // that comment's against path.
        Await.until(() -> server.received(HOST, COMMENTS + "3003/action/against").size() == 1);

        menu.onItemClick(1, null, comment);
        // Sharing fills the view's share bundle with a web link naming board, doc and comment, and
        // a postid made of doc id and comment id joined by an underscore.
        assertTrue(view.shared.getString("share_www_url").contains("news_bbs/TESTDOC0001/3003"));
        assertEquals("TESTDOC0001_3003", view.shared.getString("postid"));

        menu.onViewAction(null, comment, "广告");
        Await.until(() -> server.received(HOST, "/reply/api/report.jsp").size() == 1);
        // The report body must carry the thread id of the doc the comment belongs to.
        assertTrue(server.received(HOST, "/reply/api/report.jsp").get(0).body.contains("threadid=TESTDOC0001"));
        // Polls until the toast shown after the report carries the expected string.
        Await.until(() -> BaseApplication.getInstance().getString(R.string.zz).equals(latestToast()));
    }

    /** The text of the latest toast (ToastHelper shows its text in its own view). */
    static String latestToast() {
        // Null while no toast has been shown yet, so Await keeps polling instead of failing.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.toast_text)).getText());
    }
}
