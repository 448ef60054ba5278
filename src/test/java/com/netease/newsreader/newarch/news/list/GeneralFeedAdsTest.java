/*
 * Sets up a recommend column flagged for in-feed ads, with ads enabled and the ad manager created.
 * The list loads its first page, and laying the list out pulls the second page, which brings the
 * ad. A route on the stub server counts requests to the explore path, so the second one gets a
 * different file. The test then checks that the ad bean sits at the expected data index and is
 * bound to that row's holder. The ad manager taken with getInstance(true) in setUp is released in
 * tearDown.
 */
package com.netease.newsreader.newarch.news.list;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.newsreader.newarch.news.column.SelectedColumnDao;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A recommend column with in-feed ads: an ad from the ad service shows as a row of the list. */
@RunWith(RobolectricTestRunner.class)
public class GeneralFeedAdsTest {

    private static final String COLUMN = "T1348649654285";
    /**
     * The page-two file's path is made by replacing "/new/" with "/new/page2/", so this path must
     * contain "/new/".
     */
    private static final String EXPLORE = "/dlist/article/dynamic/new/explore";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Not the first launch: ads are on.
        ConfigDefault.setFirstStartCity(false);
        ConfigDefault.setAppFirstStartTime(0L);
        // Created before the column starts, so the list finds ads enabled when it loads.
        AdManager.getInstance(true);
    }

    @After
    public void tearDown() {
        AdManager.getInstance(false).release();
        server.stop();
    }

    @Test
    public void anInFeedAdShowsAsARowOfTheList() {
        // The column list marks the column as a recommend column with in-feed ads (type 2); the
        // list's first item says the column has ads.
        BeanNewsColumn column = new BeanNewsColumn();
        column.setTid(COLUMN);
        column.setTname(COLUMN);
        column.setTemplate("recommend");
        column.setAd_type(2);
        // Saved, and the cache refreshed, before the screen starts, so ColumnFragmentFactory sees
        // the recommend template and ad type for this tid.
        SelectedColumnDao.saveAllColumns(Collections.singletonList(column));
        NewsColumnModel.refreshColumnCache();

        // The server's next page follows the first one.
        final int[] pages = {0};
        // The counter is an array because the lambda needs an effectively final but mutable value.
        // On the first explore request 0 > 0 is false and the count becomes 1, so the route
        // returns null and the stub's default file answers. From the second request on, 1 > 0
        // holds and the page-two file is served. The && short-circuit means other paths never
        // touch the counter.
        server.addRoute((s, request) -> request.path.equals(EXPLORE) && pages[0]++ > 0
                ? Files.readAllBytes(s.file("app.example", EXPLORE.replace("/new/", "/new/page2/")).toPath()) : null);

        FragmentActivity activity = ListScreens.startColumn(COLUMN);
        final CommonNewsListExtraFragment list = ListScreens.find(activity, CommonNewsListExtraFragment.class);
        // The first page holds three items.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 3);
        // The loading footer asks for the next page, and with it come the page's in-feed ads: the
        // ad's position 2 counts from the start of that page.
        ListScreens.layout(list.getView());
        // Seven items means the second page added four, the ad among them.
        Await.until(() -> list.getNewsListAdapter().getDataCount() == 7);
        // The first page fills indices 0 to 2, so the second page starts at 3 and its second row
        // is index 4.
        AdItemBean ad = (AdItemBean) list.getNewsListAdapter().getItem(4);
        assertEquals("ad-feed-1", ad.getAdId());
        // Laid out again because rows were appended; the holder must be bound to the very bean the
        // adapter returns.
        RecyclerView.ViewHolder row = ListScreens.layout(list.getView())
                .findViewHolderForAdapterPosition(list.getNewsListAdapter().toAdapterPosition(4));
        assertEquals(ad, ((BaseHolder) row).getData());
    }
}
