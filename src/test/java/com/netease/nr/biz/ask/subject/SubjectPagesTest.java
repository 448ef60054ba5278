/*
 * Exercises a subject's pages against a local proxy server. open() launches the subject screen
 * through NewsRouter and waits for its list. The first test supports a talk and then opens it on
 * its own screen; the second posts a talk while signed in. Rows are checked through the list
 * adapter, and requests through what the server received. tearDown signs the user out and stops
 * the server, because AccountModel keeps its state from one test to the next.
 */
package com.netease.nr.biz.ask.subject;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkItemBean;
import com.netease.nr.biz.ask.subject.bean.comment.SubjectCommentDiscussBean;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A subject's page lists its talks from the server, a talk's support is sent as that talk's support, and a talk opens
 * on its own page with its discussion; an empty talk is refused on the spot, a written one is posted and shown at the
 * top.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectPagesTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        // Signing out here keeps the second test's login from reaching any test that runs after
        // it.
        AccountModel.clearAccountData(false);
        server.stop();
    }

    /**
     * The one-element array hands the built activity back to the caller alongside the returned
     * fragment.
     */
    private SubjectDetailFragment open(SingleFragmentActivity[] holder) {
        Intent intent = NewsRouter.buildSubjectDetailIntent(RuntimeEnvironment.getApplication(), "SJ1");
        holder[0] = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        SubjectDetailFragment page = (SubjectDetailFragment) holder[0].getSupportFragmentManager()
                .findFragmentByTag("SubjectDetailFragment");
        // Loading is asynchronous; three rows is the count the served subject details produce, so
        // the wait ends once they are all in the adapter.
        Await.until(() -> page.getListAdapter() != null && page.getListAdapter().getCount() == 3);
        return page;
    }

    @Test
    public void theSubjectPageListsItsLatestTalksATalkIsSupportedAndOpensOnItsOwnPage() {
        SingleFragmentActivity[] holder = new SingleFragmentActivity[1];
        SubjectDetailFragment page = open(holder);
        assertEquals("TK2", ((SubjectTalkItemBean) page.getListAdapter().getItem(1)).getTalkId());
        // Exactly one details request shows that opening the page fetches the subject once.
        assertEquals(1, server.received("app.example", "/newstopic/subject/details/SJ1.html").size());

        // getView with a null convertView builds a fresh row for position 1 and binds its
        // listeners, so clicking pl acts on that row's talk.
        page.getListAdapter().getView(1, null, page.getListView()).findViewById(R.id.pl).performClick();
        Await.until(() -> !server.received("app.example", "/newstopic/talk/support.html").isEmpty());
        // The support request names TK2, the talk at position 1, so the support goes to the
        // clicked talk.
        assertTrue(server.received("app.example", "/newstopic/talk/support.html").get(0).body.contains("id=TK2"));

        page.getListAdapter().getView(1, null, page.getListView()).findViewById(R.id.aef).performClick();
        // Robolectric only records the started intent, so the talk screen is built from it by
        // hand.
        Intent single = shadowOf(holder[0]).getNextStartedActivity();
        SingleFragmentActivity talkActivity = Robolectric.buildActivity(SingleFragmentActivity.class, single).setup().get();
        SubjectDetailSingleFragment talkPage = (SubjectDetailSingleFragment) talkActivity.getSupportFragmentManager()
                .findFragmentByTag("SubjectDetailSingleFragment");
        // The talk screen holds two rows, and the second carries the discussion text.
        Await.until(() -> talkPage.getListAdapter() != null && talkPage.getListAdapter().getCount() == 2);
        assertEquals("Me too!", ((SubjectCommentDiscussBean) talkPage.getListAdapter().getItem(1)).getContent());
    }

    @Test
    public void onlyAWrittenTalkIsPostedAndItShowsFirst() {
        AccountModel.onLoginSuccess(null, "reader1@example.com", "token1", "mail");
        SingleFragmentActivity[] holder = new SingleFragmentActivity[1];
        SubjectDetailFragment page = open(holder);
        // A click on adv, then an idle to run what it posted, comes before the send with an empty
        // input.
        holder[0].findViewById(R.id.adv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.onInterceptClick(R.id.ahz);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入发布内容",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(server.received("app.example", "/newstopic/talk.html").isEmpty());

        ((EditText) holder[0].findViewById(R.id.ahr)).setText("The lake park has new benches.");
        page.onInterceptClick(R.id.ahz);
        // The count grows from three to four once the posted talk is added.
        Await.until(() -> page.getListAdapter().getCount() == 4);

        // The new talk TK3 takes position 1, where TK2 stood before.
        assertEquals("TK3", ((SubjectTalkItemBean) page.getListAdapter().getItem(1)).getTalkId());
        String body = server.received("app.example", "/newstopic/talk.html").get(0).body;
        // The body is form-encoded, so the '@' of the passport arrives as %40; the body doubles as
        // the assertion's message if it fails.
        assertTrue(body, body.contains("subjectId=SJ1") && body.contains("passport=reader1%40example.com"));
    }
}
