/*
 * Starts a general column under Robolectric against the stub server and checks paging,
 * pull-to-refresh and item routing. The first test waits for the first page, lays the list out so
 * the footer fetches the next page, then adds a route that serves a refreshed first page and
 * triggers a refresh. The second test clicks the first five rows in turn and compares each started
 * screen with the expected kind. setUp and tearDown start and stop a fresh server around each
 * test, so the route added in the first test does not reach the second.
 */
package com.netease.newsreader.newarch.news.list;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.live.studio.LiveStudioFragment;
import com.netease.newsreader.newarch.news.special.SpecialNewsListFragment;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.nr.biz.video.VideoDetailsImmersiveFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A general column: pull to refresh, more pages, and each kind of item opened through NewsRouter. */
@RunWith(RobolectricTestRunner.class)
public class GeneralFeedTest {

    private static final String COLUMN = "T1348649654285";
    /**
     * The refreshed file's path is made by replacing "0-20" with "refreshed/0-20", so this path
     * must contain that text.
     */
    private static final String FIRST_PAGE = "/nc/article/list/" + COLUMN + "/0-20.html";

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
    public void pullToRefreshPutsNewItemsOnTopAndMorePagesAppend() {
        FragmentActivity activity = ListScreens.startColumn(COLUMN);
        final CommonNewsListExtraFragment list = ListScreens.find(activity, CommonNewsListExtraFragment.class);
        // The first page holds five items.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 5);
        // The loading footer at the end of the list asks for the next page, which is appended.
        ListScreens.layout(list.getView());
        // One appended item brings the count from 5 to 6, which puts KIND000006 at index 5.
        Await.until(() -> list.getNewsListAdapter().getDataCount() == 6);
        assertEquals("KIND000001", docid(list, 0));
        assertEquals("KIND000006", docid(list, 5));

        // The server now has a newer item.
        server.addRoute((s, request) -> request.path.equals(FIRST_PAGE)
                ? Files.readAllBytes(s.file("app.example", FIRST_PAGE.replace("0-20", "refreshed/0-20")).toPath()) : null);
        // The pull indicator, pulled past its threshold, tells the list to refresh.
        list.onRefreshingChanged(true);
        // The newer item must land at index 0 and the old first item move to index 1, so the
        // refresh prepends rather than replacing the list.
        Await.until(() -> "KIND000010".equals(docid(list, 0)));
        assertEquals("KIND000001", docid(list, 1));
    }

    @Test
    public void eachKindOfItemOpensItsScreen() {
        FragmentActivity activity = ListScreens.startColumn(COLUMN);
        final CommonNewsListExtraFragment list = ListScreens.find(activity, CommonNewsListExtraFragment.class);
        // At least five, so the test passes whether or not the next page has been appended yet.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() >= 5);
        // Article, picture set, video, special and live rows, in the order of the server's list.
        String[] screens = {NewsPageActivity.class.getName(), PicShowFragment.class.getName(),
                VideoDetailsImmersiveFragment.class.getName(), SpecialNewsListFragment.class.getName(),
                LiveStudioFragment.class.getName()};
        // getNextStartedActivity removes the intent it returns, so each iteration reads the intent
        // started by its own row's click.
        for (int i = 0; i < screens.length; i++) {
            ListScreens.layout(list.getView()).findViewHolderForAdapterPosition(list.getNewsListAdapter().toAdapterPosition(i))
                    .itemView.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            String fragment = opened.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME);
            // Fragment screens carry their class in the fragment-name extra; the article screen is
            // an activity of its own, so when the extra is absent the component class is compared
            // instead.
            assertEquals(screens[i], fragment != null ? fragment : opened.getComponent().getClassName());
        }
    }

    private static String docid(CommonNewsListExtraFragment list, int i) {
        // Throws ClassCastException if row i is not a NewsItemBean.
        return ((NewsItemBean) list.getNewsListAdapter().getItem(i)).getDocid();
    }
}
