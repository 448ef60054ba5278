/*
 * Checks ExchangeAppManager's static state over one exchange-app configuration. After
 * updateShowState, shouldShowExchange turns false. The channel position request, sent through
 * Volley to the proxy, must bring back a location and send the app id along. After reset() drops
 * the in-memory copy, the configuration is read back from storage, and clearExchangeConfig removes
 * both the configuration and the position. Because everything lives in static state, the order of
 * calls in the test is the order the checks depend on.
 */
package com.netease.nr.biz.exchange;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.biz.exchange.bean.ExchangeAppBean;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exchange app: its configuration and place in the headlines are kept until the showing period ends, and an
 * app that is not installed is not counted as installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAppTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        // Gives the shadow ConnectivityManager an active, connected Wi-Fi network for the code
        // under test to find.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theExchangeAppAndItsPlaceAreKeptUntilCleared() {
        // A configuration answer with code 1 for app id "42", its package name and show set to
        // true.
        ExchangeAppBean bean = JsonUtils.fromJson(
                "{\"code\":1,\"msg\":{\"appId\":\"42\",\"packageName\":\"com.example.partner\",\"show\":true}}",
                ExchangeAppBean.class);
        // Before any configuration is stored, asking is allowed.
        assertTrue(ExchangeAppManager.shouldShowExchange(RuntimeEnvironment.getApplication()));
        ExchangeAppManager.updateShowState(bean);
        // asked at most once a day
        assertFalse(ExchangeAppManager.shouldShowExchange(RuntimeEnvironment.getApplication()));

        // The position request goes straight onto the Volley queue, and its answer is stored where
        // getChannelPosBean reads it.
        VolleyManager.addRequest(ExchangeAppManager.requestChannelPos());
        Await.until(() -> ExchangeAppManager.getChannelPosBean() != null);
        assertEquals(3, ExchangeAppManager.getChannelPosBean().getLocation());
        // The regex keeps only the appid value of the query; without an appid parameter,
        // replaceAll returns the whole query and the check fails.
        assertEquals("42", server.received("trade.example", "/m/getLoc").get(0).query.replaceAll(".*appid=(\\w+).*", "$1"));

        // read back from the stored configuration after the in-memory copy is dropped
        ExchangeAppManager.reset();
        assertEquals("com.example.partner", ExchangeAppManager.getCachedAppBean().getPackageName());
        // The package named in the configuration is not installed in the test environment, so it
        // must not count as installed.
        assertFalse(ExchangeAppManager.isAppInstalled(RuntimeEnvironment.getApplication(), ExchangeAppManager.getCachedAppBean()));

        // One call removes both the stored configuration and the channel position.
        ExchangeAppManager.clearExchangeConfig();
        assertNull(ExchangeAppManager.getCachedAppBean());
        assertNull(ExchangeAppManager.getChannelPosBean());
    }
}
