/*
 * Goes the way a launch does: with a connected Wi-Fi network faked, the launcher activity runs,
 * finishes and names MainActivity as the next start, which the test then builds itself. The
 * first-login pop-up that the main activity starts is built and closed, then the test waits for
 * the news columns and the tab strip before drawing. Native graphics mode makes the final draw
 * real rendering into a bitmap, and the test passes if nothing in the view tree throws while
 * drawing.
 */
package com.netease.nr.phone.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.biz.ad.AdActivity;
import com.netease.nr.base.view.SlidingTabLayout;
import com.netease.nr.phone.main.guide.PopupDialogActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a phone-sized screen the main screen, started from the launcher with its first-login card closed, draws its
 * window once the news tab's columns have loaded and their strip scrolls with its side shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainScreenDrawTest {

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
    public void theMainScreenDrawsOnceTheNewsColumnsHaveLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed and the plain state say connected and the network is available, so
        // either kind of check sees it as up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, AdActivity.class));
        AdActivity launcher = Robolectric.buildActivity(AdActivity.class, launch).setup().get();
        // The launcher activity finishes on its own after starting the next one; the test polls
        // until it has.
        Await.until(launcher::isFinishing);
        // Robolectric only queues started activities, so the test pulls the intent off the queue
        // and builds MainActivity from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // the first-login card opens over it and is closed
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupDialogActivity.class.getName(), card.getComponent().getClassName());
        PopupDialogActivity cardWindow = Robolectric.buildActivity(PopupDialogActivity.class, card).setup().get();
        cardWindow.findViewById(R.id.ti).performClick();
        assertTrue(cardWindow.isFinishing());

        final ViewPager columns = (ViewPager) main.findViewById(R.id.h2);
        final int selected = NewsColumnModel.getSelectedColumns().size();
        final SlidingTabLayout strip = (SlidingTabLayout) main.findViewById(R.id.avt);
        // canScrollHorizontally(1) asks whether the strip can scroll further right, which holds
        // only once its tabs are wider than the strip.
        Await.until(() -> columns.getAdapter() != null && columns.getAdapter().getCount() == selected
                && strip.canScrollHorizontally(1));

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor's size, about 720 by 1280 pixels for 360 by 640 dp at xhdpi's
        // factor of two; createBitmap rejects a zero width or height, so the decor must already be
        // laid out.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
