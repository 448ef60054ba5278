/*
 * Checks the room against entry answers that differ from the stored one, and against a viewer who
 * is not signed in. enterAnswer installs a route that rewrites the stored room-entry answer before
 * the room opens. openRoom starts the room for id 1001 the same way in every test.
 */
package com.netease.mint.platform.mvp.audience;

import android.content.Intent;
import android.widget.EditText;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.mvp.endlive.EndLiveAudienceActivity;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.netease.mint.platform.mvp.audience.LiveRoomActivityTest.chatLines;
import static com.netease.mint.platform.mvp.audience.LiveRoomActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomRulesTest extends MintTestBase {

    /** Answers the room entry with the data file changed by the given replacement. */
    private void enterAnswer(final String from, final String to) {
        server.addRoute(new LocalServer.Route() {
            @Override
            public byte[] answer(LocalServer s, LocalServer.Request request) throws java.io.IOException {
                // Only the enter request on HOST is answered by this route. Any other host or path
                // gets null from it.
                if (!HOST.equals(request.host) || !"/api/room/enter".equals(request.path)) {
                    return null;
                }
                // The data file is read again on every call, and String.replace changes every
                // match. A from that does not occur returns the file unchanged. For example,
                // "\"code\": 200" becomes "\"code\": ", which leaves the code field with no value;
                // the unreadable-answer test relies on this.
                String data = new String(Files.readAllBytes(s.file(HOST, "/api/room/enter.post").toPath()), StandardCharsets.UTF_8);
                return data.replace(from, to).getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    private LiveRoomActivity openRoom() {
        Intent intent = new Intent(app(), LiveRoomActivity.class);
        intent.putExtra("roomId", 1001);
        return open(LiveRoomActivity.class, intent);
    }

    @Test
    public void roomThatIsNotLiveSendsViewerToTheEndPage() {
        // With isLiving false, the room finishes itself and starts the viewer end page instead of
        // playing.
        enterAnswer("\"isLiving\": true", "\"isLiving\": false");
        final LiveRoomActivity activity = openRoom();
        Await.until(activity::isFinishing);
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(EndLiveAudienceActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(0, end.getIntExtra("END_TYPE", -1));
        // The room id comes back as a long extra, even though the room was opened with an int
        // extra.
        assertEquals(1001L, end.getLongExtra("roomId", 0));
    }

    @Test
    public void unreadableRoomAnswerClosesTheRoomWithAMessage() {
        enterAnswer("\"code\": 200", "\"code\": ");
        final LiveRoomActivity activity = openRoom();
        Await.until(activity::isFinishing);
        // Exactly one toast is shown. The video view was either never created or is not playing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(room(activity).videoView == null || !room(activity).videoView.isPlaying());
    }

    @Test
    public void signedOutViewerIsSentToLoginInsteadOfChatting() {
        // No account is set here, so the viewer is signed out. The wait is the same readiness
        // check that enterSignedIn uses.
        final LiveRoomActivity activity = openRoom();
        Await.until(() -> room(activity) != null && room(activity).mLiveChatRoomFragment != null
                && room(activity).mLiveChatRoomFragment.messageListController != null && chatLines(room(activity)).size() >= 2);
        LiveRoomFragment room = room(activity);
        ((EditText) room.mLiveChatRoomFragment.getView().findViewById(R.id.mint_live_room_message_content)).setText("你好");
        room.mLiveChatRoomFragment.getView().findViewById(R.id.mint_live_room_message_send).performClick();
        idle();
        // Send leads to exactly one login request and no chat request. The typed text stays in the
        // box.
        assertEquals(1, host.loginRequests);
        assertTrue(server.received(HOST, "/api/room/chat").isEmpty());
        assertEquals("你好", ((EditText) room.mLiveChatRoomFragment.getView().findViewById(R.id.mint_live_room_message_content)).getText().toString());
    }
}
