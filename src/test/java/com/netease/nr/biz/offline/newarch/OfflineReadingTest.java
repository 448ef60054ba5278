/*
 * Drives offline reading end to end under Robolectric, with a local proxy server answering the
 * app's requests. setUp starts the server and reports a connected wifi network before each test.
 * The first test opens the offline home page, runs the service it starts, checks the kinds of the
 * listed items and then reads one column with the network off. The second test works on the
 * stored-news DAO alone, with no server or screen involved.
 */
package com.netease.nr.biz.offline.newarch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.netease.newsreader.newarch.news.detailpage.DetailPageHelper;
import com.netease.newsreader.newarch.news.detailpage.bean.DetailPageBean;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.offline.newarch.detail.OfflineDetailFragment;
import com.netease.nr.biz.offline.newarch.home.OfflineFooterBean;
import com.netease.nr.biz.offline.newarch.home.OfflineFragment;
import com.netease.nr.biz.offline.newarch.home.OfflineHeaderBean;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsBean;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsDao;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline reading: on wifi the empty offline page starts the download of its columns; the news whose pages could be
 * fetched are stored, listed by column, and a column's list and its pages read without the network.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineReadingTest {

    /**
     * Started before each test and stopped after it, so requests counted in one test never include
     * another test's.
     */
    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        // Every test starts online on wifi, and the download in the first test depends on it.
        network(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passing false sets the active network info to null rather than to a disconnected network, so
     * code that asks for the active network gets none at all.
     */
    private void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the activity through its full setup and looks the fragment up by tag. The unchecked
     * cast lets callers assign the result to the fragment type they expect, so a wrong tag gives
     * null and a wrong type fails only at the assignment.
     */
    private static <T> T fragment(Intent intent, String tag) {
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Labels each item by its class, so a whole list can be compared as one string; for example
     * header, news, news, footer gives [column, news, news, more]. An unknown item becomes "?"
     * instead of being skipped.
     */
    private static List<String> kinds(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            titles.add(item instanceof OfflineNewsBean ? "news"
                    : item instanceof OfflineHeaderBean ? "column"
                    : item instanceof OfflineFooterBean ? "more" : "?");
        }
        return titles;
    }

    @Test
    public void columnsAreDownloadedListedAndReadOffline() {
        OfflineFragment home = fragment(FragmentIntentFactory.createIntent(app, OfflineFragment.class.getName(),
                "OfflineFragment", new Bundle()), "OfflineFragment");

        // nothing stored yet: the download popup starts the offline service
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        // This consumes the intent the peek above saw. The service is then built and started by
        // hand, because Robolectric only records started services and does not run them.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OfflineService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(OfflineService.class, start).create().startCommand(0, 1);
        Await.until(() -> home.getAdapter().getItems().size() > 0);

        // 军事 has no news on the server; the sports news without a page is not kept
        assertEquals("[column, news, news, more, column, news, more]",
                kinds(home.getAdapter().getItems()).toString());
        // Three list requests reached the server although only two columns are listed, so a column
        // that is fetched without news gets no header.
        assertEquals(3, server.received("app.example", "/nc/article/offline/list/").size());

        // without the network the "more" of a column opens its stored list, and its pages read from the store
        network(false);
        // Index 3 is the first column's footer in the order asserted above, so any change in that
        // order moves this index.
        home.onItemClick(null, (OfflineFooterBean) home.getAdapter().getItems().get(3));
        Intent more = shadowOf(home.getActivity()).getNextStartedActivity();
        OfflineDetailFragment column = fragment(more, "OfflineDetailFragment");
        // The first column showed two news on the home page, so its stored list must hold the same
        // two.
        Await.until(() -> column.getAdapter().getItems().size() == 2);
        for (Object item : column.getAdapter().getItems()) {
            OfflineNewsBean news = (OfflineNewsBean) item;
            // With the network off, each page has to load by its doc id from the store, and the
            // matching title ties the page to its news.
            DetailPageBean page = DetailPageHelper.loadDetailPage(app, news.getDocId(), null, "news_detail_offline");
            assertEquals(news.getTitle(), page.getNewsPageBean().getTitle());
        }
    }

    @Test
    public void aFullColumnGivesUpItsOldestNews() {
        // Three news of column T1 with update times 1000, 2000 and 3000, so DOC1 is the oldest and
        // DOC3 the newest.
        List<OfflineNewsBean> stored = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            OfflineNewsBean news = new OfflineNewsBean();
            news.setTitle("title " + i);
            news.setDocId("DOC" + i);
            news.setColumnId("T1");
            news.setUpdateTime(1000L * i);
            stored.add(news);
        }
        OfflineNewsDao.insertAll(stored);

        // the pages removed are those of the rows removed: the oldest
        assertEquals(Arrays.asList("DOC1"), OfflineNewsDao.queryTitles("T1", 1));
        // Deleting one oldest row of T1 leaves DOC3 and DOC2, which queryByColumn (limit 10)
        // returns newest first.
        OfflineNewsDao.deleteOldest("T1", 1);
        List<String> left = new ArrayList<>();
        for (OfflineNewsBean news : OfflineNewsDao.queryByColumn("T1", 10)) {
            left.add(news.getDocId());
        }
        assertEquals(Arrays.asList("DOC3", "DOC2"), left);
    }
}
