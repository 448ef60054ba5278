/*
 * Drives the ad manager end to end through a local proxy server. A load for a slot's locations
 * posts a request to the ad SDK host, the answer reaches the registered listener as an AdProvider,
 * and show and click reports reach the tracking paths. A failed request must still answer the
 * listener. getInstance(true) returns null on the first launch and in the week after it, judged
 * from the stored first-start time. Each test starts a fresh server, and tearDown releases any
 * manager and stops the server.
 */
package com.netease.newsreader.newarch.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.nr.base.config.ConfigDefault;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static final String HOST = "m.adsdk.example";

    // A column's ads: location 1 is live, location 2 has expired
    private static final String CATEGORY = "T1348647909107";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        // getInstance(false) can return null, so release is only called on an existing manager.
        AdManager manager = AdManager.getInstance(false);
        if (manager != null) {
            manager.release();
        }
        server.stop();
    }

    private static AdManager startedManager() {
        // Not the first launch, and no first-launch time kept: ads are on.
        ConfigDefault.setFirstStartCity(false);
        ConfigDefault.setAppFirstStartTime(0L);
        return AdManager.getInstance(true);
    }

    @Test
    public void aLocationsAdsComeFromTheAdSdkToTheListenerAndReportShowAndClick() throws Exception {
        AdManager manager = startedManager();
        // Copy-on-write, so the listener can add from another thread while Await polls the list.
        final List<AdProvider> heard = new CopyOnWriteArrayList<>();
        manager.setListener(CATEGORY, "1,2", heard::add, 0);
        manager.loadAd(CATEGORY, "1,2", 0);
        Await.until(() -> !heard.isEmpty());

        AdProvider provider = heard.get(0);
        assertEquals(CATEGORY, provider.getSlotId());
        AdItemBean ad = provider.fetchAd("1");
        assertEquals("ad-big-1", ad.getAdId());
        assertEquals("Spring sale", ad.getTitle());
        assertEquals("http://m.adsdk.example/img/ad-big-1.jpg", ad.getImgUrl());
        assertNull(provider.fetchAd("2"));
        // The first body posted to /ssp/ads passes the location string on unchanged, so "1,2"
        // arrives as one value.
        JSONObject sent = new JSONObject(server.received(HOST, "/ssp/ads").get(0).body);
        assertEquals("1,2", sent.getJSONObject("adunit").getString("location"));

        AdHelper.reportShow(ad, "list");
        AdHelper.reportClick(ad);
        // Reports are sent in the background, so both tracking paths are polled before the query
        // is checked. The show query carries the ad id, cache=0 and the tag given to reportShow.
        Await.until(() -> !server.received(HOST, "/track/show").isEmpty() && !server.received(HOST, "/track/click").isEmpty());
        assertEquals("adid=ad-big-1&cache=0&tag=list", server.received(HOST, "/track/show").get(0).query);

        // Cancelling drops the slot's ads.
        manager.cancelAd(CATEGORY, "1,2");
        assertNull(provider.fetchAd("1"));
    }

    @Test
    public void anUnreachableAdServerStillAnswersTheListenerWithNoAd() {
        AdManager manager = startedManager();
        server.stop();
        // With the server stopped and the proxy port changed, the ad request cannot succeed. The
        // listener must still be called, with a provider that holds no ad.
        System.setProperty("http.proxyPort", "9");
        final List<AdProvider> heard = new CopyOnWriteArrayList<>();
        manager.setListener(CATEGORY, "1", heard::add, 0);
        manager.loadAd(CATEGORY, "1", 0);
        Await.until(() -> !heard.isEmpty());
        assertNull(heard.get(0).fetchAd("1"));
    }

    @Test
    public void adsStayOffOnTheFirstLaunchAndForAWeekAfter() {
        ConfigDefault.setFirstStartCity(true);
        assertNull(AdManager.getInstance(true));
        // The first call records a first-start time, and the second call, made moments later,
        // still returns null.
        assertTrue(ConfigDefault.getAppFirstStartTime(0L) > 0);
        assertNull(AdManager.getInstance(true));

        // 8 × 24 × 3600 × 1000 = 691,200,000 ms before now is past the one-week window, so a
        // manager is returned.
        ConfigDefault.setAppFirstStartTime(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        assertNotNull(AdManager.getInstance(true));
    }
}
