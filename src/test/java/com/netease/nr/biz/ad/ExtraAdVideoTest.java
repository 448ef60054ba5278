/*
 * Checks the video welcome campaign against a local proxy server. setUp starts the server and
 * reports a connected Wi-Fi network. The test builds an ExtraAdBean from JSON, has it fetch its
 * files, then opens ExtraAdActivity with that bean and drives playback, the mute state and the
 * activity lifecycle. tearDown stops the server after each test, so each test starts its own.
 */
package com.netease.nr.biz.ad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.util.encrypt.EncryptUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video welcome campaign: the checked video plays muted until the voice button is pressed, ends on the enter
 * button, and closes once it has played and the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraAdVideoTest {

    /**
     * The proxy for this test's requests; its data directory holds the clip the bean downloads,
     * filed under the host and path of the clip's URL.
     */
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any code that asks ConnectivityManager for the active network sees a connected,
        // available Wi-Fi link with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theVideoPlaysMutedUntilAskedAndEndsOnTheEnterButton() throws InterruptedException {
        // Hashes the very file the server sends, so the source_md5 in the JSON matches the clip
        // once it is downloaded.
        String md5 = EncryptUtils.getMd5Code(new File(server.data(), "media.example/video/p07_clip.mp4"));
        ExtraAdBean bean = JsonUtils.fromJson("{\"id\":\"8\",\"type\":\"video\",\"end\":\"2099-01-01 00:00:00\","
                + "\"source_url\":\"http://media.example/video/p07_clip.mp4\",\"source_md5\":\"" + md5 + "\","
                + "\"enter_news_pic\":\"http://img.cdn.example/startpage/enter-news.png\",\"voice\":\"1\",\"def_voice\":\"0\"}",
                ExtraAdBean.class);
        bean.processResource();
        // a second call while the downloads are still under way keeps the files written so far
        File clip = bean.getSourceFileLocal();
        long size = new File(server.data(), "media.example/video/p07_clip.mp4").length();
        // Polls every 20 ms, for at most 500 rounds (about 10 seconds), until the local clip
        // reaches the served file's length, before processResource is called again.
        for (int i = 0; i < 500 && clip.length() < size; i++) {
            Thread.sleep(20);
        }
        bean.processResource();
        // The wait is needed because the downloads run while the test thread sleeps, as the
        // polling above shows.
        Await.until(bean::isSourceFilesReady);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraAdActivity.class).putExtra("ARG_BEAN", bean);
        // setup() runs create, start, resume and visible, so the activity's views exist before
        // they are read.
        ActivityController<ExtraAdActivity> controller = Robolectric.buildActivity(ExtraAdActivity.class, intent).setup();
        ExtraAdActivity activity = controller.get();
        NTESVideoView video = (NTESVideoView) activity.findViewById(R.id.s6);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.s7).getVisibility());
        // Playback starts asynchronously, so the test waits until the player wants to play and its
        // playback state reads 3.
        Await.until(() -> video.getPlayWhenReady() && video.getPlaybackState() == 3);
        assertTrue(video.isMuted());
        activity.findViewById(R.id.s9).performClick();
        assertFalse(video.isMuted());

        // at its end the video mutes and shows the enter button; left in the background it closes
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        // The minute of looper time above runs every main-thread task due in that span; the checks
        // below read the state this leaves.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gj).getVisibility());
        assertTrue(video.isMuted());
        assertFalse(activity.isFinishing());
        // pause() then stop() drive onPause and onStop; the clip has already played, so going to
        // the background finishes the activity.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
    }
}
