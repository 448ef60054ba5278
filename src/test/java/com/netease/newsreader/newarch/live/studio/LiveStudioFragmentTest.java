/*
 * Drives the live room end to end under Robolectric: each test opens the page through the live
 * intent NewsRouter builds, with a LocalServer proxy answering every request. The PageDataHold
 * route stalls the room's page-data request until open() has laid the fragment out, so the tab
 * pages already exist when that data arrives. The first test waits on the pager, its two tabs and
 * the adapters of the chat and host fragments; the second clicks the share button and reads the
 * arguments given to SnsSelectFragment. The static helpers lay views out at a fixed size and pick
 * fragments or messages out of lists.
 */
package com.netease.newsreader.newarch.live.studio;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.newsreader.newarch.live.studio.sub.ChatRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.LiveRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NewsRouter.openLive opens the live room: its page loads with the host feed and the chat room
 * tabs, the host's messages show and the chat room joins its room and shows what was said; the
 * share button hands the live to the share part.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStudioFragmentTest {

    /**
     * Started before each test with pageData as an extra route and stopped after it, so no
     * recorded request carries over from one test to the next.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // pageData is already set here although it is declared further down, because field
        // initializers run when the test instance is built, before any @Before method.
        server = LocalServer.startAsProxy().addRoute(pageData);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentActivity activity;
    private final PageDataHold pageData = new PageDataHold();

    /** Holds a room's page data until released, as a device lays out its first frame before the answer comes. */
    static final class PageDataHold implements LocalServer.Route {
        /**
         * A latch at count zero lets await return at once, so requests pass straight through until
         * hold() puts in a closed one; volatile makes that new latch visible to whatever thread
         * calls answer.
         */
        private volatile CountDownLatch released = new CountDownLatch(0);

        void hold() {
            // Each call makes a new latch, so a release() that belonged to an earlier open cannot
            // leave this one open.
            released = new CountDownLatch(1);
        }

        void release() {
            released.countDown();
        }

        @Override
        public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
            // Only room page-data paths such as /liveAll/1301.json wait; every other request goes
            // on without delay.
            if (request.path.matches("/liveAll/\\d+\\.json")) {
                try {
                    // Waits at most 30 seconds; on a timeout await returns false and the request
                    // goes on anyway, so a missed release() slows a test rather than hanging it.
                    released.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return null;
        }
    }

    /**
     * Opens the live with the given id, keeps the activity in the field for the share test and
     * returns the LiveStudioFragment. The order hold, build, lay out, release is what makes the
     * page data arrive after the first layout.
     */
    private LiveStudioFragment open(String liveId) {
        Intent intent = NewsRouter.buildLiveIntent(RuntimeEnvironment.getApplication(), liveId);
        // Held before the activity is built, because the page-data request is made during setup.
        pageData.hold();
        // resolve turns the intent's component into an activity class, so the page runs in the
        // activity the router targets.
        activity = Robolectric.buildActivity(resolve(intent), intent).setup().get();
        LiveStudioFragment studio = find(activity.getSupportFragmentManager().getFragments(), LiveStudioFragment.class);
        // Laid out before the page data comes, as on a device: the tab pages then exist when the
        // page hands its data to them.
        layout(studio.getView());
        pageData.release();
        return studio;
    }

    @Test
    public void openLiveLoadsHostFeedAndChatRoom() {
        final LiveStudioFragment studio = open("1301");

        // The page's own pager, which holds the tab strip (the comment bar's emoji panel has one too).
        Await.until(() -> studio.getView().findViewById(R.id.aof) != null);
        // The cast relies on the first aof view found in the page sitting directly inside a
        // ViewPager.
        final ViewPager pager = (ViewPager) studio.getView().findViewById(R.id.aof).getParent();
        // The adapter may be set after the view exists, so this waits for both the adapter and its
        // two pages.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("直播", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("聊天室", pager.getAdapter().getPageTitle(1).toString());
        // The chat room is the page's default tab.
        assertEquals(1, pager.getCurrentItem());

        // The pager makes its pages when it is laid out.
        Await.until(() -> {
            // Layout is repeated on every poll because the adapter or its data may arrive between
            // polls, and pages are only made in a layout pass.
            layout(studio.getView());
            return has(studio.getChildFragmentManager().getFragments(), ChatRoomFragment.class);
        });
        final ChatRoomFragment chat = find(studio.getChildFragmentManager().getFragments(), ChatRoomFragment.class);
        Await.until(() -> messages(chat.getAdapter().getItems()).contains("加油！"));
        // The first request to the chat server's route_room path must carry the opened live id,
        // 1301, as its topicid.
        assertTrue(server.received("talkroom.example", "/route_room").get(0).query.contains("topicid=1301"));

        // Looked up without waiting: find throws an AssertionError unless the host feed fragment
        // is already a child once the chat room's message has shown.
        final LiveRoomFragment host = find(studio.getChildFragmentManager().getFragments(), LiveRoomFragment.class);
        Await.until(() -> messages(host.getAdapter().getItems()).contains("领跑集团已经跑过十公里"));
        // Checked right after the wait, so both host messages must be in the list at the same
        // time.
        assertTrue(messages(host.getAdapter().getItems()).contains("比赛开始"));
    }

    @Test
    public void shareHandsTheLiveToTheSharePart() {
        final LiveStudioFragment studio = open("1301");
        // The comment bar, with its share button, comes with the page.
        Await.until(() -> studio.getView().findViewById(R.id.ahw) != null);
        // The select fragment may not be attached when the click returns, so its presence is
        // awaited before it is read.
        studio.getView().findViewById(R.id.ahw).performClick();
        Await.until(() -> has(activity.getSupportFragmentManager().getFragments(), SnsSelectFragment.class));

        SnsSelectFragment select = find(activity.getSupportFragmentManager().getFragments(), SnsSelectFragment.class);
        // The share types and the title travel in the fragment's arguments under these keys; the
        // list must hold at least weixin and email.
        List<String> types = select.getArguments().getStringArrayList("param_sns_types");
        assertTrue(types.contains("weixin"));
        assertTrue(types.contains("email"));
        assertEquals(activity.getString(R.string.wj), select.getArguments().getString("param_sns_title"));
    }

    /**
     * Measures the view at exactly 1080 by 1920 pixels and places it at the origin, so its
     * children get real sizes and positions without a window.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * True as soon as one fragment is an instance of the type, subclasses included; false for an
     * empty list.
     */
    static boolean has(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the message of each RoomItemData in order and skips every other item, so an adapter's
     * items can be searched by text.
     */
    static List<String> messages(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof RoomItemData) {
                out.add(((RoomItemData) item).getMessage());
            }
        }
        return out;
    }

    /**
     * Returns the first fragment of the type, cast to it; when none matches the test fails with
     * the simple class name, as in no ChatRoomFragment.
     */
    static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static Class<FragmentActivity> resolve(Intent intent) {
        try {
            return (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
