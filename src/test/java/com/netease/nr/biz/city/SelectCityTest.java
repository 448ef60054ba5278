/*
 * Robolectric tests for the city picker fragment hosted in SingleFragmentActivity, with its cities
 * served by a local proxy server. The first test waits for the list to load, searches by a first
 * letter and clicks the one result. It then checks that the pick is stored as the local city, that
 * the current city code follows it and that the screen finishes. The second test scrolls the list
 * down and back to check that recycled rows leave the locate row in place.
 */
package com.netease.nr.biz.city;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.util.fragment.FragmentIntentFactory;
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
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city screen lists the server's cities, finds one by its first letters, and the pick becomes
 * the local city whose code the local column asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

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
    public void pickedCityBecomesTheLocalCity() {
        // The fragment is opened by class name with empty arguments.
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                NewarchSelectCityFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.city_list);
        // the located-city group first, then hot cities and the letter groups from the server
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 6);

        ((EditText) activity.findViewById(R.id.search_edit)).setText("杭");
        final ListView results = (ListView) activity.findViewById(R.id.search_result_list);
        // Typing "杭" must narrow the search results to exactly one city.
        Await.until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        // The item view is rendered afresh and clicked at position 0 with id 0.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // The pick's effects are posted to the main looper, so it is idled before the stored city
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The empty string is only the default for when no local city is stored.
        assertTrue(ConfigDefault.getLocalCity("").contains("杭州"));
        assertEquals("330100", CityManager.getCurrentCityCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCityListScrollsToItsEndAndBackToTheLocateRow() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                NewarchSelectCityFragment.class.getName(), null, new Bundle());
        // The controller is kept so the activity can be run through pause, stop and destroy at the
        // end.
        ActivityController<SingleFragmentActivity> controller = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.city_list);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 6);

        // rows leaving the screen are handed to the rows coming in
        for (int i = 0; i < 20; i++) {
            // Twenty scrolls of a quarter height move about five screens down. The upward step is
            // -(height/4), because Java integer division truncates toward zero, so the way back
            // uses the same step size: a height of 802 gives steps of 200 and -200.
            list.scrollListBy(list.getHeight() / 4);
        }
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(-list.getHeight() / 4);
        }

        assertEquals(0, list.getFirstVisiblePosition());
        // After scrolling back, the row at child index 1 must still contain the R.id.qw view.
        assertTrue(list.getChildAt(1).findViewById(R.id.qw) != null);
        controller.pause().stop().destroy();
    }
}
