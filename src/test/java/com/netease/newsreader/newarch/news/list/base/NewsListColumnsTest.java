/*
 * Robolectric tests that open each kind of news column fragment in an activity, let it load
 * through the LocalServer started before each test, and check what the list shows and what a tap
 * starts. The static helpers share one path: start builds a FragmentIntentFactory intent and an
 * activity from the class its component names, find picks the column fragment out of that
 * activity, layout measures and lays out the first RecyclerView in the fragment's view, and
 * holderAt maps a data index through the adapter to a bound holder. Holders exist only after a
 * layout pass, so each holderAt call follows a layout call on the same list. loadToEnd reuses
 * layout to reach the list's footer and then checks which page was asked for. The tag test binds a
 * TagsView directly and uses neither an activity nor the server.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.PlainItemHolder;
import com.netease.newsreader.newarch.base.holder.SingleImageHolder;
import com.netease.newsreader.newarch.base.holder.ThreePicsHolder;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.ListScreens;
import com.netease.newsreader.newarch.news.list.csl.NewarchCSLListFragment;
import com.netease.newsreader.newarch.news.list.gov.NewarchGovAffairsListFragment;
import com.netease.newsreader.newarch.news.list.headline.NewarchHeadlineNewsListFragment;
import com.netease.newsreader.newarch.news.list.local.LocalNewsListFragment;
import com.netease.newsreader.newarch.news.list.segment.SegmentListFragment;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentHolder;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentImgHolder;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentVideoHolder;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.CityTable;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.city.NewarchSelectCityFragment;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News columns load their lists from the server, bind each item type to its holder and open a
 * tapped item.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListColumnsTest {

    /**
     * One server per test: setUp replaces it and tearDown stops it, and the tests ask it through
     * received which paths were requested.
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
    public void generalColumnShowsEachTypeLoadsMoreAndOpensAnArticle() {
        // start puts the column id into both the columnId and columnName arguments, so one string
        // picks the column.
        FragmentActivity activity = start(CommonNewsListExtraFragment.class, "T1348649580692");
        final CommonNewsListExtraFragment list = find(activity, CommonNewsListExtraFragment.class);
        // The null check comes first and short-circuits, so getDataCount is never called before
        // the fragment has made its adapter; 3 is the size of the first page.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 3);

        // Without this measure and layout pass the RecyclerView has bound no holders and holderAt
        // would return null for every position.
        RecyclerView recycler = layout(list.getView());
        // Positions are data indexes that holderAt turns into adapter positions, so rows the
        // adapter adds in front of the data do not shift these checks.
        assertTrue(holderAt(recycler, list, 0) instanceof PlainItemHolder);
        assertTrue(holderAt(recycler, list, 1) instanceof SingleImageHolder);
        assertTrue(holderAt(recycler, list, 2) instanceof ThreePicsHolder);

        // The loading footer at the end of the list asks for the next page, which is appended.
        Await.until(() -> list.getNewsListAdapter().getDataCount() == 4);
        // Data index 3 is the first item of the appended page: the first page held indexes 0 to 2.
        assertEquals("TECH000004", ((NewsItemBean) list.getNewsListAdapter().getItem(3)).getDocid());
        // The second page's path ends in 20-20 and the third's, below, in 40-20, so the first
        // number moves on by 20 for each page.
        assertTrue(server.received("app.example", "/nc/article/list/T1348649580692/20-20.html").size() > 0);
        // The page after it is past the end of the list: the list ends without a load failure.
        loadToEnd(list, "/nc/article/list/T1348649580692/40-20.html");
        // Still 4: the page past the end added no items.
        assertEquals(4, list.getNewsListAdapter().getDataCount());

        // Lays out again because appending the item and dropping the footer changed the adapter
        // since the last pass, so earlier holders may no longer match their positions.
        holderAt(layout(list.getView()), list, 1).itemView.performClick();
        // getNextStartedActivity hands back the most recently recorded start and takes it off the
        // shadow's queue, so each check sees only the intent its own click produced.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void headlineColumnLoadsAndOpensAnArticle() {
        FragmentActivity activity = start(NewarchHeadlineNewsListFragment.class, "T1348647909107");
        final NewarchHeadlineNewsListFragment list = find(activity, NewarchHeadlineNewsListFragment.class);
        // A column with a head shows its first item in the header instead of the list.
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() >= 4);

        // Data index 0 is the first row of the list itself, after the item the header took.
        holderAt(layout(list.getView()), list, 0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void localColumnLoadsTheChosenCityAndOpensAnItem() {
        // The city is saved and chosen before the activity starts, so both are in place when the
        // fragment first loads.
        CityTable.saveCities(Collections.singletonList(new BeanCity("浙江", "杭州", "330100")));
        CityManager.setLocalCity("浙江", "杭州", "330100");
        FragmentActivity activity = start(LocalNewsListFragment.class, "T1351840906470");
        final LocalNewsListFragment list = find(activity, LocalNewsListFragment.class);
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 2);
        assertEquals("LOC0000001", ((NewsItemBean) list.getNewsListAdapter().getItem(0)).getDocid());
        // The next page's path carries 330100, the code of the city chosen above, which shows the
        // list is asked for by that city.
        loadToEnd(list, "/nc/article/districtcode/local/330100/20-20.html");
        // the city bar in the header opens the city choice
        list.getHeaderHolder().itemView.findViewById(R.id.f4).performClick();
        // A FragmentIntentFactory intent names the fragment it opens in its KEY_FRAGMENT_NAME
        // extra, so the check reads that extra rather than the component.
        assertEquals(NewarchSelectCityFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));

        // The city click's intent was already taken off the queue above, so the next started
        // activity here is the one this tap starts.
        holderAt(layout(list.getView()), list, 0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void leagueColumnLoadsItsListToTheEndAndOpensAnArticle() {
        // ColumnFragmentFactory opens the league list for the column.
        FragmentActivity activity = ListScreens.startColumn(NewsColumnModel.MILITARY);
        // find throws an AssertionError if the column opened any other fragment type.
        final NewarchCSLListFragment list = find(activity, NewarchCSLListFragment.class);
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 2);
        assertEquals("CSL0000001", ((NewsItemBean) list.getNewsListAdapter().getItem(0)).getDocid());
        // the race portal shows the next match of the league's schedule
        Await.until(() -> {
            // findViewById returns null while the portal view is not yet in the laid-out list,
            // which the check treats as not yet done.
            TextView race = (TextView) layout(list.getView()).findViewById(R.id.ar1);
            return race != null && "Hill VS Lake".equals(race.getText().toString());
        });
        loadToEnd(list, "/nc/article/list/T1348649503389/20-20.html");

        holderAt(layout(list.getView()), list, 0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void govColumnLoadsItsListAndOpensAnItem() {
        FragmentActivity activity = start(NewarchGovAffairsListFragment.class, "T1414142214384");
        final NewarchGovAffairsListFragment list = find(activity, NewarchGovAffairsListFragment.class);
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() >= 2);

        // The same laid-out recycler serves the holder lookup just below.
        RecyclerView recycler = layout(list.getView());
        holderAt(recycler, list, 0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void govColumnEndsItsListOnAnEmptyPage() {
        // Builds the intent by hand instead of calling start so the ActivityController is kept and
        // the activity can be driven through pause, stop and destroy at the end.
        Bundle args = new Bundle();
        args.putString("columnId", "T1414142214384");
        args.putString("columnName", "T1414142214384");
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                NewarchGovAffairsListFragment.class.getName(), "NewarchGovAffairsListFragment", args);
        // setup runs the activity through create, start and resume, and visible attaches its
        // window so its views can be measured.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(resolve(intent), intent).setup().visible();
        final NewarchGovAffairsListFragment list = find(controller.get(), NewarchGovAffairsListFragment.class);
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() >= 2);
        // The page after the last one is empty: the list ends there.
        loadToEnd(list, "/nc/article/list/T1414142214384/20-20.html");
        // The lifecycle is run down after the list has ended, so the fragment's teardown runs on a
        // list in that state.
        controller.pause().stop().destroy();
    }

    @Test
    public void jokesColumnShowsTextPictureAndVideoJokesAndCountsAnUpVote() {
        FragmentActivity activity = start(SegmentListFragment.class, "T1456112189138");
        final SegmentListFragment list = find(activity, SegmentListFragment.class);
        Await.until(() -> list.getNewsListAdapter() != null && list.getNewsListAdapter().getDataCount() == 3);

        RecyclerView recycler = layout(list.getView());
        RecyclerView.ViewHolder text = holderAt(recycler, list, 0);
        // Compares the exact class: a subclass of SegmentHolder at index 0 would fail here, where
        // instanceof would pass.
        assertTrue(text.getClass() == SegmentHolder.class);
        assertTrue(holderAt(recycler, list, 1) instanceof SegmentImgHolder);
        assertTrue(holderAt(recycler, list, 2) instanceof SegmentVideoHolder);

        // The bean is taken before the taps so the same object is read after each of them.
        NewsItemBean joke = (NewsItemBean) list.getNewsListAdapter().getItem(0);
        text.itemView.findViewById(R.id.eh).performClick();
        // One tap leaves the count at 11, and the second tap below leaves it unchanged.
        assertEquals(11, joke.getSegmentExtraData().getUpTimes());
        // A second tap on the same joke does not vote again.
        text.itemView.findViewById(R.id.eh).performClick();
        assertEquals(11, joke.getSegmentExtraData().getUpTimes());
    }

    @Test
    public void replayTagReadsAsReplayAndLiveTagAsLive() {
        // Built on the application context: no activity is needed to bind tags.
        TagsView tags = new TagsView(RuntimeEnvironment.getApplication());
        NewsItemBean item = new NewsItemBean();
        item.setTAGS("直播回顾");
        // The same TagsView is bound twice, so the second check reads the first tag as set by the
        // rebinding with the other TAGS string.
        NewsItemViewBinder.bindTags(tags, item, new NewsItemDataAccessor());
        assertEquals("回放", tags.getTagList().get(0).getText());
        item.setTAGS("正在直播");
        NewsItemViewBinder.bindTags(tags, item, new NewsItemDataAccessor());
        assertEquals("Live", tags.getTagList().get(0).getText());
    }

    /**
     * Opens a column fragment through FragmentIntentFactory and returns its activity after setup
     * and visible, with the column id as both its id and name.
     */
    static FragmentActivity start(Class<? extends Fragment> type, String columnId) {
        Bundle args = new Bundle();
        args.putString("columnId", columnId);
        args.putString("columnName", columnId);
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                type.getName(), type.getSimpleName(), args);
        return Robolectric.buildActivity(resolve(intent), intent).setup().visible().get();
    }

    /** Lays the list out so that its footer asks for the next page, which is past the end: the footer goes. */
    private void loadToEnd(NewarchNewsListFragment list, String nextPage) {
        // The tall pass brings the footer into layout, which is what makes the list ask for the
        // next page.
        layout(list.getView());
        // A null footer is the sign the list has ended; waiting on it covers the request and its
        // answer.
        Await.until(() -> list.getNewsListAdapter().getFooterData() == null);
        // Checks that the given page was requested, so an end reached without asking for that page
        // fails.
        assertTrue(server.received("app.example", nextPage).size() > 0);
    }

    static RecyclerView.ViewHolder holderAt(RecyclerView recycler, NewarchNewsListFragment list, int dataPos) {
        // toAdapterPosition turns a data index into the adapter's own position;
        // findViewHolderForAdapterPosition returns null for a position not laid out.
        return recycler.findViewHolderForAdapterPosition(list.getNewsListAdapter().toAdapterPosition(dataPos));
    }

    static RecyclerView layout(View root) {
        RecyclerView recycler = recyclerIn(root);
        // A fixed 1080 by 6000 size, exact in both directions, so the list lays out the same way
        // every time, tall enough for all the rows these tests reach.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        return recycler;
    }

    /**
     * Depth-first search: returns the view itself when it is a RecyclerView, else the first one
     * found in child order, and null when the tree holds none.
     */
    static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        // Returns the first added fragment of the wanted type; a missing one ends the test as an
        // assertion failure naming the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static Class<FragmentActivity> resolve(Intent intent) {
        try {
            return (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
