/*
 * Opens the video column in Robolectric against a local proxy server with ads switched on, and
 * checks that the adapter's data holds two videos at data positions 0 and 2 with the ad at
 * position 1, bound to AdVideoDefaultHolder and showing its text. setUp writes the launch config
 * before it creates the ad manager. tearDown releases that manager before it stops the server.
 */
package com.netease.newsreader.newarch.news.list;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.newsreader.newarch.news.list.video.ad.AdVideoDefaultHolder;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video list column: an ad from the ad service shows among the videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoListAdsTest {

    /**
     * Started for every test in setUp and stopped in tearDown, so no test reuses another's server.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Not the first launch: ads are on.
        ConfigDefault.setFirstStartCity(false);
        ConfigDefault.setAppFirstStartTime(0L);
        // Runs only after both ConfigDefault writes, so anything the manager reads from that
        // config already sees the non-first launch.
        AdManager.getInstance(true);
    }

    @After
    public void tearDown() {
        // The same getInstance call is used here with false, so the manager created in setUp is
        // released rather than a new one being made.
        AdManager.getInstance(false).release();
        server.stop();
    }

    @Test
    public void anAdShowsAtItsPositionAmongTheVideosBelowAHeadItem() {
        // The column's answer starts with a head item, which the list shows in its header.
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.VIDEO);
        final NewarchVideoListFragment list = ListScreens.find(activity, NewarchVideoListFragment.class);
        // Waits for exactly 3 data items, the two videos plus the ad, so the checks below never
        // run on a list that has only the videos so far.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getDataCount() == 3);
        // Both videos stay in the list; the ad takes its position 2.
        assertEquals("VLIST00001", ((BeanVideo) list.getAdapter().getItem(0)).getVid());
        assertEquals("VLIST00002", ((BeanVideo) list.getAdapter().getItem(2)).getVid());
        // The data position is passed through toAdapterPosition because the header takes adapter
        // positions of its own; the layout call is needed because RecyclerView returns holders
        // only for rows that are laid out.
        RecyclerView.ViewHolder ad = ListScreens.layout(list.getView())
                .findViewHolderForAdapterPosition(list.getAdapter().toAdapterPosition(1));
        assertTrue(ad instanceof AdVideoDefaultHolder);
        // Passes only if the ad's text from the server has been bound into the holder's ats view.
        assertEquals("Trail shoes for the weekend", ((TextView) ad.itemView.findViewById(R.id.ats)).getText().toString());
    }
}
