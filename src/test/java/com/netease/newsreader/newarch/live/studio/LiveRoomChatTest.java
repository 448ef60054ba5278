/*
 * Signs a reader in and routes page data through LiveStudioFragmentTest's PageDataHold. The tests
 * then drive the live room through its views and check the requests that reached the server.
 * open() builds the activity for a live id, holding page data until the studio fragment has been
 * found. It then waits for the send button and for both the chat room and live room pages. page()
 * looks child pages up in the current activity. send() types and sends one message, and is used
 * for both text and picture messages.
 */
package com.netease.newsreader.newarch.live.studio;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newsreader.newarch.live.studio.sub.ChatRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.LiveRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.PicsSelectManager;
import com.netease.nr.biz.pc.account.AccountModel;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room as a signed-in reader uses it: a text and a picture go to the chat room, the host
 * feed and the chat room refresh from the server, a vote is cast, and a room yet to start is
 * subscribed for a reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest {

    private LocalServer server;
    private FragmentActivity activity;
    /**
     * A server route, added in setUp. open() holds it around activity creation and releases it
     * once the studio fragment is found.
     */
    private final LiveStudioFragmentTest.PageDataHold pageData = new LiveStudioFragmentTest.PageDataHold();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Signs in before the route is added and before any page opens, so every page starts as a
        // signed-in reader.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        server.addRoute(pageData);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View open(String liveId) {
        Intent intent = NewsRouter.buildLiveIntent(RuntimeEnvironment.getApplication(), liveId);
        // Held before the activity is built and released only after the studio fragment is found.
        pageData.hold();
        activity = Robolectric.buildActivity(LiveStudioFragmentTest.resolve(intent), intent).setup().get();
        LiveStudioFragment studio = LiveStudioFragmentTest.find(activity.getSupportFragmentManager().getFragments(), LiveStudioFragment.class);
        pageData.release();
        Await.until(() -> studio.getView().findViewById(R.id.ahz) != null);
        // The studio view is laid out on each poll before the child pages are checked, and the
        // wait ends only when both pages are present.
        Await.until(() -> {
            LiveStudioFragmentTest.layout(studio.getView());
            List<Fragment> pages = studio.getChildFragmentManager().getFragments();
            return LiveStudioFragmentTest.has(pages, ChatRoomFragment.class) && LiveStudioFragmentTest.has(pages, LiveRoomFragment.class);
        });
        return studio.getView();
    }

    private <F extends Fragment> F page(Class<F> type) {
        // Always searches the activity from the latest open() call.
        Fragment studio = LiveStudioFragmentTest.find(activity.getSupportFragmentManager().getFragments(), LiveStudioFragment.class);
        return LiveStudioFragmentTest.find(studio.getChildFragmentManager().getFragments(), type);
    }

    private void send(View room, String text) {
        // Taps ahq first, then fills ahr with the text, then taps ahz.
        room.findViewById(R.id.ahq).performClick();
        ((EditText) room.findViewById(R.id.ahr)).setText(text);
        room.findViewById(R.id.ahz).performClick();
    }

    @Test
    public void aTextAndAPictureGoToTheChatRoom() throws Exception {
        View room = open("1301");
        ChatRoomFragment chat = page(ChatRoomFragment.class);
        // The message loaded from the server marks the chat room as ready before anything is sent.
        Await.until(() -> LiveStudioFragmentTest.messages(chat.getAdapter().getItems()).contains("加油！"));

        send(room, "冲啊冲啊");
        // Waits until one of the /chat requests is a POST. The body at index 1 is taken as the
        // sent message, since the first /chat request was made while the room loaded.
        Await.until(() -> server.received("talkroom.example", "/chat").stream().anyMatch(r -> "POST".equals(r.method)));
        String body = URLDecoder.decode(server.received("talkroom.example", "/chat").get(1).body, "UTF-8");
        // The URL-decoded form body must carry the text, topic id t1301 and room id 77.
        assertTrue(body, body.contains("msg=冲啊冲啊") && body.contains("topicid=t1301") && body.contains("roomid=77"));
        // The sent message shows in the chat room at once.
        Await.until(() -> LiveStudioFragmentTest.messages(chat.getAdapter().getItems()).contains("冲啊冲啊"));

        // The picture is a temp .jpg holding 2048 zero bytes; its content is never checked.
        File picture = File.createTempFile("live", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }
        ImageItem item = new ImageItem();
        item.setPath(picture.getPath());
        // Putting the item in the selected snapshot attaches the picture to the next send.
        PicsSelectManager.getSelectedSnapshot().add(item);
        send(room, "看终点");
        // The picture goes up to the storage first; the message then carries its address.
        Await.until(() -> server.received("talkroom.example", "/chat").size() == 3);
        // One upload token request and one upload, each made exactly once.
        assertEquals(1, server.received("uploads.example", "/nos/upload/token").size());
        assertEquals(1, server.received("nos.upload.example", "/mobilepics").size());
        String withPicture = URLDecoder.decode(server.received("talkroom.example", "/chat").get(2).body, "UTF-8");
        assertTrue(withPicture, withPicture.contains("msg=看终点") && withPicture.contains("http://files.example/netease_subject/"));
    }

    @Test
    public void theFeedsRefreshAVoteIsCastAndAComingRoomIsSubscribed() {
        open("1301");
        LiveRoomFragment host = page(LiveRoomFragment.class);
        ChatRoomFragment chat = page(ChatRoomFragment.class);
        Await.until(() -> LiveStudioFragmentTest.messages(chat.getAdapter().getItems()).contains("加油！"));
        // Both feeds poll every ten seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Await.until(() -> LiveStudioFragmentTest.messages(host.getAdapter().getItems()).contains("半程过后配速稳定")
                && LiveStudioFragmentTest.messages(chat.getAdapter().getItems()).contains("终点见"));

        // The page's vote shows above the chat; a tap on the red side casts one vote for it.
        TextView red = (TextView) chat.getView().findViewById(R.id.apq);
        assertEquals("10票", red.getText().toString());
        chat.getView().findViewById(R.id.apn).performClick();
        Await.until(() -> "11票".equals(red.getText().toString()));
        String vote = server.received("polls.example", "/vote2/mobileVote.do").get(0).body;
        // The vote request must name vote v1301 and item 1, the red side.
        assertTrue(vote, vote.contains("voteId=v1301") && vote.contains("itemId=1"));

        // A room yet to start offers a reminder in its banner.
        View coming = open("1303");
        Await.until(() -> coming.findViewById(R.id.g7) != null);
        TextView alert = (TextView) coming.findViewById(R.id.g7);
        assertEquals("开启提醒", alert.getText().toString());
        alert.performClick();
        // Checked right after the click, with no wait: the text changes at once.
        assertEquals("提醒已开", alert.getText().toString());
    }
}
