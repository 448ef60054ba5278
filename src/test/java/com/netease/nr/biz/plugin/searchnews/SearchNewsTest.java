/*
 * Drives the search page, a SearchNewsFragment hosted in a SingleFragmentActivity, against a
 * LocalServer started as a proxy, and polls with Await because every load is asynchronous. One
 * activity goes through an empty-query click, a query that matches and one that matches nothing,
 * in that order. The server's recorded requests show which searches were actually sent. setUp must
 * run before the activity is built so requests reach the server and see a connected network, and
 * tearDown stops the server so the next test starts a fresh one.
 */
package com.netease.nr.biz.plugin.searchnews;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.plugin.searchnews.bean.SearchNewsBean;
import com.netease.nr.biz.plugin.searchnews.newsearch.SearchNewsFragment;
import com.netease.nr.biz.plugin.searchnews.newsearch.SearchResultListFragment;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page shows the server's hot words, refuses an empty query, offers suggestions while
 * typing, lists the result cards of a search and shows no rows for a word nothing holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsTest {

    /**
     * Created per test in setUp; received(host, path) returns the requests it recorded for that
     * host and path.
     */
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the connectivity shadow report a connected Wi-Fi network, so code under test that
        // checks connectivity sees one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hotWordsSuggestionsAndResults() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                SearchNewsFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        final AbsListView hotWords = (AbsListView) activity.findViewById(R.id.search_hot_list);
        // The adapter is set only once the hot words arrive, so the null check must come before
        // getCount; the page is ready when the count is three.
        Await.until(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getCount() == 3);

        // an empty query only tells the user to type something
        activity.findViewById(R.id.a_w).performClick();
        assertEquals(activity.getString(R.string.sf),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // No request was recorded for the search path, so the empty query was turned away before
        // any network call.
        assertTrue(server.received("app.example", "/search/comp2").isEmpty());

        // suggestions and results are the stand-in's articles whose titles hold the word
        final EditText input = (EditText) activity.findViewById(R.id.search_view_input);
        input.setText("train");
        final RecyclerView suggestions = (RecyclerView) activity.findViewById(R.id.a_y);
        // Suggestions are fetched after the text changes, so the count is polled; two rows are
        // expected for "train".
        Await.until(() -> suggestions.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.a_w).performClick();
        // Relies on the search page being the first fragment in the activity's manager; the result
        // list is its child fragment aa0.
        SearchNewsFragment page = (SearchNewsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final SearchResultListFragment results = (SearchResultListFragment)
                page.getChildFragmentManager().findFragmentById(R.id.aa0);
        // qid stays empty until the first result response is bound, so a non-empty qid marks the
        // end of that load.
        Await.until(() -> !results.getQid().isEmpty());
        assertEquals(Arrays.asList("BLOG000002", "DOC0000002"), docids(results));
        // both fit on the first page: no next page is asked for
        assertFalse(results.getAdapter().hasFooter());

        // a word that no title holds: no suggestions, then no rows, no load failure and no next page
        input.setText("zebra");
        Await.until(() -> suggestions.getAdapter().getItemCount() == 0);
        // The qid is taken before the click because the adapter still holds the two earlier rows;
        // only a changed qid shows that the "zebra" response has been bound.
        final String qid = results.getQid();
        activity.findViewById(R.id.a_w).performClick();
        Await.until(() -> !qid.equals(results.getQid()));
        assertEquals(0, results.getAdapter().getDataCount());
        assertFalse(results.getAdapter().hasFooter());
        assertNull(results.getView().findViewById(R.id.state_error_view));
        // Exactly one request for "zebra" means there was one search, with no retry and no
        // next-page request.
        assertEquals(1, server.received("app.example", "/search/comp2/zebra/").size());
    }

    /**
     * Collects the docids of the adapter's ResultEntity items in adapter order and skips items of
     * any other type; the assertEquals above depends on that order.
     */
    private static List<String> docids(SearchResultListFragment results) {
        List<String> ids = new ArrayList<>();
        for (Object item : results.getAdapter().getItems()) {
            if (item instanceof SearchNewsBean.ResultEntity) {
                ids.add(((SearchNewsBean.ResultEntity) item).getDocid());
            }
        }
        return ids;
    }
}
