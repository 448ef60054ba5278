/*
 * Opens live rooms with the local server as proxy, a connected Wi-Fi network and ads enabled. One
 * test checks that the camera streams switch and that the key-point popup seeks the video. The
 * other checks that the egg ad's rain appears only after the host feed says its key word, and that
 * the ad's show is tracked. open() keeps the activity controller in visit so a visit can be ended
 * before the next one starts. AdManager is created with getInstance(true) in setUp and released in
 * tearDown.
 */
package com.netease.newsreader.newarch.live.studio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.config.ConfigDefault;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A room with two camera streams that has ended: the streams switch, each stream's key points are
 * offered in the popup and one is chosen; the room's egg ad brings the surprise rain when the room
 * data names its key word.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomVideoTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Not the first launch, so ads are on.
        ConfigDefault.setFirstStartCity(false);
        ConfigDefault.setAppFirstStartTime(0L);
        // Sets up the ad manager that tearDown later releases.
        AdManager.getInstance(true);
    }

    @After
    public void tearDown() {
        AdManager.getInstance(false).release();
        server.stop();
    }

    /**
     * Kept so a test can end a visit with pause, stop and destroy before it opens the room again.
     */
    private ActivityController<FragmentActivity> visit;

    private View open(String liveId) {
        Intent intent = NewsRouter.buildLiveIntent(RuntimeEnvironment.getApplication(), liveId);
        visit = Robolectric.buildActivity(LiveStudioFragmentTest.resolve(intent), intent).setup();
        FragmentActivity activity = visit.get();
        LiveStudioFragment studio = LiveStudioFragmentTest.find(activity.getSupportFragmentManager().getFragments(), LiveStudioFragment.class);
        Await.until(() -> studio.getView().findViewById(R.id.uc) != null);
        return studio.getView();
    }

    private static String playing(NTESVideoView video) {
        // Returns the current URI only while getPlaybackState() is 3, otherwise null, so a wait on
        // it ends once that state and the expected stream coincide.
        return video.getPlaybackState() == 3 ? video.getVideoMedia().getCurrentUri().toString() : null;
    }

    @Test
    public void theStreamsSwitchAndAKeyPointIsChosen() {
        View room = open("1302");
        NTESVideoView video = (NTESVideoView) room.findViewById(R.id.uc);
        // The first stream plays once the room's video ad is settled (at most two seconds).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Await.until(() -> "http://media.example/live/1302_a.mp4".equals(playing(video)));

        RecyclerView cams = (RecyclerView) room.findViewById(R.id.aox);
        // Lays out the list so that a view holder exists for position 1, the second stream.
        LiveStudioFragmentTest.layout(cams);
        cams.findViewHolderForAdapterPosition(1).itemView.performClick();
        Await.until(() -> "http://media.example/live/1302_b.mp4".equals(playing(video)));

        // The stream's key points show in the popup, the whole video first; the first key point
        // (from 2 s) plays.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView points = (RecyclerView) popup.findViewById(R.id.apf);
        // Three entries: the whole video, then the two key points.
        assertEquals(3, points.getAdapter().getItemCount());
        // 2000 ms: the first key point, at 2 s, starts playing.
        Await.until(() -> video.getCurrentPosition() == 2000);

        LiveStudioFragmentTest.layout(popup);
        // Position 2 is the second key point, which seeks to 6000 ms.
        points.findViewHolderForAdapterPosition(2).itemView.performClick();
        Await.until(() -> video.getCurrentPosition() == 6000);
        // The key points for stream b are fetched once, under a path that contains the stream's
        // URL.
        assertEquals(1, server.received("streams.example", "/keypoint/http://media.example/live/1302_b.mp4.json").size());
    }

    @Test
    public void theEggAdRainsWhenTheRoomDataNamesItsKeyWord() {
        // The room's ad slot is made on a first visit; the room takes a new slot's first answer
        // as stale.
        open("1302");
        // Exactly one ad request on the first visit, which makes the slot.
        Await.until(() -> server.received("m.adsdk.example", "/ssp/ads").size() == 1);
        // The first visit runs through its full lifecycle before the second begins.
        visit.pause().stop().destroy();

        // On the next visit the egg ad with its key word and picture comes with the room.
        View room = open("1302");
        // Waits until an egg image URI has been stored; "" is passed as the default.
        Await.until(() -> !ConfigDefault.getLiveEggImageUri("").isEmpty());
        // The rain view is absent until the key word appears.
        assertTrue(room.findViewById(R.id.anw) == null);

        // The host feed's next refresh says the key word.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Await.until(() -> room.findViewById(R.id.anw) != null);
        assertTrue(((ViewGroup) room.findViewById(R.id.anw)).getChildCount() > 0);
        Await.until(() -> !server.received("m.adsdk.example", "/track/show").isEmpty());
        // The show is tracked with the egg ad's id, ad-egg-1302.
        assertTrue(server.received("m.adsdk.example", "/track/show").get(0).query.contains("adid=ad-egg-1302"));
    }
}
