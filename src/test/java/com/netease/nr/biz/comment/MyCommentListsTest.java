/*
 * Drives the comment presenters against a local proxy server without any fragment. Each test
 * builds a presenter over one shared recording view and asks its data source for a first-page
 * request. The request goes out through Volley, and the answer is fed back the way the list
 * fragment would feed it. The texts of the comment rows the view received are then compared with
 * what the server holds. The server's log of received requests shows which endpoint each presenter
 * asked. setUp signs in TESTUSER01 before each test, and most presenters here are built for that
 * id.
 */
package com.netease.nr.biz.comment;


import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.callback.CommentsDataSource;
import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My comments, another reader's comments, the replies to me and the latest activity feed, each loaded from the
 * comment server by its presenter and handed to the list view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MyCommentListsTest {

    /**
     * Path prefix shared by the per-user comment endpoints. The user id and the list name are
     * appended to it, e.g. USERS + "TESTUSER01/myComments".
     */
    private static final String USERS = "/api/v1/products/topline/app/users/";

    private LocalServer server;
    /**
     * One view is shared by every presenter a test builds. refresh clears its shown rows first, so
     * each call reports only its own page.
     */
    private final RecordingCommentsView view = new RecordingCommentsView();

    @Before
    public void setUp() throws Exception {
        // The app's requests are answered locally and recorded, and server.received reads that
        // record. tearDown stops the server after each test.
        server = LocalServer.startAsProxy();
        AccountModel.setUserId("TESTUSER01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * userComments true asks for a comment list. The first test passes false and gets the activity
     * feed endpoint instead.
     */
    private static ParamsCommentsArgsBean args(String userId, boolean userComments) {
        ParamsCommentsArgsBean args = new ParamsCommentsArgsBean();
        args.setUserId(userId);
        args.setUserComments(userComments);
        return args;
    }

    /**
     * Loads the first page the way the list fragment does and returns the texts of the comments shown.
     */
    private List<String> load(BaseCommentPresenter presenter) {
        List<String> texts = refresh(presenter);
        // The presenter is released only after its rows are read. refresh alone leaves the
        // presenter usable, which the second test relies on when it pulls twice.
        presenter.release();
        return texts;
    }

    /**
     * Pulls the list to refresh once the way the list fragment does and returns the texts of the comments shown.
     */
    @SuppressWarnings("unchecked")
    private List<String> refresh(BaseCommentPresenter presenter) {
        // Cleared first so rows from an earlier pull or presenter don't count again. The second
        // test depends on this to show that a repeated pull is not appended.
        view.shown.clear();
        final CommentsDataSource<NRBaseCommentBean> pager = presenter.getPresenter();
        BaseRequest request = pager.createRequest(true);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but must set the flag.
        final boolean[] answered = {false};
        // The listener replaces whatever the data source would attach, so the test itself hands
        // the data on with onDataLoaded. An error also sets the flag, so Await stops waiting
        // instead of timing out, and the assertions then fail on the missing rows.
        request.setResponseListener(new ResponseListener<List<NRBaseCommentBean>>() {
            @Override
            public void onSuccess(int sequence, List<NRBaseCommentBean> data) {
                pager.onDataLoaded(data, true, true);
                answered[0] = true;
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                answered[0] = true;
            }
        });
        VolleyManager.addRequest(request);
        // Blocks until either callback has run; view.shown is read only afterwards.
        Await.until(() -> answered[0]);
        List<String> texts = new ArrayList<>();
        for (NRBaseCommentBean row : view.shown) {
            // Only NRCommentBean rows give a text here; any other NRBaseCommentBean row in the
            // page is skipped and never reaches the compared list.
            if (row instanceof NRCommentBean) {
                texts.add(((NRCommentBean) row).getCommentSingleBean().getContent());
            }
        }
        return texts;
    }

    @Test
    public void myCommentsRepliesToMeAndTheFeedShowWhatTheServerHolds() {
        assertEquals(Arrays.asList("我的第一条跟贴", "我的第二条跟贴"),
                load(new MineCommentsPresenter(view, args("TESTUSER01", true))));
        // Exactly one request reached the reader's own list, so the page came from a single fetch.
        assertEquals(1, server.received("replies.example", USERS + "TESTUSER01/myComments").size());

        assertTrue(load(new ReplyCommentsPresenter(view, args("TESTUSER01", true))).contains("回复你的跟贴"));
        assertEquals(1, server.received("replies.example", USERS + "TESTUSER01/commentsToMe").size());

        // With userComments false the same presenter type shows the feed. The first feed request's
        // query must carry key=0_0_0.
        assertEquals(Arrays.asList("关注的人的新跟贴"), load(new MineCommentsPresenter(view, args("TESTUSER01", false))));
        assertTrue(server.received("replies.example", "/api/v1/products/topline/feed/user/appFeedList").get(0).query
                .contains("key=0_0_0"));
    }

    @Test
    public void myCommentsPulledAgainAreShownOnce() {
        MineCommentsPresenter presenter = new MineCommentsPresenter(view, args("TESTUSER01", true));
        // A first pull, then load pulls again. The result still holds each comment once, because
        // the view is cleared per pull and the second page replaces the first.
        refresh(presenter);
        assertEquals(Arrays.asList("我的第一条跟贴", "我的第二条跟贴"), load(presenter));
    }

    @Test
    public void anotherReadersCommentsComeFromTheirOwnList() {
        assertEquals(Arrays.asList("最新的一条跟贴"), load(new MineCommentsPresenter(view, args("u3001", true))));
        // No request reached the signed-in reader's list, which shows that another id is fetched
        // from its own path only.
        assertEquals(0, server.received("replies.example", USERS + "TESTUSER01/myComments").size());
    }
}
