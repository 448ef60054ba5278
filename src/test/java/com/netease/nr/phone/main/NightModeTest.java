/*
 * Launches the main screen through Robolectric, clicks the tab at index 3, clicks a view there,
 * then goes back to tab 0. It then renders the whole window into a bitmap with native graphics so
 * real pixels can be read. The headline row's background luminance is sampled from that bitmap and
 * compared with the title's text colour. A LocalServer started as a proxy before each test is
 * stopped after it, so none outlives its test.
 */
package com.netease.nr.phone.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * Night mode, switched on from the personal centre tab of the main screen started from the launcher, shows the
 * headlines on a dark page in text lighter than the page when the news tab is chosen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NightModeTest {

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
    public void theNightSwitchDarkensTheHeadlinePageUnderLightTitles() {
        MainActivity main = Launch.mainScreen();
        main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
        main.findViewById(R.id.a16).performClick();
        main.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();

        // The view with this id may not exist right after the tab click, so the test polls until
        // it is found; casting before that would act on null.
        Await.until(() -> main.findViewById(R.id.cl) != null);
        TextView title = (TextView) main.findViewById(R.id.cl);
        View row = title;
        // Climbs from the title to the direct child of the RecyclerView, so the sampled pixel lies
        // on the row's own background; if no RecyclerView is above the title, a parent that is not
        // a View ends the climb with a ClassCastException.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View decor = main.getWindow().getDecorView();
        // The bitmap has the decor view's size, so coordinates from getLocationInWindow index
        // straight into it; ARGB_8888 keeps full colour for the luminance read.
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Reads 2 pixels in from the row's top-left corner so the sample lies inside the row, e.g.
        // a row at window (0, 200) is read at (2, 202).
        float page = Color.luminance(window.getPixel(at[0] + 2, at[1] + 2));
        assertTrue("page luminance " + page, page < 0.1f);
        // The title must beat the page by more than 0.1 in luminance, so a page of 0.05 needs a
        // title above 0.15.
        assertTrue("title not lighter than its page", Color.luminance(title.getCurrentTextColor()) > page + 0.1f);
    }
}
