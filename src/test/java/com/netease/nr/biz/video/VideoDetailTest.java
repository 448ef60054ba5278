/*
 * Checks the video detail page against a local proxy server with a connected Wi-Fi network. The
 * first test sets the server config, calls NewsRouter.openVideo, builds the activity from the
 * intent that was started, and waits until the player has loaded the media from the detail
 * response and reached playback. It then checks the requests for the detail, the comments and the
 * monitor report. The second test builds the detail intent directly with a start progress and
 * checks that playback begins from there. tearDown resets the shared config cache, so a config set
 * in one test does not reach the next.
 */
package com.netease.nr.biz.video;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.biz.video.detail.VideoDetailFragment;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video detail: NewsRouter.openVideo opens the detail page when the server config says so; the page loads the
 * video, plays it in its player, asks for its comments and reports the play to the video monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /**
     * Started fresh in setUp for each test and stopped in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Any code that asks ConnectivityManager for the active network sees a connected Wi-Fi
        // network instead of none.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // ServerConfigCache is a process-wide singleton, so without this reset the videoplay value
        // set by a test would leak into later tests.
        ServerConfigCache.getInstance().setConfigData(new ServerConfigData());
        server.stop();
    }

    @Test
    public void openVideoShowsTheDetailPageThatPlaysTheVideo() {
        // The config that makes openVideo open the detail page; without it the started intent
        // checked below may differ.
        ServerConfigCache.getInstance().setConfigData(
                JsonUtils.fromJson("{\"videoplay\": {\"value\": \"1\"}}", ServerConfigData.class));
        NewsRouter.openVideo(RuntimeEnvironment.getApplication(), "VP07DETAIL");
        // Robolectric only records startActivity, so the test takes the recorded intent and builds
        // the activity from it itself.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);

        FragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, opened).setup().get();
        // The page is found by the tag it is added under; the cast fails if another fragment holds
        // that tag.
        VideoDetailFragment page = (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VideoDetailFragment");
        assertNotNull(page);
        NTESVideoView player = (NTESVideoView) activity.findViewById(R.id.s6);
        // The media is set only after the detail response arrives, so the URI can only be read
        // once it exists.
        Await.until(() -> player.getVideoMedia() != null);
        assertEquals("http://media.example/video/p07_clip.mp4", player.getVideoMedia().getCurrentUri().toString());
        // Exactly one detail request shows that the page fetched the video once.
        assertEquals(1, server.received("app.example", "/nc/video/detail/VP07DETAIL").size());

        // Duration is only checked once the player is set to play and has reached state 3.
        Await.until(() -> player.getPlayWhenReady() && player.getPlaybackState() == 3);
        assertTrue(player.getDuration() > 0);
        // its comments are asked for, and the play is reported to the video monitor
        assertTrue(!server.received("replies.example", "/api/v1/products/topline/threads/VP07DETAIL/").isEmpty());
        // The monitor report can arrive after playback starts, so the test waits for it instead of
        // asserting at once.
        Await.until(() -> !server.received("video-monitor.example", "/record/load").isEmpty());
    }

    @Test
    public void videoOpenedWithAProgressStartsThere() {
        // a video that played to 6 s in the list goes on from there on its detail page
        Intent opened = NewsRouter.createVideoDetailIntent(RuntimeEnvironment.getApplication(), "VP07DETAIL", 6000L, true);
        // Built from createVideoDetailIntent directly, so no server config or openVideo call is
        // involved; 6000L is the progress in milliseconds.
        FragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, opened).setup().get();
        NTESVideoView player = (NTESVideoView) activity.findViewById(R.id.s6);
        Await.until(() -> player.getPlayWhenReady() && player.getPlaybackState() == 3);
        // At least 6000 ms, not exactly, because playback may already have moved past the start
        // point when the position is read.
        assertTrue(player.getCurrentPosition() >= 6000L);
    }
}
