/*
 * Checks ExploreConfigManager from empty to filled. Signed out and before any answer, it holds no
 * config and a coin task of 0. A listener is then added, a request goes to the local server, and
 * the test waits for the banner callback. The list and the coin count must have reached the
 * listener through their own callbacks, and the same values are then read back from the manager's
 * getters.
 */
package com.netease.nr.base.config.explorerconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The explore config: before the first answer nothing is known; the server's answer is stored, and the pages that
 * listen hear of its list, tasks and banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreConfigTest {

    @Test
    public void theAnswerIsStoredAndHeardByTheListeners() throws Exception {
        // signed out, whatever an earlier test of this process left
        AccountModel.clearAccountData(false);
        assertNull(ExploreConfigManager.getExploreConfig());
        assertEquals(0, ExploreConfigManager.getTimingDrawCoinTask());

        // Each callback stores into its own AtomicReference, so values set by the callback thread
        // are visible to the test thread.
        final AtomicReference<List<ExploreConfigBannerPList>> plist = new AtomicReference<>();
        final AtomicReference<Integer> coins = new AtomicReference<>();
        final AtomicReference<ExploreConfigBanner> banner = new AtomicReference<>();
        ExploreConfigManager.ExploreConfigListener listener = new ExploreConfigManager.ExploreConfigListener() {
            @Override
            public void onPlistChanged(List<ExploreConfigBannerPList> data) {
                plist.set(data);
            }

            @Override
            public void onBannerChanged(ExploreConfigBanner data) {
                banner.set(data);
            }

            @Override
            public void onTimingDrawCoinTaskChanged(int coinNum) {
                coins.set(coinNum);
            }
        };
        ExploreConfigManager.addListener(listener);
        LocalServer server = LocalServer.startAsProxy();
        try {
            ExploreConfigManager.requestExploreConfig();
            // Only the banner is awaited, so the list and coin values must already be set by the
            // time it arrives.
            Await.until(() -> banner.get() != null);
        } finally {
            server.stop();
            // Removed in finally, so later requests in the same process do not write into this
            // test's references.
            ExploreConfigManager.removeListener(listener);
        }

        // a signed-out user hears the list and tasks as the server sent them
        assertEquals("Invite friends", plist.get().get(0).getName());
        // Integer.valueOf makes this an object comparison against the boxed value that the
        // callback stored.
        assertEquals(Integer.valueOf(5), coins.get());
        assertEquals("Read news", ExploreConfigManager.getCoinTasks().get(0).getTitle());
        assertEquals(5, ExploreConfigManager.getTimingDrawCoinTask());
        assertEquals("Invite friends", ExploreConfigManager.getExplorePlist().get(0).getName());
    }
}
