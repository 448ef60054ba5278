/*
 * Visits each tab of a visible main activity and checks one thing it opens, reading results
 * through Robolectric shadows. Fragments are found by searching the activity's fragment manager
 * and, recursively, the child managers of added fragments, since the list pages sit inside the tab
 * fragments; views are found by a depth-first search. Tabs are switched by tag, and each opened
 * screen is checked through the next started activity's intent. The other two tests check the
 * extra that picks the start column and that recreating the activity on the task tab keeps one web
 * page.
 */
package com.netease.nr.phone.main;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.headline.NewarchHeadlineNewsListFragment;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.setting.SettingFragment;
import com.netease.util.fragment.FragmentIntentFactory;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each tab of the main screen shows its screen and opens one of its own: the news tab an article
 * of its headline column, the video tab its sub-column lists, the task tab its web page, the
 * personal centre its settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainTabsTest {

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
    public void eachTabShowsItsScreenAndOpensOneOfItsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        // visible() attaches the window, so views are laid out and can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();

        // news: the headline column lists its articles; a tap opens one
        final NewarchHeadlineNewsListFragment headline = find(main.getSupportFragmentManager(), NewarchHeadlineNewsListFragment.class);
        Await.until(() -> headline != null && headline.getNewsListAdapter() != null && headline.getNewsListAdapter().getDataCount() > 0);
        // The list is measured and laid out by hand at a large size so the first data row has a
        // view holder to click.
        RecyclerView list = layout(headline.getView());
        // toAdapterPosition(0) turns data index 0 into its position in the list's adapter, so a
        // header row, if any, is skipped.
        list.findViewHolderForAdapterPosition(headline.getNewsListAdapter().toAdapterPosition(0)).itemView.performClick();
        // shadowOf(main) reads the activities the main activity started, so the article screen is
        // seen without running it.
        assertEquals(NewsPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // video: the sub columns page through video lists
        main.getTabHost().setCurrentTabByTag("navi_video");
        // This pager shares the id h2 with the news pager, so it is looked up inside the
        // navi_video fragment's view.
        final ViewPager videoPager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("navi_video").getView().findViewById(R.id.h2);
        Await.until(() -> videoPager.getAdapter() != null && videoPager.getAdapter().getCount() > 0);
        assertNotNull(find(main.getSupportFragmentManager(), NewarchVideoListFragment.class));

        // task: its web page loads the task address
        main.getTabHost().setCurrentTabByTag("navi_task");
        BaseWebFragment web = find(main.getSupportFragmentManager(), BaseWebFragment.class);
        WebView webView = find(web.getView(), WebView.class);
        // The URL is the assertion message, so a failure shows what did load.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("task.html"));

        // personal centre: the settings entry opens the settings screen
        main.getTabHost().setCurrentTabByTag("navi_pc");
        main.getSupportFragmentManager().findFragmentByTag("navi_pc").getView().findViewById(R.id.z9).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFragment.class.getName(), opened.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
    }

    @Test
    public void theNewsTabOpensTheColumnThatItsStartNames() {
        Application app = RuntimeEnvironment.getApplication();
        // Index 2 rather than the first column, so the check cannot pass on the default page.
        BeanNewsColumn column = NewsColumnModel.getSelectedColumns().get(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("news_column_tid", column.getTid())).setup().visible().get();

        ViewPager newsPager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("navi_news").getView().findViewById(R.id.h2);
        assertEquals(column.getTname(), newsPager.getAdapter().getPageTitle(newsPager.getCurrentItem()));
    }

    @Test
    public void theTaskTabKeepsOneWebPageWhenTheScreenIsMadeAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().visible();
        controller.get().getTabHost().setCurrentTabByTag("navi_task");
        // recreate saves the activity's state, destroys it and builds a new one from that state,
        // with the task tab still chosen.
        controller.recreate();

        Fragment task = controller.get().getSupportFragmentManager().findFragmentByTag("navi_task");
        // Restoring the task tab must not add a second web page beside the restored one.
        assertEquals(1, task.getChildFragmentManager().getFragments().size());
    }

    private static RecyclerView layout(View root) {
        RecyclerView recycler = find(root, RecyclerView.class);
        // EXACTLY fixes 1080 by 6000 pixels whatever the parent allows, and layout then places the
        // list at that size.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        return recycler;
    }

    private static <V> V find(View view, Class<V> type) {
        // The root is checked first, then each child's subtree in order; null when nothing
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <F extends Fragment> F find(FragmentManager manager, Class<F> type) {
        // Each fragment is tested before its children, only added fragments are searched into, and
        // null entries are skipped.
        if (manager.getFragments() != null) {
            for (Fragment f : manager.getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
                F found = f == null || !f.isAdded() ? null : find(f.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
