/*
 * A Robolectric test that opens the special topic screen NewsRouter builds for one id, lets its
 * fragment load through the LocalServer, and checks the cards it shows. After the adapter fills,
 * the inner RecyclerView is laid out tall enough to bind every card, and the banner, picture-pair
 * and map holders are picked out by type. The pair card's second half is clicked and the started
 * intent's fragment name and arguments are checked; the map holder is then bound again with its
 * own data to count image loads, and clicked to check the page it starts.
 */
package com.netease.newsreader.newarch.news.special;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.special.card.SpecialCardPairHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialMapHolder;
import com.netease.newsreader.newarch.news.special.card.SpecialSingleImageHolder;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.PullRefreshRecyclerView;
import com.netease.nr.biz.pics.PicShowFragment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cards of a special topic show on screen: the banner, the picture sets two to a card, each
 * opening its set, and the map, which opens the map page at its place.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialCardsTest {

    /**
     * Started before and stopped after the test, so the screen loads its cards from it.
     */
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
    @SuppressWarnings("unchecked")
    public void cardsShowAndOpenWhatTheyShow() throws Exception {
        Intent intent = NewsRouter.buildSpecialIntent(RuntimeEnvironment.getApplication(), "S1001");
        // The intent's component names the activity to build; its class is loaded by name and
        // built with the same intent.
        FragmentActivity activity = Robolectric.buildActivity(
                (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        SpecialNewsListFragment found = null;
        // The loop has no break, so the last SpecialNewsListFragment among the added fragments is
        // kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialNewsListFragment) {
                found = (SpecialNewsListFragment) f;
            }
        }
        final SpecialNewsListFragment fragment = found;
        // The list is laid out only after the adapter holds cards, so the holders found below are
        // bound to loaded data.
        Await.until(() -> !fragment.getAdapter().isEmpty());

        // The RecyclerView sits inside the PullRefreshRecyclerView and is reached through
        // getRecyclerView.
        RecyclerView list = ((PullRefreshRecyclerView) fragment.getView().findViewById(R.id.xa)).getRecyclerView();
        // A 20000-pixel exact height lays out every card at once; a position not laid out yields a
        // null holder, which matches none of the instanceof checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View banner = null;
        View pair = null;
        View map = null;
        // If several holders share a type, the last one found is kept.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof SpecialSingleImageHolder) {
                banner = holder.itemView;
            } else if (holder instanceof SpecialCardPairHolder) {
                pair = holder.itemView;
            } else if (holder instanceof SpecialMapHolder) {
                map = holder.itemView;
            }
        }
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // the two picture sets share one card; the second opens its own set
        assertEquals("堤坝", ((TextView) pair.findViewById(R.id.il).findViewById(R.id.cl)).getText().toString());
        assertEquals("河道", ((TextView) pair.findViewById(R.id.im).findViewById(R.id.cl)).getText().toString());
        // Clicks only the second half; the set id and channel below are the ones that half was
        // bound with.
        pair.findViewById(R.id.im).performClick();
        Intent set = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicShowFragment.class.getName(), set.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        assertEquals("P002", set.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("setid"));
        assertEquals("0001", set.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("channel"));

        // the map card bound again, as when it scrolls back, loads its map again
        SpecialMapHolder mapHolder = (SpecialMapHolder) list.getChildViewHolder(map);
        // A one-element array lets the anonymous listener count starts, since a captured local
        // must stay effectively final.
        final int[] loads = new int[1];
        ((NTESImageView2) map.findViewById(R.id.ik)).setOnLoadListener(new NTESImageView2.ImageCallback() {
            @Override
            public void onLoadStarted() {
                loads[0]++;
            }

            @Override
            public void onLoadFinished(Drawable drawable) {
            }

            @Override
            public void onLoadFailed() {
            }
        });
        // The listener is set just before this rebinding, so the count holds only loads this bind
        // starts: exactly one.
        mapHolder.bindData(mapHolder.getData());
        assertEquals(1, loads[0]);

        // the map opens the map page at its place
        map.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        // Checks the whole extras text so the test does not depend on the extra's key; the same
        // text is the failure message.
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("m.amap.com/163/location.html?markers=116.40,39.90"));
        // The marker coordinate must not be followed by a semicolon.
        assertFalse(page.getExtras().toString(), page.getExtras().toString().contains("116.40,39.90;"));
    }
}
