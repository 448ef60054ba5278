/*
 * A Robolectric test of how CityManager reconciles the stored local city with a location fix once
 * the city list arrives from a local proxy server. It stores Nanjing as the local city and feeds
 * the location helper a Hangzhou fix. It registers a listener, requests the city list and waits
 * for a local city change, then checks that exactly one change to the fix's city was reported and
 * that the current city code is the fix's code.
 */
package com.netease.nr.biz.city;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.misc.location.LocationInfo;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * When the city list comes in, a stored local city the list no longer has is dropped and the
 * located city becomes the local city, which the local column then asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class CityLocateTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aStaleCityIsReplacedByTheLocatedOne() {
        // The stored local city is JSON with province, name and adCode.
        ConfigDefault.setLocalCity("{\"province\":\"江苏\",\"name\":\"南京\",\"adCode\":\"320100\"}");
        // the location engine's last fix, as it hands it on
        LocationInfo fix = new LocationInfo();
        fix.province = "浙江";
        fix.city = "杭州";
        fix.adCode = "330100";
        // The fix reaches CityManager only through the application's location helper, so it must
        // be delivered before the city list is requested.
        BaseApplication.getInstance().getLocationHelper().onLocationResult(fix);
        final List<String> changed = new ArrayList<>();
        CityManager.LocalCityListener listener = (province, city) -> changed.add(province + city);
        // The listener list is static, so it is removed in finally; otherwise a failing wait would
        // leave it registered for later tests.
        CityManager.addLocalListener(listener);
        try {
            CityManager.requestCityList();
            Await.until(() -> !changed.isEmpty());
        } finally {
            CityManager.removeLocalListener(listener);
        }

        // The list holds exactly one entry, province then city with no separator, so the change
        // was reported once.
        assertEquals("[浙江杭州]", changed.toString());
        assertEquals("330100", CityManager.getCurrentCityCode());
    }
}
