/*
 * Opens the reading achievement page for a signed-in account through ProfileManager and checks the
 * read report that the local proxy server returns. The started intent is built into a
 * SingleFragmentActivity. The test waits for the reading time slot text before reading the other
 * views, because the report loads asynchronously. It then advances the main looper clock past the
 * entrance animation and checks that the covered views are shown.
 */
package com.netease.nr.biz.pc.readachievement;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.ProfileManager;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading achievements show the user's read report from the server: counts, the reading time slot and the
 * interests, most read first; the cover over them slides away and leaves them shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Signing in here is what lets the report request carry a passport parameter, which is
        // asserted below.
        AccountModel.onLoginSuccess(null, "reader1@example.com", "token1", "mail");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void theReadReportShowsItsStatsAndInterests() {
        ProfileManager.openAchievement(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        Await.until(() -> "21:00-23:00".equals(text(activity, R.id.a2v)));

        assertEquals("夜读", text(activity, R.id.a2w));
        assertEquals("篇", text(activity, R.id.a2h));
        assertEquals("体育", text(activity, R.id.a30));
        assertEquals("科技", text(activity, R.id.a33));
        // The text of view a38 only has to contain the report's date.
        assertTrue(text(activity, R.id.a38).contains("2020-02-10"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a25).getVisibility());
        // Only the presence of a passport parameter in the first report request is checked, not
        // its value.
        assertTrue(server.received("app.example", "/uc/api/browsingreport").get(0).query.contains("passport="));

        // once the entrance animation has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // idleFor moved Robolectric's paused main looper clock 6 seconds ahead, running the
        // delayed messages and animation frames due in that span.
        assertTrue(activity.findViewById(R.id.a2g).isShown());
        assertTrue(activity.findViewById(R.id.a2s).isShown());
    }

    /**
     * The view is cast without a check, so an id that is not a TextView throws.
     */
    private static String text(SingleFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
