/*
 * Builds an NTESVideoView by hand in a bare activity and drives one clip from the LocalServer
 * proxy through ready, playing, pausing, seeking and full screen. Each step checks the view's own
 * state or child views found by id. Time is moved forward on the main looper, so playback
 * positions depend only on the durations idled. A connected Wi-Fi network is made the active one
 * before each test.
 */
package com.netease.newsreader.newarch.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The video view as the video pages set it up: it loads the video from the server, plays,
 * pauses from its controls, seeks, and goes full screen from its orientation button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoViewPlaybackTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        useNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Sets the connectivity shadow's active network to a connected one of the given type, for any
     * code that checks the connection before it loads.
     */
    private static void useNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoViewPlaysPausesSeeksAndGoesFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        NTESVideoView videoView = new NTESVideoView(activity);
        // The view fills the root's width with a wrap_content height.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        videoView.setupComponents(1, 4, 3);
        videoView.getControlComp().setupFuncButtons(10);
        // 1.7777778 is 16 divided by 9, a widescreen picture.
        videoView.setRatio(1.7777778F);
        final boolean[] fullScreen = {false};
        // The orientation component reports each change to its listeners; the flag keeps whether
        // the last change ended in full screen.
        videoView.getOrientationComp().addListener(new VideoPlayerLogger() {
            @Override
            public void onAfterOrientationChanged(boolean isFullScreen) {
                fullScreen[0] = isFullScreen;
            }
        });

        videoView.prepare(new VideoConfig(Uri.parse("http://media.example/video/p07_clip.mp4")));
        // Ready is state 3, and the clip must report 10000 ms.
        Await.until(() -> videoView.getPlaybackState() == 3 && videoView.getDuration() == 10000);
        // Two seconds of looper time must carry playback to at least 2000 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(videoView.getPlayWhenReady());
        assertTrue(videoView.getCurrentPosition() >= 2000);
        // The state screens give way to the picture once the video is ready.
        assertEquals(View.GONE, videoView.findViewById(R.id.aut).getVisibility());

        // The controls show on a touch; their play button pauses.
        videoView.getControlComp().setVisible(true);
        // The play button in the control bar, clicked while playing, pauses at once.
        videoView.findViewById(R.id.au_).performClick();
        assertFalse(videoView.getPlayWhenReady());
        assertTrue(videoView.isPaused());

        // Seeking while paused and idling once leaves the position at exactly 6000, since no
        // playback time passes.
        videoView.seekTo(6000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6000, videoView.getCurrentPosition());

        // The orientation button goes to full screen: the listener gets true and the activity asks
        // for landscape.
        videoView.findViewById(R.id.auh).performClick();
        assertTrue(fullScreen[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        videoView.release();
    }
}
