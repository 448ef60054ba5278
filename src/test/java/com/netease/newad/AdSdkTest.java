/*
 * Robolectric tests of the ad SDK's public flow against a LocalServer proxy for host
 * m.adsdk.example. init must run first; it reports to /ssp/collect. A fetch built from a category
 * and a list of locations posts to /ssp/ads, validates the reply, hands it to the listener, caches
 * it per location and sends show and click tracking. Further tests cover reading the cache back, a
 * corrupt cache entry, an unreachable server, the preload request and the arguments a fetch
 * requires. tearDown resets the AdManager singleton so that no init state carries into the next
 * test.
 */
package com.netease.newad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.netease.newad.cache.AdCache;
import com.netease.newad.em.AdFrom;
import com.netease.newad.em.MonitorAction;
import com.netease.newad.em.MonitorTracking;
import com.netease.newad.listener.AdsLoadListener;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.request.PreloadRequester;
import com.netease.newad.response.PreloadResponse;
import com.netease.newad.response.Response2;
import com.netease.newad.validate.AdItemValidator;
import com.netease.newad.validate.BigImageValidator;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkTest {
    private static final String HOST = "m.adsdk.example";

    /**
     * A fresh proxy is started for each test in setUp and stopped in tearDown.
     */
    private LocalServer server;

    /** What the last onAdsLoaded call handed over. */
    private static class Result implements AdsLoadListener {
        /**
         * called is volatile and is written last in onAdsLoaded. Once the test thread sees it
         * true, the status, list and index written before it are visible too.
         */
        volatile boolean called;
        int status;
        List<AdItemValidator> ads;
        int from;

        @Override
        public void onAdsLoaded(int resultCode, List<AdItemValidator> list, int adIndex, boolean readCache) {
            status = resultCode;
            ads = list;
            // from holds the adIndex argument, which the tests compare with AdFrom values to tell
            // a server answer from a cache answer.
            from = adIndex;
            called = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        // The reset comes before the server stops, so the next test starts with a fresh AdManager.
        AdManager.getInstance().reset();
        server.stop();
    }

    private static void init() {
        AdManager ads = AdManager.getInstance();
        ads.init(RuntimeEnvironment.getApplication(), "topline", false, "user@example.com", "1.0",
                "channel", "116.40", "39.90", 1, "110000", "Beijing", "Beijing");
        // Tracking is set right after init and before any fetch is created.
        ads.setTracking(MonitorTracking.ALL.getType());
    }

    /**
     * location is a comma-separated list, for example "1,2", which is sent to the server unchanged
     * in adunit.location. province is forwarded too.
     */
    private static Map<String, String> params(String location) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "T1348647909107");
        params.put("location", location);
        params.put("province", "Beijing");
        return params;
    }

    @Test
    public void fetchesAdsOfALocationCachesThemAndReportsShowAndClick() throws Exception {
        init();
        // init alone triggers the collect request, and its query must carry a uid parameter.
        Await.until(() -> !server.received(HOST, "/ssp/collect").isEmpty());
        assertTrue(server.received(HOST, "/ssp/collect").get(0).query.contains("uid="));

        Result result = new Result();
        AdManager.getInstance().createAdFetch(params("1,2"), result).loadServerAd(true);
        Await.until(() -> result.called);

        // The expired ad of location 2 is dropped; the ad of location 1 comes from the ad server.
        assertEquals(1, result.status);
        // SSP as the origin confirms this answer came from the network, not the cache.
        assertEquals(AdFrom.SSP.getFrom(), result.from);
        assertEquals(1, result.ads.size());
        BigImageValidator ad = (BigImageValidator) result.ads.get(0);
        assertEquals("ad-big-1", ad.getAdId());
        assertEquals("http://m.adsdk.example/img/ad-big-1.jpg", ad.getImageUrl());
        // The fetch posts a JSON body whose adunit object carries the parameters given in params.
        JSONObject sent = new JSONObject(server.received(HOST, "/ssp/ads").get(0).body);
        assertEquals("1,2", sent.getJSONObject("adunit").getString("location"));
        assertEquals("Beijing", sent.getJSONObject("adunit").getString("province"));
        // The store value from the reply is kept in AdConfig.
        assertEquals("store-1", AdConfig.getStore());

        ad.expose(MonitorAction.SHOW, "list", 0);
        ad.expose(MonitorAction.CLICK, null, 0);
        Await.until(() -> !server.received(HOST, "/track/show").isEmpty() && !server.received(HOST, "/track/click").isEmpty());
        // The show report carries the ad id, cache=0 and the tag passed to expose. The click
        // passes a null tag.
        assertEquals("adid=ad-big-1&cache=0&tag=list", server.received(HOST, "/track/show").get(0).query);
        // The literal __TS__ must not remain in the click query.
        assertFalse(server.received(HOST, "/track/click").get(0).query.contains("__TS__"));

        // The reply is cached as it came; loading from the cache validates again, so only the
        // live ad comes back, marked as preloaded.
        Await.until(() -> AdCache.load("T1348647909107", "1") != null && AdCache.load("T1348647909107", "2") != null);
        // The cache answer goes through the same listener, with from set to the CACHE value.
        Result cached = new Result();
        AdManager.getInstance().createAdFetch(params("1,2"), cached).loadCacheAd();
        Await.until(() -> cached.called);
        assertEquals(AdFrom.CACHE.getFrom(), cached.from);
        assertEquals(1, cached.ads.size());
        assertEquals("ad-big-1", cached.ads.get(0).getAdId());
        // Only ad-big-1 survives validation again, and it is marked as preloaded.
        assertTrue(cached.ads.get(0).getAdItem().isPreloaded());
    }

    @Test
    public void aBrokenCacheEntryStillAnswersTheListener() {
        init();
        // Saves truncated JSON under location 1, so the cached entry cannot be parsed.
        AdCache.save("T1348647909107", "1", "{\"category\":".getBytes());
        Result cached = new Result();
        AdManager.getInstance().createAdFetch(params("1"), cached).loadCacheAd();
        Await.until(() -> cached.called);
        assertEquals(AdFrom.CACHE.getFrom(), cached.from);
        // Even with an unreadable entry, the listener is called with an empty list rather than
        // null, and the origin is still CACHE.
        assertTrue(cached.ads.isEmpty());
    }

    @Test
    public void anUnreachableAdServerReportsFailureToTheListener() {
        init();
        // The proxy is stopped and the proxy port is pointed at 9, so the request cannot connect.
        server.stop();
        System.setProperty("http.proxyPort", "9");
        Result result = new Result();
        AdManager.getInstance().createAdFetch(params("1"), result).loadServerAd(false);
        Await.until(() -> result.called);
        // Failure reaches the listener as status 0 with a null list.
        assertEquals(0, result.status);
        assertNull(result.ads);
    }

    @Test
    public void aPreloadReplyWithItsListsIsASuccess() {
        // A one-element array gives the lambda a slot it can write, since local variables captured
        // by a lambda must be effectively final.
        final Response2[] reply = new Response2[1];
        new PreloadRequester(new HashMap<String, String>()).sendRequest(response -> reply[0] = response);
        Await.until(() -> reply[0] != null);
        assertTrue(reply[0].isSuccess());
        // The reply must parse into one image entry and an empty video list.
        assertEquals(1, ((PreloadResponse) reply[0]).getImages().size());
        assertTrue(((PreloadResponse) reply[0]).getVideos().isEmpty());
    }

    @Test
    public void aFetchNeedsCategoryAndLocation() {
        init();
        Map<String, String> noLocation = new HashMap<String, String>();
        noLocation.put("category", "T1348647909107");
        // Without a location, createAdFetch returns null instead of a fetch.
        assertNull(AdManager.getInstance().createAdFetch(noLocation, new Result()));
    }
}
