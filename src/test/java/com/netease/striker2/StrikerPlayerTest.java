/*
 * Builds a StrikerPlayer through its factory with the app's player HTTP client and a 1000 ms
 * buffer, and records every state change, error and video size it reports in fields of the test.
 * Each test prepares a URL served while the local proxy runs, then polls until the player is ready
 * or has reported an error. It then checks duration, liveness and size, and for the mp4 also the
 * position as the main looper's clock is advanced.
 */
package com.netease.striker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.netease.newsreader.newarch.media.PlayerHttpClient;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ExoPlayer engine the app plays video with, fed from the server through the player's HTTP
 * client: states, duration, video size and position as the player views read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StrikerPlayerTest {
    private LocalServer server;
    /**
     * JUnit creates a new instance for each test, so these lists and the size array start empty or
     * zero in every test.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<StrikerException> errors = new ArrayList<>();
    /**
     * Width and then height of the last size report; both stay 0 if none comes.
     */
    private final int[] size = new int[2];

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private StrikerPlayer exoPlayer() {
        PlayerConfig config = new PlayerConfig();
        config.setHttpClient(PlayerHttpClient.getInstance().getClient());
        config.setBufferMs(1000);
        StrikerPlayer player = StrikerPlayer.Factory.create(RuntimeEnvironment.getApplication(), 2, config);
        player.addListener(new StrikerPlayer.StateListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state change is appended in order, so states.get(0) is the first state
                // reported after prepare.
                states.add(playbackState);
            }

            @Override
            public void onError(StrikerException error, Uri uri) {
                errors.add(error);
            }
        });
        player.addListener(new StrikerPlayer.SizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
                size[0] = width;
                size[1] = height;
            }
        });
        return player;
    }

    @Test
    public void mp4PlaysFromBufferingToReadyToEnded() {
        StrikerPlayer player = exoPlayer();
        player.prepare(Uri.parse("http://media.example/video/p07_clip.mp4"));
        Await.until(() -> player.isReady());
        // The first state reported must be 2, ExoPlayer's buffering state, before the player turns
        // ready.
        assertEquals(Integer.valueOf(2), states.get(0));
        // The mp4 served is 10000 ms long and 640 by 360, read here once the player is ready.
        assertEquals(10000, player.getDuration());
        assertFalse(player.isLive());
        assertEquals(640, size[0]);
        assertEquals(360, size[1]);

        player.setPlayWhenReady(true);
        // Idling the main looper for 3 seconds advances the clock that playback follows, so 3000
        // ms of the 10000 ms clip have played. 8 more seconds pass the end, leaving state 4
        // (ended) with the position held at 10000.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3000, player.getCurrentPosition());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(4, player.getPlaybackState());
        assertEquals(10000, player.getCurrentPosition());
        player.release();
    }

    @Test
    public void hlsPlaylistGivesItsLengthAndALivePlaylistHasNone() {
        StrikerPlayer vod = exoPlayer();
        vod.prepare(Uri.parse("http://media.example/video/p07_vod.m3u8"));
        Await.until(() -> vod.isReady());
        // The VOD playlist gives a fixed length of 12000 ms and is not live.
        assertEquals(12000, vod.getDuration());
        assertFalse(vod.isLive());

        StrikerPlayer live = exoPlayer();
        live.prepare(Uri.parse("http://media.example/video/p07_live.m3u8"));
        Await.until(() -> live.isReady());
        assertTrue(live.isLive());
        // A live playlist has no fixed length, so the duration it reports is negative.
        assertTrue(live.getDuration() < 0);
    }

    @Test
    public void missingVideoIsASourceError() {
        StrikerPlayer player = exoPlayer();
        player.prepare(Uri.parse("http://media.example/video/p07_missing.mp4"));
        // The failure arrives through onError, so the test polls the errors list. The error type
        // must be TYPE_SOURCE, and the player is left in state 1 (idle).
        Await.until(() -> !errors.isEmpty());
        assertEquals(StrikerException.TYPE_SOURCE, errors.get(0).getType());
        assertEquals(1, player.getPlaybackState());
    }
}
