/*
 * Launches AdActivity with Wi-Fi up and the first-launch settings cleared, then waits on the local
 * server's records and on the view state. The order is: the config and version requests, the skip
 * view becoming visible, then the ad show report. Clicking the skip view must start the main
 * screen and finish the activity. The network state and settings are set in setUp, before the
 * activity is built.
 */
package com.netease.nr.biz.ad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.netease.nr.base.config.ConfigDefault;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A later launch: the start-up work asks for the server config and the new version, the start-up ad comes from
 * the ad SDK, shows with its skip button and is reported as shown; skipping it opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStartupAdTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi link for the launch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // not the first launch, and no first-launch time kept: the ad SDK is on
        ConfigDefault.setFirstStartCity(false);
        ConfigDefault.setAppFirstStartTime(0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStartUpAdShowsIsReportedAndItsSkipOpensTheMainScreen() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        View skip = activity.findViewById(R.id.oc);
        // The two start-up requests can arrive in either order, so the wait checks both lists.
        Await.until(() -> !server.received("app.example", "/explore/api/cfg/list").isEmpty()
                && !server.received("files.example", "/3g/client/version.json").isEmpty());

        Await.until(() -> skip.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        Await.until(() -> !server.received("m.adsdk.example", "/track/show").isEmpty());
        // Only the first query parameter is compared; anything after the first & is ignored.
        assertEquals("adid=ad-startup-1", server.received("m.adsdk.example", "/track/show").get(0).query
                .split("&")[0]);

        // performClick runs the click listener synchronously, so the started intent is there at
        // once.
        skip.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.netease.nr.phone.main.MainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
