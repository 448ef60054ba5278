/*
 * Walks a column pager from its first column to its last and back, first the news pager and then
 * the video tab's pager, and waits until the first column's list holds rows again. Columns are
 * chosen through the strip's titles: tap searches the view tree for the title text and clicks its
 * nearest clickable ancestor, as a user tap would. rows reads the current page through the pager
 * adapter on every call, so each wait watches the page now showing rather than one captured
 * earlier.
 */
package com.netease.nr.phone.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.headline.NewarchHeadlineNewsListFragment;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.Launch;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A column page that the pager rebuilt from its saved state, after a trip to the last column, loads its list again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ColumnPageReturnTest {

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
    public void theFirstColumnShowsItsListAgainAfterATripToTheLast() {
        MainActivity main = Launch.mainScreen();

        // news: 头条 → 图集 (the last column) → 头条 shows the headline rows
        ViewPager news = (ViewPager) main.findViewById(R.id.h2);
        Await.until(() -> rows(news) > 0);
        tripToTheLastAndBack(news);
        // The instanceof check comes first and && stops there, so rows, which casts any other page
        // to the video list type, is reached only once the headline page is current again.
        Await.until(() -> current(news) instanceof NewarchHeadlineNewsListFragment && rows(news) > 0, 10);

        // video: its first column → its last → its first shows the videos
        main.getTabHost().setCurrentTabByTag("navi_video");
        // This pager shares the id h2 with the news pager, so it is looked up inside the
        // navi_video fragment's own view.
        ViewPager video = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("navi_video").getView()
                .findViewById(R.id.h2);
        Await.until(() -> rows(video) > 0);
        tripToTheLastAndBack(video);
        Await.until(() -> rows(video) > 0, 10);
    }

    private static void tripToTheLastAndBack(ViewPager pager) {
        tap(pager, pager.getAdapter().getPageTitle(pager.getAdapter().getCount() - 1));
        // The return tap waits until the pager stands on the last index, so the trip really starts
        // from the last column.
        Await.until(() -> pager.getCurrentItem() == pager.getAdapter().getCount() - 1);
        tap(pager, pager.getAdapter().getPageTitle(0));
    }

    private static Object current(ViewPager pager) {
        return ((FragmentStatePagerAdapterImpl) pager.getAdapter()).getCurrentFragment();
    }

    private static int rows(ViewPager pager) {
        Object page = current(pager);
        if (page instanceof NewarchHeadlineNewsListFragment) {
            NewarchHeadlineNewsListFragment list = (NewarchHeadlineNewsListFragment) page;
            // A page whose list adapter isn't made yet counts as zero rows.
            return list.getNewsListAdapter() == null ? 0 : list.getNewsListAdapter().getDataCount();
        }
        NewarchVideoListFragment list = (NewarchVideoListFragment) page;
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getDataCount();
    }

    /** Taps the strip's title of that text, as a user does. */
    private static void tap(View pager, CharSequence title) {
        View view = findText(pager, title.toString());
        // The matching text view may have no listener of its own; parents are climbed until one
        // has.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first, children in order; the first view with that exact text wins, and null means
        // no view in the tree shows it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
