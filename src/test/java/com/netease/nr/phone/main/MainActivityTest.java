/*
 * Starts the main activity with Robolectric against a local proxy server and checks its tab host:
 * the start tab comes from the intent's main_tab_index extra, a tab view tap switches tabs, and
 * back finishes the activity only on its second press. The news test compares the pager's pages
 * with the selected columns from NewsColumnModel, polling first because the pager's adapter is
 * filled after setup returns.
 */
package com.netease.nr.phone.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;

import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen shows its tabs, opens on the tab its intent names, switches on a tap and leaves
 * only on a second back press; its news tab pages through the selected columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainActivityTest {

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
    public void showsTabsSwitchesAndLeavesOnSecondBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("main_tab_index", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // News, video, tasks and the personal centre, as the server config has no video-tab switch.
        assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
        assertEquals("navi_video", main.getTabHost().getCurrentTabTag());

        // Tab view 3 is the personal centre, tag navi_pc.
        main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        assertEquals("navi_pc", main.getTabHost().getCurrentTabTag());

        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The first back press shows a toast whose text view holds string a29 instead of
        // finishing.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(main.getString(R.string.a29), toast.getText().toString());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newsTabShowsTheSelectedColumns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertEquals("navi_news", main.getTabHost().getCurrentTabTag());

        final ViewPager columns = (ViewPager) main.findViewById(R.id.h2);
        final List<BeanNewsColumn> selected = NewsColumnModel.getSelectedColumns();
        // Polls until the adapter exists and has one page per selected column.
        Await.until(() -> columns.getAdapter() != null && columns.getAdapter().getCount() == selected.size());
        // The first selected column is the headline column, and its name is the first page title.
        assertEquals(NewsColumnModel.HEADLINE, selected.get(0).getTid());
        assertEquals(selected.get(0).getTname(), columns.getAdapter().getPageTitle(0).toString());
    }
}
