/*
 * Builds CSLRaceActivity with a LocalServer proxy and waits on the requests it records and on the
 * fragments' adapters. The first test checks that match data and dates are fetched, the dates only
 * once, and that the standings fragment fills. The second switches date tabs faster than the
 * answers arrive and checks that a late answer for a tab already left does not replace what the
 * shown tab lists. The detail fragment's private detailCache map, read by reflection, shows when
 * the answer for each date has come.
 */
package com.netease.nr.biz.news.list.other.csl;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;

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
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The league screen loads its fixture dates with the matches of the current day, and its table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class LeagueColumnTest {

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
    public void leagueOpensItsFixturesAndTable() {
        final CSLRaceActivity activity = Robolectric.buildActivity(CSLRaceActivity.class).setup().visible().get();

        try { Await.until(() -> !server.received("matches.example", "/api/csl/matches").isEmpty()); } catch (AssertionError e) {
            for (LocalServer.Request r : server.received()) System.err.println("DBG " + r.host + " " + r.path);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) System.err.println("DBG frag " + f);
            throw e; }
        // Exactly one dates request, so opening the screen fetches the date list once.
        assertEquals(1, server.received("matches.example", "/api/csl/dates").size());

        // standings() searches the fragment manager and fails with an AssertionError when no
        // standings fragment is attached.
        final CSLStandingsListFragment table = standings(activity);
        // Three teams plus the header row.
        Await.until(() -> table.getListAdapter() != null && table.getListAdapter().getCount() == 4);
    }

    @Test
    public void aLateAnswerForAnotherDateLeavesTheShownMatches() {
        final CSLRaceActivity activity = Robolectric.buildActivity(CSLRaceActivity.class).setup().visible().get();
        // The loop keeps the last CSLRaceDetailFragment the manager lists.
        CSLRaceDetailFragment races = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CSLRaceDetailFragment) {
                races = (CSLRaceDetailFragment) f;
            }
        }
        // detailCache is private and keyed by date text; the waits below watch for a date's key to
        // appear as the sign that its answer was stored.
        final Map<String, ?> fetched = ReflectionHelpers.getField(races, "detailCache");
        final TabHost tabs = (TabHost) races.getView().findViewById(R.id.vw);
        Await.until(() -> fetched.containsKey("2017-03-03") && fetched.containsKey("2017-03-04"));

        // 2017-03-05 is opened and left for 2017-03-04 before its answer comes
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(1);
        Await.until(() -> fetched.containsKey("2017-03-05"));
        assertEquals("2017-03-04", tabs.getCurrentTabTag());
        // The shown list must still hold the two matches of its own date, not those of the late
        // answer.
        assertEquals(2, ((ListView) tabs.getCurrentView()).getAdapter().getCount());
    }

    private static CSLStandingsListFragment standings(CSLRaceActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CSLStandingsListFragment) {
                return (CSLStandingsListFragment) f;
            }
        }
        throw new AssertionError("no standings page");
    }
}
