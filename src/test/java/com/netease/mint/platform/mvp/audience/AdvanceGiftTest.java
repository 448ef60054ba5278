/*
 * Opens the live room as a signed-in host user and waits for the room and chat the same way
 * LiveRoomActivityTest does. It opens the gift popup, picks the grid item at position 2 with id
 * 13, and sends it. It then checks that GiftAdvanceComponent shows a single ImageView holding
 * bitmap frames at width 240, checks the send request and the new balance, and waits for the
 * frames to clear. frame and popup are helpers that read the current frame and the latest popup.
 */
package com.netease.mint.platform.mvp.audience;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.control.GiftAdvanceComponent;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.netease.mint.platform.mvp.audience.LiveRoomActivityTest.chatLines;
import static com.netease.mint.platform.mvp.audience.LiveRoomActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sent advanced gift plays its frames over the room through GiftAdvanceComponent, then clears.
 * Glide reads the frames from files: Robolectric on Java 17 needs --add-opens java.base/java.io=ALL-UNNAMED for that.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceGiftTest extends MintTestBase {

    @Test
    public void advancedGiftPlaysItsFramesOverTheRoom() {
        host.account = "reader@example.com";
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app(), LiveRoomActivity.class).putExtra("roomId", 1001);
        final LiveRoomActivity activity = open(LiveRoomActivity.class, intent);
        Await.until(() -> room(activity) != null && room(activity).mLiveChatRoomFragment != null
                && room(activity).mLiveChatRoomFragment.messageListController != null
                && chatLines(room(activity)).size() >= 2);
        View chat = room(activity).mLiveChatRoomFragment.getView();
        // The stage is looked up in the room fragment's view, not in the chat fragment's view.
        final GiftAdvanceComponent stage = (GiftAdvanceComponent) room(activity).getView().findViewById(R.id.advance_gift_view);

        chat.findViewById(R.id.sendgift_bottom).performClick();
        // The popup opens after the click, so it is polled from the shadow application until it
        // shows.
        Await.until(() -> popup() != null && popup().isShowing());
        View window = popup().getContentView();
        ((GridView) window.findViewById(R.id.mint_gift_grid)).performItemClick(null, 2, 13);
        // The item click at 691 selected gift 13, and this click sends it.
        window.findViewById(R.id.mint_gift_send).performClick();

        // the fireworks' frames show one after another at the gift's size, and the stage is clear once they are played
        Await.until(() -> stage.getChildCount() == 1 && frame(stage) != null);
        assertEquals(240, stage.getChildAt(0).getLayoutParams().width);
        assertTrue(server.received(HOST, "/api/gift/send").get(0).body.contains("giftId=13"));
        // The balance is read from the popup's view after the send.
        assertEquals("50", text(window, R.id.mint_gift_balance));
        Await.until(() -> frame(stage) == null);
    }

    private static Bitmap frame(GiftAdvanceComponent stage) {
        Drawable shown = ((ImageView) stage.getChildAt(0)).getDrawable();
        // Returns null when the shown drawable is not a bitmap, and also when nothing is shown,
        // which lets the last wait detect that the stage is clear.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    private static PopupWindow popup() {
        // The latest popup window known to the shadow application, or null if none has been shown.
        return shadowOf(app()).getLatestPopupWindow();
    }
}
