/*
 * Opens the live activity that NewsRouter names for live "1301", with the local server as proxy.
 * It waits for the studio fragment's share button and taps it, then picks the "sina" entry in the
 * share panel's grid. Finally it checks the arguments the publish fragment received. After each
 * tap the main looper is idled, so the next fragment exists before ListScreens.find looks it up.
 */
package com.netease.newsreader.newarch.live.share;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.netease.newsreader.newarch.live.studio.LiveStudioFragment;
import com.netease.newsreader.newarch.news.list.ListScreens;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a live: the chosen platform gets the live's share text from the live share part. */
@RunWith(RobolectricTestRunner.class)
public class LiveShareTest {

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
    public void sharingALiveHandsItsTextToTheSharePart() throws Exception {
        Intent intent = NewsRouter.buildLiveIntent(RuntimeEnvironment.getApplication(), "1301");
        // The activity class is read from the intent's component, so the test opens whichever
        // activity the router chose.
        @SuppressWarnings("unchecked")
        FragmentActivity activity = Robolectric.buildActivity(
                (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        final LiveStudioFragment studio = ListScreens.find(activity, LiveStudioFragment.class);
        // The share button is polled for, since it is not there when the activity is first set up.
        Await.until(() -> studio.getView().findViewById(R.id.ahw) != null);
        studio.getView().findViewById(R.id.ahw).performClick();
        // Runs the main looper's pending work, so the share panel is in place before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        SnsSelectFragment panel = ListScreens.find(activity, SnsSelectFragment.class);
        GridView channels = (GridView) panel.getView().findViewById(R.id.act);
        // Stays -1 if no entry has type "sina"; if several match, the last one wins.
        int sina = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("sina".equals(((Map) channels.getAdapter().getItem(i)).get("type"))) {
                sina = i;
            }
        }
        // The grid position is passed as both position and id; the clicked view is null.
        panel.onItemClick(channels, null, sina, sina);
        shadowOf(Looper.getMainLooper()).idle();
        SnsPublishFragment publish = ListScreens.find(activity, SnsPublishFragment.class);
        assertEquals("sina", publish.getArguments().getString("type"));
        // The link placeholder stays in the text for the share part to fill with the live's link.
        assertEquals("城市马拉松 直播地址：%%www%%", publish.getArguments().getString("share_content"));
        // The URL source and skip id tie the share to this live and its id, "1301".
        assertEquals("live", publish.getArguments().getString("share_url_source"));
        assertEquals("1301", publish.getArguments().getString("share_action_skipid"));
    }
}
