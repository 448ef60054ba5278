/*
 * Hosts SportsCategoryListFragment with empty arguments and checks that the category list and the
 * hot teams load from the local server. It then checks that following a team from its row reaches
 * both the server and SportsHelper. setUp starts the server, reports connected wifi and clears
 * followed teams. As a result, T1 starts unfollowed and the followed count after the click is
 * exactly one.
 */
package com.netease.nr.biz.sports;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.sports.add.SportsCategoryListFragment;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team picker lists "my teams", the hot teams and each competition from the server, and a tap
 * on a team's follow button follows it on the server and in the followed teams.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsTeamsTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        // Started before and stopped after every test.
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SportsHelper.resetFollowTeams();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoriesListedAndATeamFollowed() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                SportsCategoryListFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        final ListView categories = (ListView) activity.findViewById(R.id.aff);
        // Waits until the server's three categories are in the adapter.
        Await.until(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);

        // the hot teams are opened by themselves
        final RecyclerView teams = ((com.netease.newsreader.newarch.view.PullRefreshRecyclerView)
                activity.findViewById(R.id.xa)).getRecyclerView();
        // Both the adapter count and the attached children are checked, so row 1 exists as a view
        // to click and not only as data.
        Await.until(() -> teams.getAdapter().getItemCount() >= 2 && teams.getChildCount() >= 2);
        assertFalse(SportsHelper.isFollowed("T1"));

        // the first row is the header with the followed count, then the teams
        teams.getChildAt(1).findViewById(R.id.uj).performClick();
        Await.until(() -> SportsHelper.isFollowed("T1"));
        // One followTeam request for T1, and the local list grows from zero to one.
        assertEquals(1, server.received("matches.example", "/api/inbox/useraction/followTeam/T1").size());
        assertEquals(1, SportsHelper.getFollowTeams().size());
        // Only the clicked team is followed; T2 stays unfollowed.
        assertTrue(SportsHelper.isFollowed("T1") && !SportsHelper.isFollowed("T2"));
    }
}
