/*
 * Opens the message list against a local proxy server and waits for two messages. It then lays the
 * list out by hand so its rows exist, checks the first row's title, and checks that clicking that
 * row starts an activity for the message's page.
 */
package com.netease.nr.biz.pc.account.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.view.PullRefreshRecyclerView;
import com.netease.nr.base.activity.SingleFragmentActivity;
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

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message list shows the message centre's messages, and a message with a page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMessagesShowAndOneWithAPageOpensIt() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                MyMessageFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        MyMessageFragment fragment = (MyMessageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MyMessageFragment.class.getName());
        Await.until(() -> fragment.getAdapter().getDataCount() == 2);

        RecyclerView list = ((PullRefreshRecyclerView) activity.findViewById(R.id.xa)).getRecyclerView();
        // Measured and laid out at 1080 by 1920 because rows are only bound during layout; without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("欢迎使用", ((TextView) first.findViewById(R.id.pc_message_title)).getText().toString());

        first.performClick();
        // Idling after the click runs any posted work, so the started activity has been recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The page address may come in the extras or as the intent data, so either is accepted.
        assertTrue(String.valueOf(opened.getExtras()).contains("http://portal.example/notice/m1.html")
                || String.valueOf(opened.getData()).contains("notice/m1.html"));
    }
}
