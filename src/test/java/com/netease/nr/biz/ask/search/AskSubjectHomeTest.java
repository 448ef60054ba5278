/*
 * Robolectric tests for the ask and subject category home screens, run against a local proxy
 * server with a reader logged in. Each test opens a home through NewsRouter and builds
 * SingleFragmentActivity from the recorded intent. It then finds child list fragments by tag and
 * polls their adapters. The ask test also clicks the follow control in the first row and checks
 * the request body. The subject test types into the search box and waits for the search result
 * fragment.
 */
package com.netease.nr.biz.ask.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.ask.search.bean.AskSubjectCategoryBean;
import com.netease.nr.biz.ask.search.bean.SubjectSearchResultBean;
import com.netease.nr.biz.pc.account.AccountModel;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ask home lists the experts by category and an expert is followed from its row; the subject home lists
 * the subjects by category and its search box finds subjects.
 */
@RunWith(RobolectricTestRunner.class)
public class AskSubjectHomeTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader1@example.com", "token1", "mail");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    /**
     * Precondition: a NewsRouter call has just started the activity; its recorded intent is the
     * one built here.
     */
    private static SingleFragmentActivity start() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    /**
     * Polls until a fragment with the tag is attached, then casts it. The item type T comes only
     * from the caller's declared variable, so the cast is unchecked and a wrong T fails only when
     * an item is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> BaseRequestListFragment<T, ?, ?> child(SingleFragmentActivity activity, String tag) {
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (BaseRequestListFragment<T, ?, ?>) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree, the view itself
     * included, or null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theAskHomeListsExpertsByCategoryAndOneIsFollowed() {
        NewsRouter.openAskCategoryHome(RuntimeEnvironment.getApplication());
        SingleFragmentActivity activity = start();
        BaseRequestListFragment<AskSubjectCategoryBean.DataBean.ListBean, ?, ?> list = child(activity, "category_list_fragment");
        // Both categories must be loaded before the separate ListView R.id.aff is checked, which
        // is expected to show the same two entries.
        Await.until(() -> list.getAdapter().getDataCount() == 2);
        assertEquals(2, ((ListView) list.getView().findViewById(R.id.aff)).getAdapter().getCount());
        assertEquals("Li Ming", list.getAdapter().getItem(0).getName());
        // whether the reader is an expert is asked under the reader's passport
        Await.until(() -> !server.received("app.example", "/newstopic/user/isSpecialist.html").isEmpty());
        // The '@' of the passport is URL-encoded as %40 in the query.
        assertTrue(server.received("app.example", "/newstopic/user/isSpecialist.html").get(0).query
                .contains("passport=reader1%40example.com"));

        RecyclerView rows = findList(list.getView());
        // Row views are bound after layout, so the test waits until a holder exists for position 0
        // before clicking its R.id.xj control.
        Await.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.xj).performClick();
        Await.until(() -> !server.received("app.example", "/newstopic/follow.html").isEmpty());
        // The follow request carries the expert id in its form body, not in the query.
        assertTrue(server.received("app.example", "/newstopic/follow.html").get(0).body.contains("id=EX1"));
    }

    @Test
    public void theSubjectHomeListsSubjectsAndItsSearchFindsThem() {
        NewsRouter.openSubjectCategoryHome(RuntimeEnvironment.getApplication());
        SingleFragmentActivity activity = start();
        BaseRequestListFragment<AskSubjectCategoryBean.DataBean.ListBean, ?, ?> list = child(activity, "category_list_fragment");
        Await.until(() -> list.getAdapter().getDataCount() == 2);
        assertEquals("City parks", list.getAdapter().getItem(0).getName());

        ((EditText) activity.findViewById(R.id.k1).findViewById(R.id.afr)).setText("park");
        BaseRequestListFragment<SubjectSearchResultBean.SearchResultEntity.ResultEntity, ?, ?> search =
                child(activity, "search_result_fragment");
        // The result fragment may be attached before its adapter exists, so the adapter is checked
        // for null before its count.
        Await.until(() -> search.getAdapter() != null && search.getAdapter().getDataCount() == 1);
        assertEquals("SJ1", search.getAdapter().getItem(0).getId());
    }
}
