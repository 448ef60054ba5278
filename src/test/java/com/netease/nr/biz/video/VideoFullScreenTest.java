/*
 * Plays a video by its address through NewsRouter.openVideoPlay and follows it into
 * VideoPlayActivity under Robolectric. The routed intent is checked for its target class, then
 * built into the activity by hand. The test checks the requested orientation, polls the player
 * view until it plays, and polls the LocalServer for the monitor report. setUp reports wifi before
 * the route is taken.
 */
package com.netease.nr.biz.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.plugin.video.VideoPlayActivity;
import com.netease.nr.biz.plugin.video.VideoPlayFragment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video played from its address opens in the full-screen host activity, turns the screen to landscape, plays
 * and reports the play to the video monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFullScreenTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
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
    public void aVideoPlaysFullScreenInItsHostActivityAndIsReported() {
        // The arguments are passed as they stand: the fragment to host, the media address, four
        // nulls, 0, the id "VP07FULL", 0, 0 and true. The test relies on this combination leading
        // to the full-screen host activity.
        NewsRouter.openVideoPlay(RuntimeEnvironment.getApplication(), VideoPlayFragment.class.getName(),
                "http://media.example/video/p07_clip.mp4", null, null, null, null, 0, "VP07FULL", 0, 0, true);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the class name is compared, so the package named in the intent does not matter.
        assertEquals(VideoPlayActivity.class.getName(), opened.getComponent().getClassName());

        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, opened).setup().get();
        // Landscape must already be requested by the time setup() returns.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The player view has the same id, s6, as on the detail page.
        NTESVideoView player = (NTESVideoView) activity.findViewById(R.id.s6);
        Await.until(() -> player.getPlayWhenReady() && player.getPlaybackState() == 3);
        assertTrue(player.getDuration() > 0);
        // The report may be sent after playback begins, so it is polled rather than asserted once.
        Await.until(() -> !server.received("video-monitor.example", "/record/load").isEmpty());
    }
}
