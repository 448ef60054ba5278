/*
 * Opens the team and league pages through NewsRouter and checks what they show from the local
 * server. It also checks that following a team goes through the server but is refused locally once
 * four teams are followed. setUp starts the server, reports a connected wifi network and clears
 * followed teams. open turns the intent NewsRouter just started into a running
 * SingleFragmentActivity, so each router call must come right before it. text reads a TextView by
 * id, and each page is polled until the server's data shows.
 */
package com.netease.nr.biz.sports;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.sports.add.SportsCategoryTeamBean;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team page shows the team from the server and follows it from its header (refused locally
 * once four teams are followed); the league page shows the competition and its last score.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsPagesTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        // The shadow connectivity manager reports an active, connected network of wifi type for
        // the pages' requests.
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

    private SingleFragmentActivity open() {
        // The router only queues the intent, so the activity is built here from the dequeued
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    private static String text(SingleFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void teamPageShowsTheTeamAndFollowsIt() {
        NewsRouter.openTeamSource(RuntimeEnvironment.getApplication(), "T1", "football");
        SingleFragmentActivity team = open();
        // Polls for the team name; the count line comes from the same answer, so it is checked
        // without waiting.
        Await.until(() -> "Team One".equals(text(team, R.id.adb)));
        assertEquals("10 3", text(team, R.id.adc));
        assertEquals(team.getString(R.string.ya), text(team, R.id.ada));

        team.findViewById(R.id.ad_).performClick();
        // The follow runs after the click returns, so the header text is polled until it changes.
        Await.until(() -> team.getString(R.string.yb).equals(text(team, R.id.ada)));
        assertTrue(SportsHelper.isFollowed("T1"));
        // Exactly one followTeam request for T1 reached the server.
        assertEquals(1, server.received("matches.example", "/api/inbox/useraction/followTeam/T1").size());

        // with four teams followed a fifth is refused without asking the server
        List<SportsCategoryTeamBean> four = new ArrayList<>();
        // Four teams X0 to X3, parsed by Gson with only newTid set, fill the followed list to the
        // limit.
        for (int i = 0; i < 4; i++) {
            four.add(new com.google.gson.Gson().fromJson("{\"newTid\":\"X" + i + "\"}", SportsCategoryTeamBean.class));
        }
        SportsHelper.saveFollowTeams(four);
        // The limit is checked before any request: the server count stays at one and T1 stays
        // unfollowed.
        SportsHelper.followTeam(true, "T1");
        assertEquals(1, server.received("matches.example", "/api/inbox/useraction/followTeam/T1").size());
        assertTrue(!SportsHelper.isFollowed("T1"));
    }

    @Test
    public void leaguePageShowsTheCompetitionAndLastScore() {
        NewsRouter.openLeagueSource(RuntimeEnvironment.getApplication(), "C1", "football");
        SingleFragmentActivity league = open();
        // Waits for the competition name, then reads the score line, laid out as home name, score,
        // colon, score, away name.
        Await.until(() -> "League A".equals(text(league, R.id.adb)));
        assertEquals("Team One 2 : 1 Team Two", text(league, R.id.add));
    }
}
