/*
 * Exercises BaseRequestListFragment through two small subclasses. NewsListFragment builds each
 * page URL from its "list" argument and the page index, parses the page into Page, records every
 * delivery in loads and binds each string into a simple text row. CachedNewsListFragment adds a
 * local page and a cache strategy, both static, which the test sets before showing it. show hosts
 * a fragment in a fresh activity, and shownTexts forces a 1080x1920 layout so the RecyclerView
 * creates its rows before their texts are read. The tests cover paging through the loading footer,
 * pull refresh, empty and error states with retry, and how expiring and keyed cache strategies
 * choose between the local page and the network.
 */
package com.netease.newsreader.newarch.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.ExpiringCacheItem;
import com.netease.newsreader.newarch.base.cache.KeyedCacheItem;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.misc.RefreshTimer;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list screen on BaseRequestListFragment against the stand-in server (data in
 * stubs/server/data/localhost/newarch/base).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestListFragmentTest {

    private static final String HOST = "localhost";
    private static final String BASE = "/newarch/base/";

    /** One page of the list as the server sends it. */
    public static class Page {
        /**
         * The field names match the keys of the page JSON, which ObjectParser fills by class.
         */
        List<String> items;
        boolean more;
    }

    /** Lists the page texts of http://localhost/newarch/base/&lt;list&gt;/&lt;page&gt;.json. */
    public static class NewsListFragment extends BaseRequestListFragment<String, Page, Void> {
        /** What onAdapterDataReady received, "net:" or "local:" and the first item. */
        final List<String> loads = new ArrayList<>();

        @Override
        protected BaseRequest<Page> createRequest(boolean isRefresh) {
            String url = "http://" + HOST + BASE + getArguments().getString("list") + "/" + getPageIndex() + ".json";
            return new BaseRequest<Page>(url).setParser(new ObjectParser<>(Page.class));
        }

        @Override
        protected void onAdapterDataReady(HeaderOnlyAdapter<String, Void> adapter, Page data, boolean isRefresh, boolean isNet) {
            // A null page or a null list is allowed. For a network page the entry becomes
            // "net:Morning headlines", and for an empty page "net:".
            List<String> items = data == null ? null : data.items;
            loads.add((isNet ? "net:" : "local:") + (items == null || items.isEmpty() ? "" : items.get(0)));
            // isRefresh decides between replacing and appending. That is why a pull refresh leaves
            // five rows, not ten.
            adapter.setItems(items, isRefresh);
        }

        @Override
        protected boolean isEmptyData(Page data) {
            // A null page, a null list and an empty list all count as empty, which leads to the
            // empty view, as the "empty" list shows.
            return data == null || data.items == null || data.items.isEmpty();
        }

        @Override
        protected boolean hasMoreData(Page data) {
            // A null page never has more. Otherwise the server's more flag decides whether the
            // footer asks for the next page.
            return data != null && data.more;
        }

        @Override
        protected HeaderOnlyAdapter<String, Void> newAdapter() {
            return new HeaderOnlyAdapter<String, Void>(getRequestManager()) {
                @Override
                public BaseHolder newHolder(GlideRequestManager rm, ViewGroup parent, int viewType) {
                    // Each row uses the platform's simple_list_item_1 layout. shownTexts reads its
                    // text1 view.
                    return new BaseHolder<String>(rm, parent, android.R.layout.simple_list_item_1) {
                        @Override
                        public void bindData(String data) {
                            // The base holder's bindData runs before the text is set on the cached
                            // text view.
                            super.bindData(data);
                            ((TextView) findCachedView(android.R.id.text1)).setText(data);
                        }
                    };
                }
            };
        }
    }

    /** Keeps its last network page as its local cache, under the strategy the test gives it. */
    public static class CachedNewsListFragment extends NewsListFragment {
        /**
         * Both fields are static and shared by every instance. Each test assigns them before
         * calling show, because the fragment reads them during its own loading.
         */
        static Page stored;
        static CacheStrategy strategy;

        @Override
        protected CacheStrategy createCacheStrategy(String cacheKey) {
            return strategy;
        }

        @Override
        public Page loadLocal() {
            // Returns the same page for any cache key. It returns null if the test set no page.
            return stored;
        }
    }

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <F extends NewsListFragment> F show(F fragment, String list) {
        Bundle args = new Bundle();
        args.putString("list", list);
        fragment.setArguments(args);
        // A new activity is created for each call, so fragments from earlier calls stay in their
        // own activities.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // A generated id gives the container a unique id for the fragment transaction.
        root.setId(View.generateViewId());
        activity.setContentView(root, new ViewGroup.LayoutParams(1080, 1920));
        // commitNow creates the fragment's view before show returns, so callers can reach its
        // RecyclerView at once.
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        return fragment;
    }

    private static List<String> shownTexts(NewsListFragment fragment) {
        RecyclerView list = fragment.getRecyclerView();
        // Robolectric does not lay views out by itself. Without this measure and layout pass, the
        // list has no child rows and the result would be empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(android.R.id.text1);
            // Rows without a text1 TextView are skipped, because findViewById returns null there
            // and instanceof is false.
            if (text instanceof TextView) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    private static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view inside a hidden state
        // container counts as not shown.
        return v != null && v.isShown();
    }

    @Test
    public void firstPageShowsThenMorePagesLoadAtTheEndAndPullRefreshStartsOver() {
        final NewsListFragment fragment = show(new NewsListFragment(), "news");
        final List<String> inserted = new ArrayList<>();
        // Records each insertion as "start+count". Page 1's two rows after page 0's three give
        // "3+2".
        fragment.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        // page 0 has more, so the loading footer loads page 1, which has more too; page 2 is empty
        Await.until(() -> server.received(HOST, BASE + "news/2.json").size() == 1 && !fragment.isLoading()
                && !fragment.getAdapter().hasFooter());
        assertEquals(Arrays.asList("Morning headlines", "City council vote", "Weather warning",
                "Local football final", "New library opens"), shownTexts(fragment));
        // page 1's two rows are inserted after page 0's three
        assertTrue(inserted.toString(), inserted.contains("3+2"));
        // Page 0 was requested only once, so loading more did not refetch the first page.
        assertEquals(1, server.received(HOST, BASE + "news/0.json").size());

        // a pull reloads page 0 in place of the list, and the following pages load again
        fragment.onRefreshingChanged(true);
        // After the refresh, page 2 must be fetched a second time, which shows that paging
        // restarted from page 0.
        Await.until(() -> server.received(HOST, BASE + "news/2.json").size() == 2 && !fragment.isLoading()
                && !fragment.getAdapter().hasFooter());
        assertEquals(2, server.received(HOST, BASE + "news/0.json").size());
        // Five rows, not ten, because the refreshed page 0 replaced the list and page 1 was
        // appended to it.
        assertEquals(5, fragment.getAdapter().getDataCount());
        assertEquals("Morning headlines", shownTexts(fragment).get(0));
    }

    @Test
    public void emptyAnswerShowsTheEmptyViewAndAFailureTheErrorView() {
        NewsListFragment empty = show(new NewsListFragment(), "empty");
        // The wait polls for the view with id ajo, because the state views may only be added once
        // the load finishes.
        Await.until(() -> empty.getView().findViewById(R.id.ajo) != null);
        assertTrue(shown(empty.getView(), R.id.ajo));
        assertFalse(shown(empty.getView(), R.id.state_error_view));

        // There are no data files for list "missing", so the first request fails.
        NewsListFragment failing = show(new NewsListFragment(), "missing");
        Await.until(() -> failing.getView().findViewById(R.id.state_error_view) != null);
        assertTrue(shown(failing.getView(), R.id.state_error_view));
        // After the failure, the error view is shown and no rows were added.
        assertTrue(failing.getAdapter().isEmpty());

        // a tap on the error view tries again
        failing.getView().findViewById(R.id.state_error_view).performClick();
        // A second request for page 0 shows that tapping the error view retried the load.
        Await.until(() -> server.received(HOST, BASE + "missing/0.json").size() == 2);
    }

    @Test
    public void freshCacheShowsWithoutNetworkAndKeyedCacheShowsBeforeTheNetworkPage() {
        Page cached = new Page();
        cached.items = Arrays.asList("Cached story");
        // Setting the static page before show makes it what loadLocal returns.
        CachedNewsListFragment.stored = cached;

        // an expiring item that was just refreshed: the cache alone is shown
        RefreshTimer.markRefreshed("cache-test");
        // markRefreshed for the same key just before makes the expiring item count as fresh.
        CachedNewsListFragment.strategy = new ExpiringCacheItem("cache-test");
        // With the fresh expiring item, the fragment shows the cache alone and no network page
        // follows.
        CachedNewsListFragment fresh = show(new CachedNewsListFragment(), "news");
        Await.until(() -> !fresh.loads.isEmpty());
        assertEquals(Arrays.asList("local:Cached story"), fresh.loads);
        assertEquals(Arrays.asList("Cached story"), shownTexts(fresh));
        // The server saw nothing under news/, so this fragment made no network request.
        assertTrue(server.received(HOST, BASE + "news/").isEmpty());

        // a keyed item always refreshes: the cache shows first, then the network page replaces it
        CachedNewsListFragment.strategy = new KeyedCacheItem("cache-test");
        // The keyed item reads the cache and still loads page 0 from the network.
        CachedNewsListFragment keyed = show(new CachedNewsListFragment(), "news");
        Await.until(() -> keyed.loads.contains("net:Morning headlines"));
        // The local page is delivered before the network one.
        assertEquals("local:Cached story", keyed.loads.get(0));
        assertEquals("Morning headlines", shownTexts(keyed).get(0));

        // once expired (the keyed list is closed first, so no later page of it marks the cache
        // fresh again), the cache is not read and the network page comes alone
        keyed.getFragmentManager().beginTransaction().remove(keyed).commitNow();
        // Clearing the refresh mark makes the next expiring item stale.
        RefreshTimer.clearRefresh("cache-test");
        CachedNewsListFragment.strategy = new ExpiringCacheItem("cache-test");
        CachedNewsListFragment stale = show(new CachedNewsListFragment(), "news");
        Await.until(() -> !stale.loads.isEmpty());
        // With a stale cache, the first delivery is the network page, so loadLocal's page is never
        // delivered.
        assertEquals("net:Morning headlines", stale.loads.get(0));
        assertNotNull(stale.getAdapter());
    }
}
