/*
 * Tapping the title starts the room list load on this screen. The test waits for three rows and
 * checks the list request's query. It then taps the second row and reads the room intent that was
 * started.
 */
package com.netease.mint.platform.test;

import android.content.Intent;
import android.widget.ListView;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.R;
import com.netease.mint.platform.mvp.audience.LiveRoomActivity;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The module's own room list loads the rooms and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends MintTestBase {

    @Test
    public void loadsRoomsAndOpensTheTappedRoom() {
        TestActivity list = open(TestActivity.class, new Intent(app(), TestActivity.class));
        list.findViewById(R.id.tv_title).performClick();
        final ListView rooms = (ListView) list.findViewById(R.id.lv_room_list);
        Await.until(() -> rooms.getAdapter().getCount() == 3);
        // The query is sorted before comparing, so the check does not depend on the order the
        // parameters were sent in.
        assertEquals("pageNumber=1&pageSize=10", sorted(server.received(HOST, "/api/room/list").get(0).query));

        // This taps the row at position 1. The started room must carry roomId 1002.
        rooms.performItemClick(null, 1, 1002);
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1002, room.getIntExtra("roomId", 0));
    }

    /**
     * Splits on &, sorts the parts as strings and joins them again. For example,
     * "pageSize=10&pageNumber=1" becomes "pageNumber=1&pageSize=10". A query with no & comes back
     * unchanged.
     */
    private static String sorted(String query) {
        String[] parts = query.split("&");
        java.util.Arrays.sort(parts);
        return String.join("&", parts);
    }
}
