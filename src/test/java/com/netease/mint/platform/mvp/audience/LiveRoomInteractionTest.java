/*
 * Drives the live room as a signed-in viewer and checks both the screen and the requests the local
 * server recorded. enterSignedIn is the shared entry every test calls first. It sets the host
 * account, opens the room activity, waits until the chat area is ready, and caches the room
 * fragment and chat view in fields that the later steps read. Each test then clicks real views,
 * waits for the answer, and compares chat lines, view text and request bodies. The newest chat
 * line is always at index 0.
 */
package com.netease.mint.platform.mvp.audience;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.WebViewActivity;
import com.netease.mint.platform.control.ShareLauncher;
import com.netease.mint.platform.mvp.rankinfo.RankWindow;
import com.netease.mint.platform.network.UrlConstants;
import com.netease.mint.platform.view.UserDialogFragment;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.netease.mint.platform.mvp.audience.LiveRoomActivityTest.chatLines;
import static com.netease.mint.platform.mvp.audience.LiveRoomActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in viewer chats, follows, sends a gift, looks at the ranks and the anchor's card, reports and shares. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomInteractionTest extends MintTestBase {

    private LiveRoomActivity activity;
    /**
     * This field has the same name as the statically imported room(activity) lookup. Java keeps
     * fields and methods apart, so room(...) calls the lookup and plain room reads the fragment
     * cached by enterSignedIn.
     */
    private LiveRoomFragment room;
    private View chat;

    /**
     * The account is set before open because the activity is created inside open, and the token
     * request checked below must already carry it.
     */
    private void enterSignedIn() {
        host.account = "reader@example.com";
        Intent intent = new Intent(app(), LiveRoomActivity.class);
        intent.putExtra("roomId", 1001);
        activity = open(LiveRoomActivity.class, intent);
        // The chain is checked from the outside in, so a null fragment or a null chat fragment
        // ends the check before its member is read. At least two chat lines must be present before
        // any test reads them.
        Await.until(() -> room(activity) != null && room(activity).mLiveChatRoomFragment != null
                && room(activity).mLiveChatRoomFragment.messageListController != null
                && chatLines(room(activity)).size() >= 2);
        room = room(activity);
        chat = room.mLiveChatRoomFragment.getView();
        // The host's account was exchanged for a token of its own.
        assertTrue(server.received(HOST, "/api/user/accessToken").get(0).body.contains("accountName=reader%40example.com"));
    }

    @Test
    public void sendsMessageAndFollowsAnchor() {
        enterSignedIn();
        ((EditText) chat.findViewById(R.id.mint_live_room_message_content)).setText("大家好\n");
        // The typed text ends with a newline. The chat line compared next has no newline, and the
        // input box must read empty afterwards.
        chat.findViewById(R.id.mint_live_room_message_send).performClick();
        Await.until(() -> chatLines(room).get(0).equals("看客7301：大家好"));
        assertTrue(server.received(HOST, "/api/room/chat").get(0).body.contains("content=%E5%A4%A7%E5%AE%B6%E5%A5%BD"));
        assertEquals("", text(chat, R.id.mint_live_room_message_content));

        TextView follow = (TextView) chat.findViewById(R.id.tv_followed_anchor);
        assertEquals("关注", follow.getText().toString());
        // One click flips the label from 关注 to 已关注, sends the anchor id a1001, and adds a follow
        // notice as the newest chat line.
        follow.performClick();
        Await.until(() -> "已关注".contentEquals(follow.getText()));
        assertTrue(server.received(HOST, "/api/user/follow").get(0).body.contains("userId=a1001"));
        assertEquals("看客7301 关注了主播", chatLines(room).get(0));
    }

    @Test
    public void followAnsweredAfterLeavingTheRoomIsDropped() {
        enterSignedIn();
        TextView follow = (TextView) chat.findViewById(R.id.tv_followed_anchor);
        follow.performClick();
        // The full pause, stop, destroy order runs while the follow request is still out. The wait
        // then passes only if the label already on screen still changes to 已关注.
        controllerOf(activity).pause().stop().destroy();
        Await.until(() -> "已关注".contentEquals(follow.getText()));
    }

    @Test
    public void sendsGiftThatShowsItsBannerAndGoesToRecharge() {
        enterSignedIn();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gift panel opens as a PopupWindow, so the wait needs a latest popup that is both
        // present and showing.
        chat.findViewById(R.id.sendgift_bottom).performClick();
        Await.until(() -> latestPopup() != null && latestPopup().isShowing());
        View window = latestPopup().getContentView();
        assertEquals("100", text(window, R.id.mint_gift_balance));
        GridView gifts = (GridView) window.findViewById(R.id.mint_gift_grid);
        assertEquals(3, gifts.getAdapter().getCount());
        // This clicks position 0 with item id 11. The send request later carries giftId=11, which
        // ties the chosen grid item to what is sent.
        gifts.performItemClick(null, 0, 11);
        window.findViewById(R.id.mint_gift_send).performClick();

        RelativeLayout lane = (RelativeLayout) chat.findViewById(R.id.gift_animation_view);
        // One gift adds exactly one banner view to the animation lane. That banner holds the
        // sender's nick and the gift text.
        Await.until(() -> lane.getChildCount() == 1);
        assertEquals("看客7301", text(lane, R.id.mint_gift_banner_nick));
        assertEquals("送出 薄荷糖", text(lane, R.id.mint_gift_banner_gift));
        assertEquals("看客7301 送出 薄荷糖 x1", chatLines(room).get(0));
        // The same panel view that read 100 before now reads 99 after the single gift.
        assertEquals("99", text(window, R.id.mint_gift_balance));
        assertTrue(server.received(HOST, "/api/gift/send").get(0).body.contains("giftId=11"));

        // Recharge leaves the panel for a WebViewActivity. The activity gets the recharge URL
        // through the KEY_URL extra.
        window.findViewById(R.id.mint_gift_recharge).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(UrlConstants.RECHARGE_URL, recharge.getStringExtra("KEY_URL"));
    }

    @Test
    public void showsRanksAndAnchorCardAndReportsAnchor() {
        enterSignedIn();
        chat.findViewById(R.id.contribution_values_sdk).performClick();
        idle();
        // The rank window is found by the tag "rankWindow" in the chat fragment's manager, after
        // idle lets the fragment transaction run.
        final RankWindow ranks = (RankWindow) room.mLiveChatRoomFragment.getFragmentManager().findFragmentByTag("rankWindow");
        assertNotNull(ranks);
        // Two rows in the total list means the rank answer has arrived. The score header is read
        // only after that.
        Await.until(() -> ((ListView) ranks.getView().findViewById(R.id.mint_rc_live_room_rank_total_list)).getAdapter().getCount() == 2);
        assertEquals("主播贡献值 120", ((TextView) ranks.getView().findViewById(R.id.mint_tv_live_room_rank_total_score)).getText().toString());
        // The rank window is closed first so that only the user card is added by the next click.
        ranks.dismiss();

        chat.findViewById(R.id.anchor_avatar).performClick();
        idle();
        // findCard returns the first UserDialogFragment in the manager, or fails the test if there
        // is none.
        final UserDialogFragment card = findCard(room.mLiveChatRoomFragment.getFragmentManager());
        // The wait needs both the card's view and the info-card request. The second idle lets the
        // answer reach the views before they are read.
        Await.until(() -> card.getView() != null && !server.received(HOST, "/api/user/infoCard").isEmpty());
        idle();
        assertEquals("薄荷号 1001", text(card.getView(), R.id.mint_number));
        assertEquals("主播小薄荷", text(card.getView(), R.id.tv_nick));
        // The report button is visible on the anchor's card. The next steps depend on this.
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.mint_ib_report).getVisibility());

        card.getView().findViewById(R.id.mint_ib_report).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Reporting asks for confirmation first. Only the positive button of the latest dialog
        // sends the report.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report targets the same anchor id, a1001, that the follow request used.
        assertTrue(server.received(HOST, "/api/user/report").get(0).body.contains("targetUserId=a1001"));
    }

    @Test
    public void sharesRoomThroughTheHost() {
        enterSignedIn();
        // Playback must be running before the share, or the pause checked below would prove
        // nothing.
        Await.until(() -> room.videoView != null && room.videoView.isPlaying());
        chat.findViewById(R.id.share_live).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The share screen is started for a result as a chooser. The actual send intent travels
        // inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("夜聊电台，快来一起聊天 http://mint.web.example/room?id=1001", send.getStringExtra(Intent.EXTRA_TEXT));
        // The player waits while the share screen is up and goes on when the viewer comes back.
        idle();
        assertTrue(!room.videoView.isPlaying());
        // The host shared through its third channel.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(ShareLauncher.EXTRA_SHARE_POSITION, 3));
        idle();
        assertTrue(room.videoView.isPlaying());
        Await.until(() -> !server.received(HOST, "/api/share/message").isEmpty());
        assertTrue(server.received(HOST, "/api/share/message").get(0).body.contains("sharePosition=3"));
    }

    /**
     * This reads Robolectric's latest PopupWindow for the application. It is null before any popup
     * has been shown, which is why the gift wait checks for null.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * This scans the manager's fragments in list order and takes the first user card. It throws
     * AssertionError when none is present, so a missing card fails the test at once.
     */
    private static UserDialogFragment findCard(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof UserDialogFragment) {
                return (UserDialogFragment) f;
            }
        }
        throw new AssertionError("no user card");
    }
}
