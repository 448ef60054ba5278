/*
 * Opens the daily recommendations page through NewsRouter, finds its fragment by tag and checks
 * that it lists the server's two recommended sources and that a row's control subscribes one.
 * findList searches the fragment's view depth-first for the first RecyclerView, since the test has
 * no id for it. The click's result is read both from SubscribeColumnModel and from the add request
 * the server recorded.
 */
package com.netease.nr.biz.subscribe.recommend;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.recommend.bean.BeanRecommendSubscription;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily recommendations list the sources the server recommends; one is subscribed from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRecommendSubsFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Started before and stopped after every test.
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the view itself if it is a RecyclerView, else the first one found among its children
     * in order, or null if the tree holds none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRecommendedSourcesShowAndOneIsSubscribed() {
        NewsRouter.openDailyRecommendSubs(RuntimeEnvironment.getApplication(), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        DailyRecommendSubsFragment page = (DailyRecommendSubsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DailyRecommendSubsFragment");
        Await.until(() -> page.getRecommendAdapter().getDataCount() == 2);
        assertEquals("Food Notes", ((BeanRecommendSubscription.SubscriptionBean) page.getRecommendAdapter().getItem(0)).getTname());

        RecyclerView list = findList(page.getView());
        // Holders exist only after a layout pass, so the holder at position 0 is polled before the
        // click.
        Await.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uj).performClick();
        // The subscription completes after the click returns, so the model is polled for T3, the
        // tid of row 0's source.
        Await.until(() -> SubscribeColumnModel.isSubscribed("T3"));
        // The add request's body carries row 0's ename.
        assertTrue(server.received("app.example", "/uc/api/visitor/subs/add").get(0).body.contains("foodnotes"));
    }
}
