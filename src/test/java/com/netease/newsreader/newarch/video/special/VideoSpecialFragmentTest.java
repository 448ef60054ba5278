/*
 * Covers the video topic page, reached through NewsRouter.openVideoSpecial; the intent it starts
 * is replayed into a SingleFragmentActivity under a tall screen configuration. The first test
 * waits for the player to load the first video and finds the preview list inside the comments view
 * with findList. It then checks the playing mark, picks the second video in that list and the
 * third in the sheet of all videos, and each time waits for the player's URI to change. The second
 * test reads the formatted duration of a preview row and tears the activity down in finally.
 * rowWithText and findList look only at views that are already laid out.
 */
package com.netease.newsreader.newarch.video.special;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video topic page: opened by NewsRouter, it plays the topic's first video and lists the topic's videos
 * above the comments; a video picked in the list plays in its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class VideoSpecialFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the list's current child views are scanned, not its adapter, so a row that is not laid
     * out gives null; children without an R.id.ass text view are skipped.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.ass);
            if (title != null && text.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void topicListsItsVideosAndPlaysThePickedOne() {
        NewsRouter.openVideoSpecial(RuntimeEnvironment.getApplication(), "VS2001");
        // openVideoSpecial starts the activity from the application context, so the intent is read
        // from the application's shadow and then used to build the activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        FragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, opened).setup().get();
        final NTESVideoView player = (NTESVideoView) activity.findViewById(R.id.p07_special_player);
        Await.until(() -> player.getVideoMedia() != null);
        assertEquals("http://media.example/video/p07_clip.mp4", player.getVideoMedia().getCurrentUri().toString());
        // The topic id VS2001 appears in the requested path.
        assertTrue(!server.received("app.example", "/nc/special/VS2001.html").isEmpty());

        // the two preview videos of the topic are listed above the comments, the first marked as playing
        final View comments = activity.findViewById(R.id.p07_special_comments);
        // The list appears only after the topic loads, so findList can return null at first;
        // waiting for the second title means both preview rows are bound.
        Await.until(() -> findList(comments) != null && rowWithText(findList(comments), "湖上的新桥") != null);
        RecyclerView list = findList(comments);
        TextView firstDigest = (TextView) rowWithText(list, "河边公园开放").findViewById(R.id.ast);
        assertEquals("正在播放", firstDigest.getText().toString());

        // picking the second one plays it and shows its comments
        rowWithText(list, "湖上的新桥").performClick();
        // Each video is told apart by a query suffix on the same clip URL: ?b for the second and
        // ?c for the third.
        Await.until(() -> player.getVideoMedia().getCurrentUri().toString().endsWith("p07_clip.mp4?b"));
        // Picking a video requests the comment thread for that video's own id, here VS2001B.
        Await.until(() -> !server.received("replies.example", "/api/v1/products/topline/threads/VS2001B/").isEmpty());
        // the list is rebuilt with the picked video marked as playing
        Await.until(() -> {
            View row = rowWithText(findList(comments), "湖上的新桥");
            return row != null && "正在播放".equals(((TextView) row.findViewById(R.id.ast)).getText().toString());
        });

        // the third video is only in the sheet of all videos: picked there, it plays
        ((View) findList(comments).findViewById(R.id.aso).getParent()).performClick();
        // idle runs the pending work on the main looper so that the sheet fragment can be found by
        // its tag right afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        VideoSpecialAllVideoFragment sheet = (VideoSpecialAllVideoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VideoSpecialAllVideoFragment");
        RecyclerView all = (RecyclerView) sheet.getView().findViewById(R.id.asn);
        Await.until(() -> rowWithText(all, "夜晚的灯光") != null);
        rowWithText(all, "夜晚的灯光").performClick();
        Await.until(() -> player.getVideoMedia().getCurrentUri().toString().endsWith("p07_clip.mp4?c"));
    }

    @Test
    public void previewRowShowsVideoLengthAsMinutesAndSeconds() {
        NewsRouter.openVideoSpecial(RuntimeEnvironment.getApplication(), "VS2001");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so that finally can drive pause, stop and destroy, tearing the
        // activity down even when an assert fails.
        ActivityController<SingleFragmentActivity> controller = Robolectric.buildActivity(SingleFragmentActivity.class, opened).setup();
        try {
            final View comments = controller.get().findViewById(R.id.p07_special_comments);
            Await.until(() -> findList(comments) != null && rowWithText(findList(comments), "河边公园开放") != null);
            // the clip is 10 seconds long
            TextView duration = (TextView) rowWithText(findList(comments), "河边公园开放").findViewById(R.id.asr);
            // Ten seconds are shown as two-digit minutes and seconds, giving 00:10.
            assertEquals("00:10", duration.getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A depth-first search that returns the first RecyclerView at or under view, in child order,
     * or null if there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
