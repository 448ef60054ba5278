/*
 * Drives the subscription source page end to end under Robolectric, against a LocalServer started
 * as a proxy. Each test routes through NewsRouter, reads back the intent that routing left on the
 * shadow application, and builds a SingleFragmentActivity from it. The page fills in only after
 * its requests are answered, so every check on the header, tabs or description polls with
 * Await.until instead of asserting at once.
 */
package com.netease.nr.biz.subscribe.source;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * The source page opened by NewsRouter.openSubsSource shows the source from the server in its header and the
 * server's tabs; the about tab, when it is turned to or asked for at the start, shows the source's description.
 */
@RunWith(RobolectricTestRunner.class)
public class SubsSourceFragmentTest {

    /**
     * Recreated for every test in setUp and stopped in tearDown, so each test runs against its own
     * server instance.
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
    public void theSourcePageShowsItsHeaderAndTabs() {
        // Robolectric does not launch a started activity; the intent is only recorded on the
        // shadow application, so the next line takes it back and the activity is built by hand.
        NewsRouter.openSubsSource(RuntimeEnvironment.getApplication(), "T1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and its views exist before they are looked up.
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // The cast fails if a different fragment sits under the tag "SubsSourceFragment".
        SubsSourceFragment page = (SubsSourceFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SubsSourceFragment");
        // The header text appears only after the source answer arrives, so it is polled rather
        // than read once.
        Await.until(() -> "City News".equals(((TextView) activity.findViewById(R.id.cl)).getText().toString()));
        // Two tabs come from the server's answer: index 0 is "Latest", and index 1 is the about
        // tab turned to below.
        assertEquals(2, page.getPagerAdapter().getCount());
        assertEquals("Latest", page.getPagerAdapter().getPageTitle(0).toString());

        ((ViewPager) activity.findViewById(R.id.kf)).setCurrentItem(1);
        // The about tab's view may not exist until the pager has made that page, so the null check
        // has to come before the cast.
        Await.until(() -> activity.findViewById(R.id.afu) != null
                && "News of the city, every morning.".equals(((TextView) activity.findViewById(R.id.afu)).getText().toString()));
    }

    @Test
    public void theTabAskedForIsTheOneShownFirst() {
        // The tab key "abstract" is expected to select index 1, the about tab, before any user
        // action.
        NewsRouter.openSubsSourceWithTab(RuntimeEnvironment.getApplication(), "T1", "abstract");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.kf);
        // The tab count, the selected index and the description all settle only after the answer
        // arrives, so the three are polled together. The pager itself is looked up once, before
        // the wait.
        Await.until(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1
                && activity.findViewById(R.id.afu) != null
                && "News of the city, every morning.".equals(((TextView) activity.findViewById(R.id.afu)).getText().toString()));
    }
}
