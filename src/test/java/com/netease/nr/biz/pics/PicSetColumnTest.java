/*
 * Builds the picture-set column as the app's column factory makes it, hosts it in whichever
 * activity the fragment intent names, and waits for three items in its adapter. It then lays out
 * the RecyclerView by hand at a fixed size so view holders exist, checks the first two cards'
 * title and comment texts, and taps the second card. The intent that tap starts is replayed in a
 * second activity, whose PicShowFragment must show a ten-page ViewPager: nine photos plus the
 * related-sets page. At the end the viewer is taken through pause, stop and destroy.
 */
package com.netease.nr.biz.pics;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.column.ColumnFragmentFactory;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.pics.NewarchPhotoSetFragment;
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture-set column lists the sets from the server in its cards, and a tapped card opens its set with its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class PicSetColumnTest {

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
    public void columnListsSetsAndOpensTheTappedSet() throws Exception {
        // The factory decides the fragment class and its arguments; the intent reuses both, so the
        // column is built exactly as the factory configures it.
        Fragment made = ColumnFragmentFactory.createFragment(RuntimeEnvironment.getApplication(), NewsColumnModel.TOPIC, "图集", null);
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                made.getClass().getName(), "图集", made.getArguments());
        // The host class is read from the intent's component, so the test does not hard-code which
        // activity FragmentIntentFactory picks.
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().visible().get();
        NewarchPhotoSetFragment column = null;
        // Scans the attached fragments and keeps the last NewarchPhotoSetFragment found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewarchPhotoSetFragment) {
                column = (NewarchPhotoSetFragment) f;
            }
        }
        // A final copy of the found fragment, so that the lambda below can capture it.
        final NewarchPhotoSetFragment list = column;
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItems().size() == 3);

        RecyclerView recycler = recyclerIn(list.getView());
        // Measured and laid out at 1080 by 6000 pixels so the RecyclerView binds holders for the
        // first two cards; without a layout, findViewHolderForAdapterPosition finds none.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        // each set shows its card: a single picture, then one big with two small
        int first = list.getAdapter().toAdapterPosition(0);
        View card = recycler.findViewHolderForAdapterPosition(first).itemView;
        assertEquals("春天的花园", ((TextView) card.findViewById(R.id.a5d)).getText().toString());
        assertEquals("12跟贴", ((TextView) card.findViewById(R.id.w1)).getText().toString());
        View second = recycler.findViewHolderForAdapterPosition(first + 1).itemView;
        assertEquals("雪后的长城", ((TextView) second.findViewById(R.id.a5d)).getText().toString());
        // The second set shows an empty comment text, where the first shows "12跟贴".
        assertEquals("", ((TextView) second.findViewById(R.id.w1)).getText().toString());

        second.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicShowFragment.class.getName(), opened.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        // The opened set is identified by its set id and channel in the fragment arguments.
        assertEquals("P2002", opened.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("setid"));
        assertEquals("0096", opened.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("channel"));

        // the opened set shows its nine photos, then the page of its related sets
        ActivityController<FragmentActivity> viewer = Robolectric.buildActivity(
                (Class<FragmentActivity>) Class.forName(opened.getComponent().getClassName()), opened).setup();
        PicShowFragment show = null;
        for (Fragment f : viewer.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PicShowFragment) {
                show = (PicShowFragment) f;
            }
        }
        final ViewPager pager = (ViewPager) show.getView().findViewById(R.id.u9);
        // Ten pages: nine photos plus the related-sets page, which the "/9" counter leaves out;
        // the caption joins the set's title and note with "。".
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 10);
        assertEquals("/9", ((TextView) show.getView().findViewById(R.id.a4x)).getText().toString());
        assertEquals("雪后的长城。烽火台覆雪", ((TextView) show.getView().findViewById(R.id.a50)).getText().toString());
        viewer.pause().stop().destroy();
    }

    /**
     * Depth-first search returning the first RecyclerView in the view tree, or null if there is
     * none.
     */
    private static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
