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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page shows the server's hot words, refuses an empty query, offers suggestions while
 * typing and lists the result cards of a search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
        Await.until(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getCount() == 3);

        // an empty query only tells the user to type something
        activity.findViewById(R.id.a_w).performClick();
        assertEquals(activity.getString(R.string.sf),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(server.received("app.example", "/search/comp2").isEmpty());

        ((EditText) activity.findViewById(R.id.search_view_input)).setText("news");
        final RecyclerView suggestions = (RecyclerView) activity.findViewById(R.id.a_y);
        Await.until(() -> suggestions.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.a_w).performClick();
        SearchNewsFragment page = (SearchNewsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final SearchResultListFragment results = (SearchResultListFragment)
                page.getChildFragmentManager().findFragmentById(R.id.aa0);
        Await.until(() -> "Q1".equals(results.getQid()) && results.getAdapter3().getDataCount() > 0);
        // the end of the list asks for the next page from the cursor of the first: the first page's three rows
        // and the next page's one (a slow machine may show both before the first is seen alone)
        Await.until(() -> results.getAdapter3().getDataCount() == 4);
        assertEquals(1, server.received("app.example", "/search/comp2/news/20/C2.html").size());
    }
}
