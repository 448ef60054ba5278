package com.netease.newsreader.newarch.news.column;

import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The column list from the server is kept in news_selected_columns and shows in the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnModelTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tids in list order, so stored and top lists can be checked with contains and get.
     */
    private static List<String> tids(List<BeanNewsColumn> columns) {
        List<String> tids = new ArrayList<>();
        for (BeanNewsColumn column : columns) {
            tids.add(column.getTid());
        }
        return tids;
    }

    @Test
    public void fetchedColumnsAreKeptAndShownOnTop() {
        NewsColumnModel.fetchSelectedColumns();
        // the special column of the answer is kept under the tid the app uses for it
        Await.until(() -> tids(SelectedColumnDao.getAllColumns()).contains(NewsColumnModel.TOPIC));

        // Read once after the wait, so the checks below all see the same stored rows.
        List<String> stored = tids(SelectedColumnDao.getAllColumns());
        // the answer replaced the built-in columns
        assertFalse(stored.contains("T1348654085632"));
        assertFalse(stored.contains("T1419316384474"));
        // The name is looked up by tid among the fetched columns.
        assertEquals("汽车", NewsColumnModel.getColumnName("T1348654060988"));

        // a fresh list puts every column on top, headline first
        List<String> top = tids(NewsColumnModel.getSelectedColumns());
        assertEquals(NewsColumnModel.HEADLINE, top.get(0));
        assertTrue(top.contains("T1348648756099"));
        // With every column on top, none is left to pick from.
        assertTrue(NewsColumnModel.getSelectableColumns().isEmpty());
    }

    @Test
    public void columnsLeaveAndJoinTheTopBar() {
        NewsColumnModel.fetchSelectedColumns();
        // isTopColumn turns true once the fetch has stored this column.
        Await.until(() -> NewsColumnModel.isTopColumn("T1348649503389"));

        BeanNewsColumn military = NewsColumnModel.getColumnByTid("T1348649503389");
        assertNotNull(military);
        // setTopColumn returns true when the call changed the column's place; the removed column
        // goes to the front of the selectable list.
        assertTrue(NewsColumnModel.setTopColumn(military, false));
        assertFalse(NewsColumnModel.isTopColumn("T1348649503389"));
        assertEquals("T1348649503389", NewsColumnModel.getSelectableColumns().get(0).getTid());
        // removing it twice changes nothing
        assertFalse(NewsColumnModel.setTopColumn(military, false));
        // the removal reaches the database in the background before a user could add the column back
        Await.until(() -> !TopColumnDao.hasTopColumn("T1348649503389"));

        // topline://addcolumn puts it back
        com.netease.util.clipboard.UrlUtils.openUrl(org.robolectric.RuntimeEnvironment.getApplication(),
                "topline://addcolumn/T1348649503389");
        // The link changes the model before openUrl returns; the database row comes back later,
        // hence the wait below.
        assertTrue(NewsColumnModel.isTopColumn("T1348649503389"));
        Await.until(() -> TopColumnDao.hasTopColumn("T1348649503389"));
    }

    @Test
    public void eachColumnGetsItsListFragment() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The four-argument form takes the tid and the title; HEADLINE gets the headline list.
        assertTrue(ColumnFragmentFactory.createFragment(context, NewsColumnModel.HEADLINE, "头条", null)
                instanceof com.netease.newsreader.newarch.news.list.headline.NewarchHeadlineNewsListFragment);
        // the picture-set column
        assertTrue(ColumnFragmentFactory.createFragment(context, NewsColumnModel.TOPIC, "图集", null)
                instanceof com.netease.newsreader.newarch.news.list.pics.NewarchPhotoSetFragment);
        // a column with no list of its own gets the common list, which knows its tid
        android.support.v4.app.Fragment other = ColumnFragmentFactory.createFragment(context, 2, "T1348649580692", "科技", null);
        assertEquals(com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment.class, other.getClass());
        assertEquals("T1348649580692", other.getArguments().getString("columnId"));
        assertEquals(2, other.getArguments().getInt("positionInPager"));
        // An empty tid yields no fragment at all.
        assertNull(ColumnFragmentFactory.createFragment(context, "", "", null));
    }
}
