/*
 * Builds the sports column through ColumnFragmentFactory, hosts it in a SingleFragmentActivity and
 * checks the followed-teams bar filled from the local server. Each test starts the server as a
 * proxy and clears the followed teams, so the bar holds only what the server answers. nameAt reads
 * the label of a bound holder, which exists only after the bar has been measured and laid out.
 * Clicking the first holder starts the team page.
 */
package com.netease.nr.biz.sports;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.column.ColumnFragmentFactory;
import com.netease.newsreader.newarch.news.list.sports.NewarchSportsListFragment;
import com.netease.newsreader.newarch.news.list.sports.SportsSubsBar;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.sports.team.TeamSourceFragment;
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

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sports column shows the followed teams bar from the server: the followed team, the entry to
 * add one, then the leagues; a tap on the team opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsColumnTest {

    /**
     * Started before and stopped after every test.
     */
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        // Followed teams persist in SportsHelper, so they are cleared so that earlier tests cannot
        // add entries to the bar.
        SportsHelper.resetFollowTeams();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only works once the bar has been laid out; before that the holder lookup returns null.
     */
    private static String nameAt(RecyclerView bar, int position) {
        return ((TextView) bar.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.le)).getText().toString();
    }

    @Test
    public void followedTeamsBarListsTeamsAndLeaguesAndOpensATeam() {
        // The column id must yield NewarchSportsListFragment, whose arguments are reused to build
        // the hosting intent.
        Fragment made = ColumnFragmentFactory.createFragment(RuntimeEnvironment.getApplication(), "T1348649079062", "Sports", null);
        assertTrue(made instanceof NewarchSportsListFragment);
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                made.getClass().getName(), "sports", made.getArguments());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().visible().get();

        final SportsSubsBar[] bar = {null};
        // Polls until the view with id arx is a SportsSubsBar whose adapter holds three items;
        // positions 0 and 2 are read below.
        Await.until(() -> {
            View view = activity.findViewById(R.id.arx);
            bar[0] = view instanceof SportsSubsBar ? (SportsSubsBar) view : null;
            return bar[0] != null && bar[0].getAdapter() != null && bar[0].getAdapter().getItemCount() == 3;
        });
        // An explicit 1080 by 200 measure and layout lets the RecyclerView bind holders, so
        // positions 0 and 2 can be read.
        bar[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar[0].layout(0, 0, 1080, 200);
        assertEquals("Team One", nameAt(bar[0], 0));
        assertEquals("League A", nameAt(bar[0], 2));
        // The server's answer also marks T1 as followed locally.
        assertTrue(SportsHelper.isFollowed("T1"));

        bar[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        // The team page is read right after the click with no wait, so the start must already be
        // queued; the fragment name extra identifies it.
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamSourceFragment.class.getName(), team.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
    }
}
