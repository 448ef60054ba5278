/*
 * For each special news column, ListScreens.startColumn opens the column's screen. The list
 * fragment found there must be of the class expected for that column, and loadsAndOpensFirstRow
 * waits for two rows, taps the first and expects NewsPageActivity to be started. Further tests
 * check the main-top header's 24-hour list, that the house column still receives a city change
 * after its view is rebuilt, the house city bar, the finance quote header and the subs portal
 * row's positions. ListScreens.layout lays a list out so headers and row holders exist before they
 * are read or tapped.
 */
package com.netease.newsreader.newarch.news.list;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.NewsItemBean;

import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.blog.NewarchBlogListFragment;
import com.netease.newsreader.newarch.news.list.entertainment.EntertainmentListFragment;
import com.netease.newsreader.newarch.news.list.film.FilmSongListFragment;
import com.netease.newsreader.newarch.news.list.finance.NewarchFinanceListFragment;
import com.netease.newsreader.newarch.news.list.home.NewarchHomeListFragment;
import com.netease.newsreader.newarch.news.list.hot.HotReadListFragment;
import com.netease.newsreader.newarch.news.list.house.NewarchHouseListFragment;
import com.netease.newsreader.newarch.news.list.maintop.MainTopNews24ListFragment;
import com.netease.newsreader.newarch.news.list.maintop.MainTopNewsListFragment;
import com.netease.newsreader.newarch.news.list.subs.NtesSubsListFragment;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.city.NewarchSelectCityFragment;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.news.list.other.finance.FinanceWebFragment;
import com.netease.util.fragment.FragmentIntentFactory;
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
import static org.robolectric.Shadows.shadowOf;

/** The special columns, each as ColumnFragmentFactory gives it, load their lists and open a tapped item. */
@RunWith(RobolectricTestRunner.class)
public class SpecialColumnsTest {

    /**
     * A fresh LocalServer proxy is started for each test in setUp and stopped in tearDown.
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
    public void eachSpecialColumnLoadsItsListAndOpensAnItem() {
        // Pairs each column id with the exact fragment class expected for it. MAIN_TOP_NEWS comes
        // last, and the code after the loop depends on that, since it reuses the last activity and
        // list.
        Object[][] columns = {
                {NewsColumnModel.HOUSE, NewarchHouseListFragment.class},
                {NewsColumnModel.AUTOMOBILE, NewarchCarListFragment.class},
                {NewsColumnModel.FINANCE, NewarchFinanceListFragment.class},
                {NewsColumnModel.ENTERTAINMENT, EntertainmentListFragment.class},
                {NewsColumnModel.FILMSONGS, FilmSongListFragment.class},
                {NewsColumnModel.BLOG, NewarchBlogListFragment.class},
                {NewsColumnModel.RECOMMEND, HotReadListFragment.class},
                {NewsColumnModel.SUBS, NtesSubsListFragment.class},
                {NewsColumnModel.HOME, NewarchHomeListFragment.class},
                {NewsColumnModel.MAIN_TOP_NEWS, MainTopNewsListFragment.class}};
        // These start as null and are reassigned for each column. After the loop they hold the
        // main-top column's screen.
        FragmentActivity activity = null;
        NewarchNewsListFragment list = null;
        for (Object[] column : columns) {
            activity = ListScreens.startColumn((String) column[0]);
            list = ListScreens.find(activity, NewarchNewsListFragment.class);
            // Compares exact classes, so a subclass of the expected fragment would fail.
            assertEquals(column[1], list.getClass());
            loadsAndOpensFirstRow(activity, list);
            if (list instanceof HotReadListFragment) {
                // 推荐's next page, past its two rows, is empty: the footer says so, not a failed load.
                final NewarchNewsListFragment recommend = list;
                // Only for HotReadListFragment: the test waits until the footer data is no longer
                // 0, then requires exactly 2.
                Await.until(() -> !Integer.valueOf(0).equals(recommend.getNewsListAdapter().getFooterData()));
                assertEquals(Integer.valueOf(2), recommend.getNewsListAdapter().getFooterData());
            }
        }

        // The main-top column's board above its list opens the 24-hour news, a list of its own.
        list.getHeaderHolder().itemView.performClick();
        // Starts the activity that the header tap requested, so its list can be checked the same
        // way.
        FragmentActivity day = ListScreens.start(shadowOf(activity).getNextStartedActivity());
        loadsAndOpensFirstRow(day, ListScreens.find(day, MainTopNews24ListFragment.class));
    }

    @Test
    public void houseColumnFollowsACityChosenAfterItsViewWasRebuilt() {
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.HOUSE);
        NewarchHouseListFragment list = ListScreens.find(activity, NewarchHouseListFragment.class);
        // Detaching and re-attaching the fragment destroys and rebuilds its view while the
        // fragment instance stays the same.
        activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();

        // The city change is checked right after notifyHouseCityChanged, without waiting, so it
        // must reach the rebuilt fragment synchronously.
        CityManager.notifyHouseCityChanged("浙江", "杭州");
        assertEquals("杭州", list.city);
    }

    @Test
    public void houseColumnCityBarOpensTheHouseCityChoice() {
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.HOUSE);
        final NewarchHouseListFragment list = ListScreens.find(activity, NewarchHouseListFragment.class);
        // The header holder exists only after layout, so the wait repeats the layout until it
        // does.
        Await.until(() -> ListScreens.layout(list.getView()) != null && list.getHeaderHolder() != null);

        // The click goes to the view with id f4 in the house header.
        list.getHeaderHolder().itemView.findViewById(R.id.f4).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The started intent names NewarchSelectCityFragment and carries args_from_house set to
        // true in its fragment arguments.
        assertEquals(NewarchSelectCityFragment.class.getName(), opened.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        assertTrue(opened.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getBoolean("args_from_house"));
    }

    @Test
    public void financeColumnShowsQuotesThatOpenTheFinancePage() {
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.FINANCE);
        final NewarchFinanceListFragment list = ListScreens.find(activity, NewarchFinanceListFragment.class);
        // The wait lays the header out on every check until the first quote row exists and its w9
        // text reads Index A.
        Await.until(() -> quoteRow(list) != null
                && "Index A".equals(((TextView) quoteRow(list).findViewById(R.id.w9)).getText().toString()));
        View second = list.getHeaderHolder().itemView.findViewById(R.id.s0);
        // The second quote, under id s0, must show -20.10 in its wa view.
        assertEquals("-20.10", ((TextView) second.findViewById(R.id.wa)).getText().toString());

        quoteRow(list).performClick();
        // The page started by the tap hosts FinanceWebFragment, and the web view must have loaded
        // the quote's address.
        FragmentActivity page = ListScreens.start(shadowOf(activity).getNextStartedActivity());
        FinanceWebFragment web = ListScreens.find(page, FinanceWebFragment.class);
        assertEquals("http://finance.example/stock/quote/indexa.html", shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void subsPortalRowKeepsEachEntryInItsPlaceAroundAMissingOne() {
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.SUBS);
        final NtesSubsListFragment list = ListScreens.find(activity, NtesSubsListFragment.class);
        Await.until(() -> ListScreens.layout(list.getView()) != null && list.getHeaderHolder() != null);
        // The subs column's header holder must be a WapPortalHolder, or the cast fails.
        WapPortalHolder<?> portals = (WapPortalHolder<?>) list.getHeaderHolder();
        NewsItemBean.WapPortalEntity last = new NewsItemBean.WapPortalEntity();
        last.setTitle("Last");

        // four entries, the first missing: the row is rebuilt for four and the last shows fourth
        portals.bindPortalEntities(new NewsItemBean.WapPortalEntity[]{null, null, null, last});
        // Binding four entries with the first three null must still give four children, with the
        // last entry in the fourth place.
        ViewGroup row = (ViewGroup) portals.itemView.findViewById(R.id.ao0);
        assertEquals(4, row.getChildCount());
        assertEquals("Last", ((TextView) row.getChildAt(3).findViewById(R.id.any)).getText().toString());
    }

    /**
     * Lays the list out on each call and returns null while the header holder is missing, so Await
     * can poll it safely.
     */
    private static View quoteRow(NewarchFinanceListFragment list) {
        ListScreens.layout(list.getView());
        return list.getHeaderHolder() == null ? null : list.getHeaderHolder().itemView.findViewById(R.id.rz);
    }

    private static void loadsAndOpensFirstRow(FragmentActivity activity, final NewarchNewsListFragment list) {
        // Every column's data gives two rows, and this count is what all columns are expected to
        // load.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 2);
        // toAdapterPosition maps data position 0 past any header. Layout is run first so a holder
        // exists at that position.
        ListScreens.layout(list.getView()).findViewHolderForAdapterPosition(list.getNewsListAdapter().toAdapterPosition(0))
                .itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The tap on the first row must start NewsPageActivity.
        assertEquals(NewsPageActivity.class.getName(), opened.getComponent().getClassName());
    }
}
