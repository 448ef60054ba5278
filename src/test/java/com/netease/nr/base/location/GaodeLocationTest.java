/*
 * Feeds hand-made AMapLocation fixes into GaodeLocation and watches what LocationHelper keeps and
 * hands to its callback. The helper wraps the GaodeLocation given to it, so a fix pushed through
 * onLocationChanged reaches both the callback list and getLocation. The results list grows by one
 * entry per delivery, whether from a fix or from start, and the checks index it in that order.
 */
package com.netease.nr.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.amap.api.location.AMapLocation;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.CityTable;
import com.netease.nr.base.misc.location.LocationCallback;
import com.netease.nr.base.misc.location.LocationHelper;
import com.netease.nr.base.misc.location.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's location helper asks the AMap client for a fix and keeps the last city it knows; a failed fix, or one in
 * a city the app does not know, keeps what it had.
 */
@RunWith(RobolectricTestRunner.class)
public class GaodeLocationTest {

    /**
     * Builds a fix with fixed coordinates. Only the error code and the province and city names
     * vary, and those are what the helper matches against the city table.
     */
    private static AMapLocation fix(int errorCode, String province, String city) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        location.setProvince(province);
        location.setCity(city);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        return location;
    }

    @Test
    public void aFixInAKnownCityIsKeptAndOthersChangeNothing() {
        GaodeLocation amap = new GaodeLocation();
        LocationHelper helper = new LocationHelper(amap);
        // Every delivery is appended, nulls included, so the indexes are: 0 unknown city, 1 known
        // city, 2 failed fix, 3 second start.
        final List<LocationInfo> results = new ArrayList<>();
        helper.addCallback(new LocationCallback() {
            @Override
            public void onLocation(LocationInfo info) {
                results.add(info);
            }
        });

        // without the location permission the client is not started, and nothing is known
        helper.start();
        assertFalse(amap.isStarted());
        assertNull(helper.getLocation());

        // a fix in a city the app's city list lacks is not kept
        amap.onLocationChanged(fix(0, "浙江省", "杭州市"));
        assertNull(results.get(0));
        assertNull(helper.getLocation());

        // with the city in the list the fix is kept, under the list's names and area code
        CityTable.saveCities(Collections.singletonList(new BeanCity("浙江", "杭州", "330100")));
        amap.onLocationChanged(fix(0, "浙江省", "杭州市"));
        LocationInfo kept = helper.getLocation();
        assertEquals("浙江", kept.province);
        assertEquals("杭州", kept.city);
        assertEquals("330100", kept.adCode);

        // a failed fix reaches the callbacks as none and leaves the kept city
        amap.onLocationChanged(fix(12, null, null));
        assertNull(results.get(2));
        assertEquals("杭州", helper.getLocation().city);

        // the next start hands out the kept fix without asking again
        helper.start();
        assertEquals("杭州", results.get(3).city);
    }
}
