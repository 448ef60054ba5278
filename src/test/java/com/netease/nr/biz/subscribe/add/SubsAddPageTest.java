/*
 * Opens the add-subscription page through NewsRouter and walks it. The category list fragment
 * fills from the server, a category click loads that category's sources, and typing in the search
 * box brings up a search result fragment. child waits for a fragment with the given tag to be
 * attached and casts it to the list type whose adapter the test reads. Each step is polled with
 * Await, and the server's recorded requests confirm which path and query each step used.
 */
package com.netease.nr.biz.subscribe.add;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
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

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a source to add: the page lists the categories and the recommended sources, a category shows its own
 * sources, and the search box finds sources by name (none for a word no name holds).
 */
@RunWith(RobolectricTestRunner.class)
public class SubsAddPageTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static BaseRequestListFragment<AddSubsListBean, ?, ?> child(SingleFragmentActivity activity, String tag) {
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (BaseRequestListFragment<AddSubsListBean, ?, ?>) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aCategoryShowsItsSourcesAndTheSearchFindsOne() {
        NewsRouter.openNtesSubsCategory(RuntimeEnvironment.getApplication(), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        BaseRequestListFragment<AddSubsListBean, ?, ?> list = child(activity, "category_list_fragment");
        // The two recommended sources arrive first, the first named Food Notes.
        Await.until(() -> list.getAdapter().getDataCount() == 2);
        assertEquals("Food Notes", list.getAdapter().getItem(0).getTname());

        // The categories ListView is found inside the list fragment's own view.
        ListView categories = (ListView) list.getView().findViewById(R.id.aff);
        assertEquals(2, categories.getAdapter().getCount());
        // Builds a row view for position 1 and clicks it, passing the position as the id; the
        // adapter must already hold two rows.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        Await.until(() -> list.getAdapter().getDataCount() == 1 && "T2".equals(list.getAdapter().getItem(0).getTid()));
        // Exactly one request to the C7 category path, so row 1 maps to that category.
        assertEquals(1, server.received("app.example", "/nc/topicset/v6/android/C7/0-20.html").size());

        ((EditText) activity.findViewById(R.id.k1).findViewById(R.id.afr)).setText("tech");
        BaseRequestListFragment<AddSubsListBean, ?, ?> search = child(activity, "search_result_fragment");
        Await.until(() -> search.getAdapter() != null && search.getAdapter().getDataCount() == 1);
        assertEquals("Tech Daily", search.getAdapter().getItem(0).getTname());
        // The keyword travels in the query string of the search path.
        assertTrue(server.received("app.example", "/nc/topicset/v5/searchByPage/android/0-20.html").get(0).query
                .contains("keyword=tech"));

        ((EditText) activity.findViewById(R.id.k1).findViewById(R.id.afr)).setText("zzzz");
        ArrayList<View> empty = new ArrayList<>();
        // Waits for either the empty message formatted with the word or any data, so an unexpected
        // result ends the wait and fails the assertion below instead of polling on.
        Await.until(() -> {
            search.getView().findViewsWithText(empty, activity.getString(R.string.sw, "zzzz"), View.FIND_VIEWS_WITH_TEXT);
            return !empty.isEmpty() || search.getAdapter().getDataCount() > 0;
        });
        assertEquals(0, search.getAdapter().getDataCount());
    }
}
