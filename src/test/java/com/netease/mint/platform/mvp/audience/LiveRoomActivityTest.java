/*
 * Robolectric tests that open the live room screen for room 1001 and check what a viewer gets.
 * They cover the anonymous token request, the anchor and audience shown, stream playback, chat
 * room pushes turning into chat lines and a gift banner, the service binding over the activity
 * lifecycle, the screen-on flag when a second room replaces the first, and the room pager's middle
 * page. openRoom starts the activity and waits for the fragments and first chat lines to exist.
 * room and chatLines read state back through the fragment manager and the message list controller.
 */
package com.netease.mint.platform.mvp.audience;

import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.mvp.chatarea.MessageListController;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest extends MintTestBase {

    /**
     * Most tests start here so that every assertion runs only after the room fragment, its chat
     * fragment and its message list controller exist and at least two chat lines have been
     * rendered.
     */
    private LiveRoomActivity openRoom() {
        Intent intent = new Intent(app(), LiveRoomActivity.class);
        intent.putExtra("roomId", 1001);
        intent.putExtra("coverUrl", "");
        final LiveRoomActivity activity = open(LiveRoomActivity.class, intent);
        // The conditions are checked left to right, and each object is created after the one
        // before it. This order keeps the polling from dereferencing a fragment or controller that
        // is still being attached.
        Await.until(() -> room(activity) != null && room(activity).mLiveChatRoomFragment != null
                && room(activity).mLiveChatRoomFragment.messageListController != null
                && chatLines(room(activity)).size() >= 2);
        return activity;
    }

    /**
     * Returns null until a fragment has been added to the activity's content container. The cast
     * fails if any other fragment type sits there.
     */
    static LiveRoomFragment room(LiveRoomActivity activity) {
        return (LiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mint_content_liveroomactivity);
    }

    /**
     * Copies the text of each ChatLine in the order getLines returns them, so index 0 is the
     * controller's first line, not necessarily the first message received.
     */
    static List<String> chatLines(LiveRoomFragment room) {
        List<String> lines = new ArrayList<>();
        for (MessageListController.ChatLine line : room.mLiveChatRoomFragment.messageListController.getLines()) {
            lines.add(line.text.toString());
        }
        return lines;
    }

    @Test
    public void viewerEntersRoomSeesAnchorPlaysStreamAndTakesRoomMessages() {
        LiveRoomActivity activity = openRoom();
        final LiveRoomFragment room = room(activity);
        View chat = room.mLiveChatRoomFragment.getView();

        // Anonymous token, then the room: anchor, viewers and the room's first messages.
        assertEquals(1, server.received(HOST, "/api/user/accessToken").size());
        // The token request body must carry loginType=anon, because the viewer enters without
        // logging in.
        assertTrue(server.received(HOST, "/api/user/accessToken").get(0).body.contains("loginType=anon"));
        assertEquals("主播小薄荷", text(chat, R.id.anchor_name));
        assertEquals("25", text(chat, R.id.anchor_watch_number));
        assertTrue(chatLines(room).contains("公告：欢迎来到夜聊电台，文明聊天"));
        assertTrue(chatLines(room).contains("看客7301 进入了直播间"));
        // The avatar list fills asynchronously after the room data arrives, so the test waits for
        // three items instead of asserting at once.
        Await.until(() -> ((RecyclerView) room.getView().findViewById(R.id.audience_avatar_list)).getAdapter().getItemCount() == 3);

        // The stream plays through the player; the cover gives way once the first frame shows.
        Await.until(() -> room.videoView != null && room.videoView.isPlaying());
        // The player must have been given the room's stream address.
        assertEquals("rtmp://live.mint.example/live/1001", room.videoView.getUrl());
        // Running pending main-looper work lets the first-frame callback hide the cover before its
        // visibility is checked.
        idle();
        assertEquals(View.GONE, room.getView().findViewById(R.id.iv_bg_liveroom_fragment).getVisibility());

        // In the chat room: what the chat room pushes shows in the chat, a gift with its banner.
        Await.until(() -> NIMClient.getService(ChatRoomService.class).isInRoom("5001"));
        // push returns true here for a message to room 1001 through chat room 5001, and the test
        // requires that.
        assertTrue(push("5001", "msg_chat", 1001, "{\"user\":{\"userId\":\"u2001\",\"nick\":\"常来的观众\"},\"content\":\"晚上好\"}"));
        assertTrue(push("5001", "msg_gift", 1001, "{\"user\":{\"userId\":\"u2001\",\"nick\":\"常来的观众\"},"
                + "\"gift\":{\"giftId\":12,\"name\":\"棒棒糖\",\"type\":0},\"num\":1,\"combo\":2}"));
        // A message for another room is not shown here.
        push("5001", "msg_chat", 1002, "{\"user\":{\"nick\":\"别的房间\"},\"content\":\"串台\"}");
        // Processes the three pushes before reading the lines. The one for room 1002 must appear
        // in neither expected line.
        idle();
        // The gift line is expected at index 0 and the chat line at index 1, even though the chat
        // was pushed first.
        assertEquals("常来的观众 送出 棒棒糖 x1", chatLines(room).get(0));
        assertEquals("常来的观众：晚上好", chatLines(room).get(1));
        RelativeLayout lane = (RelativeLayout) chat.findViewById(R.id.gift_animation_view);
        assertEquals(1, lane.getChildCount());
        assertEquals("常来的观众", text(lane, R.id.mint_gift_banner_nick));
        // The banner shows the combo field (x2), while the chat line shows the num field (x1).
        assertEquals("x2", text(lane, R.id.mint_gift_banner_combo));
        // After 3.5 seconds of simulated time, the banner has been removed from the lane.
        idleFor(3500);
        assertEquals(0, lane.getChildCount());
    }

    @Test
    public void heartBeatServiceIsBoundWhileTheRoomIsOpen() {
        LiveRoomActivity activity = openRoom();
        ShadowApplication shadowApp = shadowOf(app());
        // Exactly one connection is bound while the room is open. That connection is kept so it
        // can be matched after destroy.
        assertEquals(1, shadowApp.getBoundServiceConnections().size());
        ServiceConnection heartBeat = shadowApp.getBoundServiceConnections().get(0);
        assertTrue(shadowApp.getUnboundServiceConnections().isEmpty());

        // Drives the lifecycle in Android's order. Teardown must unbind that same connection and
        // leave none bound.
        controllerOf(activity).pause().stop().destroy();
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
        assertTrue(shadowApp.getUnboundServiceConnections().contains(heartBeat));
    }

    @Test
    public void closingTheEarlierRoomKeepsTheNewerRoomsScreenOn() {
        Intent intent = new Intent(app(), LiveRoomActivity.class).putExtra("roomId", 1001);
        // Both activities are opened with the same intent. The assertion below shows that opening
        // the second one finishes the first.
        LiveRoomActivity first = open(LiveRoomActivity.class, intent);
        LiveRoomActivity second = open(LiveRoomActivity.class, intent);
        assertTrue(first.isFinishing());
        controllerOf(first).pause().stop().destroy();
        // Destroying the finished first room afterwards must not clear FLAG_KEEP_SCREEN_ON on the
        // second room's window.
        assertTrue((second.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void roomPagerOpensItsMiddlePage() {
        LiveRoomActivity activity = openRoom();
        // A pager adapter over a single room with start index 0.
        LiveRoomPagerAdapter adapter = new LiveRoomPagerAdapter(activity.getSupportFragmentManager(), 0,
                Collections.singletonList(new Room().setRoomId(1001)));
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.mint_content_liveroomactivity);
        // startUpdate is called first, as a ViewPager would before instantiating pages.
        adapter.startUpdate(container);
        // Page getCount() / 2 is the middle page, and instantiating it must yield a non-null item.
        assertNotNull(adapter.instantiateItem(container, adapter.getCount() / 2));
    }
}
