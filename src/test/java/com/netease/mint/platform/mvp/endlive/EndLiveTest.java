/*
 * Covers both end-of-live pages. The viewer test opens a room, pushes an anchor-exit message with
 * one recommended room, and lets the room close. It then opens the end page from the intent the
 * room started and follows the recommendation into another room. The anchor tests open the anchor
 * summary in two ways: with no extras, where the test waits for the numbers to appear, or with an
 * AnchorExitData whose bean has only a view count.
 */
package com.netease.mint.platform.mvp.endlive;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.bussiness.AnchorStopPlayBean;
import com.netease.mint.platform.mvp.audience.LiveRoomActivity;
import com.netease.mint.platform.mvp.chatarea.MessageListController;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndLiveTest extends MintTestBase {

    @Test
    public void anchorLeavingSendsViewerToEndPageThatOpensRecommendedRoom() {
        Intent intent = new Intent(app(), LiveRoomActivity.class);
        intent.putExtra("roomId", 1001);
        final LiveRoomActivity room = open(LiveRoomActivity.class, intent);
        // This is the same readiness check as the room tests, written inline because the fragment
        // is found by its container id.
        Await.until(() -> {
            com.netease.mint.platform.mvp.audience.LiveRoomFragment f = (com.netease.mint.platform.mvp.audience.LiveRoomFragment)
                    room.getSupportFragmentManager().findFragmentById(R.id.mint_content_liveroomactivity);
            MessageListController chat = f == null || f.mLiveChatRoomFragment == null ? null : f.mLiveChatRoomFragment.messageListController;
            return chat != null && chat.getLines().size() >= 2;
        });
        // push is retried inside the wait until it returns true. The message has exitType 0 and a
        // single recommended room, 1002.
        Await.until(() -> push("5001", "anchor_exit", 1001, "{\"exitType\":0,\"recommendList\":[{\"roomId\":1002,\"yxRoomId\":5002,"
                + "\"name\":\"周末唱歌\",\"city\":\"广州\",\"onlineUserCount\":12,\"isLiving\":true,\"liveCoverUrl\":\"\"}]}"));
        // The room does not finish at once. It is finishing only after idleFor(1100) has run.
        idleFor(1100);
        assertTrue(room.isFinishing());
        Intent endPage = shadowOf(room).getNextStartedActivity();
        assertEquals(EndLiveAudienceActivity.class.getName(), endPage.getComponent().getClassName());

        // The end page is opened with the exact intent the room started, so it receives what the
        // room passed along.
        EndLiveAudienceActivity end = open(EndLiveAudienceActivity.class, endPage);
        idle();
        assertEquals("主播小薄荷", text(end.getWindow().getDecorView(), R.id.tv_nick));
        View left = ((FrameLayout) end.findViewById(R.id.fl_left)).getChildAt(0);
        assertEquals("周末唱歌", text(left, R.id.tv_name));
        // With one recommendation, only the left slot is filled and the right slot's view is
        // invisible.
        assertEquals(View.INVISIBLE, ((FrameLayout) end.findViewById(R.id.fl_right)).getChildAt(0).getVisibility());

        // The click starts room 1002 and passes the empty cover URL as it is, and the end page
        // finishes itself.
        left.performClick();
        Intent next = shadowOf(end).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, next.getIntExtra("roomId", 0));
        assertEquals("", next.getStringExtra("coverUrl"));
        assertTrue(end.isFinishing());
    }

    @Test
    public void anchorSummaryShowsTheLiveAndDeletesItsReplay() {
        EndLiveAnchorActivity end = open(EndLiveAnchorActivity.class, new Intent(app(), EndLiveAnchorActivity.class));
        // The view count is the value the test waits for. The other fields are read only after it
        // shows 3456.
        Await.until(() -> "3456".equals(text(end.getWindow().getDecorView(), R.id.tv_look_num)));
        View page = end.getWindow().getDecorView();
        // The coin count is shown shortened as 1.3万, and the live time is written as hours,
        // minutes and seconds.
        assertEquals("1.3万", text(page, R.id.tv_coin_num));
        assertEquals("直播时长 01:30:00", text(page, R.id.tv_live_time));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_video_delete).getVisibility());

        page.findViewById(R.id.tv_video_delete).performClick();
        idle();
        com.netease.mint.platform.view.MenuDialog menu = (com.netease.mint.platform.view.MenuDialog)
                end.getSupportFragmentManager().findFragmentByTag("tag");
        android.support.v7.widget.RecyclerView items = (android.support.v7.widget.RecyclerView) menu.getView().findViewById(R.id.rcv_content);
        // A RecyclerView has no child views until it is measured and laid out. Both are done by
        // hand here, at 1000 by 1000, so getChildAt(0) returns the first menu item.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        items.getChildAt(0).findViewById(R.id.tv_content).performClick();
        Await.until(() -> "回放已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The delete request carries replayId 77. Once the replay is deleted, the delete button
        // becomes invisible.
        assertTrue(server.received(HOST, "/api/anchor/replay/delete").get(0).body.contains("replayId=77"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_video_delete).getVisibility());
    }

    @Test
    public void anchorSummaryWithoutLiveTimeKeepsThePlaceholderTime() {
        // Only pvTotal is set on the bean, so the page gets a view count but no live time.
        AnchorStopPlayBean info = new AnchorStopPlayBean();
        info.setPvTotal(12);
        AnchorExitData data = new AnchorExitData();
        data.setLiveInfo(info);
        Intent intent = new Intent(app(), EndLiveAnchorActivity.class);
        intent.putExtra("anchorexitbean", data);
        EndLiveAnchorActivity end = open(EndLiveAnchorActivity.class, intent);
        idle();
        View page = end.getWindow().getDecorView();
        assertEquals("12", text(page, R.id.tv_look_num));
        // With no live time, the time text keeps 0 after the label.
        assertEquals("直播时长 0", text(page, R.id.tv_live_time));
    }
}
