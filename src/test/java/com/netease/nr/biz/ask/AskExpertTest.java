/*
 * Opens the ask-an-expert page for expert EX1 inside SingleFragmentActivity, with a LocalServer
 * started as a proxy and stopped after each test. The test waits for the answer list to fill, then
 * sends an empty question and a real one. The empty question must bring the refusal toast; the
 * real one, sent after signing in, must be posted with the expert's id.
 */
package com.netease.nr.biz.ask;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.ask.ask.AskDetailFragment;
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
 * Ask an expert: the expert's page lists the questions and answers from the server; an empty question is refused
 * on the spot, a real one is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class AskExpertTest {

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
    public void theExpertPageListsItsAnswersAndTakesOnlyARealQuestion() {
        // The router builds the intent for expert EX1; the id reappears in the fetched path and in
        // the posted body.
        Intent intent = NewsRouter.buildAskDetailIntent(RuntimeEnvironment.getApplication(), "EX1");
        FragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("AskDetailFragment");
        final AskDetailFragment page = (AskDetailFragment) fragment;
        // The list fills asynchronously from the server; exactly one request for EX1's path is
        // expected.
        Await.until(() -> page.getListAdapter() != null && page.getListAdapter().getCount() > 0);
        assertEquals(1, server.received("app.example", "/newstopic/qa/EX1").size());

        EditText input = (EditText) activity.findViewById(R.id.ahr);
        input.setText("");
        // Calls onInterceptClick with the id R.id.ahz directly instead of clicking a view.
        page.onInterceptClick(R.id.ahz);
        // Idling lets the toast be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("输入内容不能为空",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        // The test signs in before sending the real question.
        AccountModel.onLoginSuccess(activity, "reader1@example.com", "token1", "mail");
        input.setText("When will prices fall?");
        page.onInterceptClick(R.id.ahz);
        Await.until(() -> !server.received("app.example", "/newstopic/askQuestion").isEmpty());
        // The posted body carries the expert id.
        assertTrue(server.received("app.example", "/newstopic/askQuestion").get(0).body.contains("EX1"));
    }
}
