/*
 * Launches the main screen, closes the pop-up it starts, and draws the window between steps so the
 * headline list is laid out as on a device. draw advances the main looper by 100 ms of simulated
 * time, running whatever falls due, then renders the decor into a bitmap under native graphics.
 * Once the list shows rows under its header, the test goes to the video tab and back and asserts
 * that the first data row has a view holder again.
 */
package com.netease.nr.phone.main;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.newsreader.newarch.news.list.headline.NewarchHeadlineNewsListFragment;
import com.netease.nr.phone.main.guide.PopupDialogActivity;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.Launch;
import com.nt.topline.testing.RealTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Started from the launcher, the main screen lays out and draws the news tab's headline rows, with the header that
 * tops them, again when the news tab is chosen after the video tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NewsTabReturnTest {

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
    public void theNewsTabDrawsItsHeadlineRowsOnItsReturnFromTheVideoTab() {
        MainActivity main = Launch.mainScreen();
        Application app = RuntimeEnvironment.getApplication();
        // The next started activity is the pop-up window; building it and tapping its close view
        // gets it out of the way.
        Robolectric.buildActivity(PopupDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(R.id.ti).performClick();

        // the headline list lays out its rows under its header before the tab is left
        Await.until(() -> {
            draw(main);
            NewarchHeadlineNewsListFragment headline = headline(main);
            return headline != null && headline.getNewsListAdapter() != null && headline.getNewsListAdapter().getDataCount() > 0
                    && headline.getNewsListAdapter().hasHeader();
        });
        draw(main);
        // Tab view 1, then 0: away from news and back, with a draw after each so every switch is
        // laid out.
        main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        draw(main);
        main.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
        draw(main);
        NewarchHeadlineNewsListFragment back = headline(main);
        // A holder for data index 0 exists only if that row was laid out again in the returned
        // list.
        assertNotNull(((RecyclerView) back.getView().findViewById(R.id.l6))
                .findViewHolderForAdapterPosition(back.getNewsListAdapter().toAdapterPosition(0)));
    }

    private static NewarchHeadlineNewsListFragment headline(MainActivity main) {
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("navi_news");
        // Returns the first headline list among the news tab's child fragments, or null if none is
        // there.
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (f instanceof NewarchHeadlineNewsListFragment) {
                return (NewarchHeadlineNewsListFragment) f;
            }
        }
        return null;
    }

    private static void draw(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = main.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
