/*
 * Checks the media layer against a LocalServer proxy in three areas: PlayerScheduler choosing
 * ExoStrikerImpl or NeStrikerImpl from server config and CPU type, PlayerSoManager leaving a
 * downloaded engine library uninstalled, and BasePlayer playing a clip to its end. setUp makes the
 * device report an ARM CPU and clears the download manager singleton; tearDown empties the server
 * config that the scheduler test changes. Playback tests move time forward on the main looper with
 * idleFor, so positions advance by the durations given rather than by wall-clock time.
 */
package com.netease.newsreader.newarch.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.netease.newsreader.newarch.media.listener.NoOpPlayerListener;
import com.netease.newsreader.newarch.media.model.UriQueue;
import com.netease.newsreader.newarch.media.util.PlayerSoManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.base.config.serverconfig.item.IntCfgItem;
import com.netease.striker2.StrikerException;
import com.netease.striker2.StrikerPlayer;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player engine: which engine the scheduler picks, the engine library download, and a video
 * played from the server through the player the views use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlayerEngineTest {
    /**
     * A clip on the proxied media host that the tests expect to last 10000 ms.
     */
    private static final String CLIP = "http://media.example/video/p07_clip.mp4";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Every test starts as an ARM device; the scheduler test switches to x86 by itself.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        // The download manager watches the download table of the application that made it: a fresh one for this test.
        ReflectionHelpers.setStaticField(com.netease.nr.biz.downloader.DownloadManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Puts back an empty config so a NePlayer switch set in one test does not reach the next.
        ServerConfigCache.getInstance().setConfigData(new ServerConfigData());
        server.stop();
    }

    /**
     * Reads StrikerPlayer's private engine field by reflection and gives the simple class name,
     * such as ExoStrikerImpl, so the choice can be checked without playing anything.
     */
    private static String engineOf(StrikerPlayer player) {
        Object engine = ReflectionHelpers.getField(player, "engine");
        return engine.getClass().getSimpleName();
    }

    @Test
    public void schedulerPicksExoPlayerUnlessTheServerTurnsOnTheNetEasePlayer() {
        // With no server config the scheduler picks ExoStrikerImpl.
        assertEquals("ExoStrikerImpl", engineOf(PlayerScheduler.createPlayer(RuntimeEnvironment.getApplication())));

        ServerConfigData data = new ServerConfigData();
        IntCfgItem nePlayer = new IntCfgItem();
        // A value of 1 in the NePlayer item turns the other engine on for the next createPlayer
        // call.
        nePlayer.setValueBean(1);
        data.setNePlayer(nePlayer);
        ServerConfigCache.getInstance().setConfigData(data);
        assertEquals("NeStrikerImpl", engineOf(PlayerScheduler.createPlayer(RuntimeEnvironment.getApplication())));

        // Never on x86 devices, whatever the server says.
        // (the CPU type is set as an x86 device reports it: the host's own CPU features must not count)
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        ReflectionHelpers.setStaticField(com.netease.util.system.CpuUtils.class, "cpuType", "x86_none");
        assertEquals("ExoStrikerImpl", engineOf(PlayerScheduler.createPlayer(RuntimeEnvironment.getApplication())));
        // Clears the cpuType set above so it does not stay x86_none for later tests.
        ReflectionHelpers.setStaticField(com.netease.util.system.CpuUtils.class, "cpuType", null);
    }

    @Test
    public void engineLibraryWithAWrongMd5IsDownloadedButNotInstalled() {
        // The temp file the engine library is downloaded into before it would be installed as
        // getEngineSoFile().
        File temp = new File(PlayerSoManager.getEngineDir(), "libnelpengine.so.temp");
        PlayerSoManager.prepareEngineSo();
        // Waits until bytes are in the temp file and the library host has seen the request, then
        // until the manager no longer lists the versioned URL as running, so the install step has
        // run.
        Await.until(() -> temp.exists() && temp.length() > 0
                && !server.received("files.example", "/3g/client/jnilib/libnelpengine").isEmpty());
        Await.until(() -> !com.netease.nr.biz.downloader.DownloadManager.getInstance()
                .isDownloading("http://files.example/3g/client/jnilib/libnelpengine_1.2.5.so"));
        // Downloaded but not installed: the engine file is absent and the manager still reports it
        // missing.
        assertFalse(PlayerSoManager.getEngineSoFile().exists());
        assertTrue(PlayerSoManager.isEngineSoMissing());

        // The next start clears the refused file before it downloads again.
        PlayerSoManager.deleteStaleFiles();
        assertFalse(temp.exists());
    }

    @Test
    public void basePlayerPlaysAVideoFromTheServerToItsEnd() {
        BasePlayer player = new BasePlayer(RuntimeEnvironment.getApplication());
        final List<Integer> states = new ArrayList<>();
        // One-element arrays let the anonymous listener hand results to the test thread; -1 means
        // onPrepared has not been called, and the wait accepts any load time of zero or more.
        final long[] prepared = {-1};
        player.addListener(new NoOpPlayerListener() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }

            @Override
            public void onPrepared(long loadTime, long speed) {
                prepared[0] = loadTime;
            }
        });

        player.prepare(new UriQueue(Uri.parse(CLIP)));
        Await.until(() -> prepared[0] >= 0);
        // State 2 must have been passed on the way, and the player must now be in state 3 with the
        // full 10000 ms duration known.
        assertTrue(states.contains(2));
        assertEquals(3, player.getPlaybackState());
        assertEquals(10000, player.getDuration());
        // prepare with only a queue starts playing as soon as the clip is ready.
        assertTrue(player.getPlayWhenReady());

        // Moves the main looper's clock on by four seconds; the position may be off by 100 ms
        // either side of 4000.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        long position = player.getCurrentPosition();
        assertTrue("position " + position, position >= 3900 && position <= 4100);

        player.setPlayWhenReady(false);
        assertTrue(player.isPaused());
        // Paused, moved to 8000 and resumed: the three seconds idled below run past the two that
        // remain, so the clip ends, state 4 is reported and the recorded position equals the 10000
        // ms duration.
        player.seekTo(8000);
        player.setPlayWhenReady(true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, player.getPlaybackState());
        assertEquals(10000, player.getRecordPosition());
        player.release();
    }

    @Test
    public void aVideoPreparedWithoutAutoPlayStaysPausedWhenReady() {
        BasePlayer player = new BasePlayer(RuntimeEnvironment.getApplication());
        final boolean[] prepared = {false};
        player.addListener(new NoOpPlayerListener() {
            @Override
            public void onPrepared(long loadTime, long speed) {
                prepared[0] = true;
            }
        });
        // The same clip prepared with these extra arguments; once onPrepared fires the player must
        // be paused rather than playing.
        player.prepare(new UriQueue(Uri.parse(CLIP)), true, false);
        Await.until(() -> prepared[0]);
        assertTrue(player.isPaused());
        player.release();
    }

    @Test
    public void aMissingVideoIsReportedAsASourceError() {
        BasePlayer player = new BasePlayer(RuntimeEnvironment.getApplication());
        final StrikerException[] error = {null};
        player.addListener(new NoOpPlayerListener() {
            @Override
            public void onError(StrikerException e, Uri uri) {
                error[0] = e;
            }
        });
        // A path the server has no file for; the error must reach onError with type 0.
        player.prepare(new UriQueue(Uri.parse("http://media.example/video/p07_missing.mp4")));
        Await.until(() -> error[0] != null);
        assertEquals(0, error[0].getType());
        player.release();
    }
}
