/*
 * Parses a MintLiveEntranceBean from JSON with Gson and passes it, with a plain Activity and
 * position 0, to the entrance listener of a new EntertainmentListFragment. It then checks that the
 * started intent targets LiveRoomActivity with the room id and cover url taken from the bean.
 */
package com.netease.newsreader.newarch.news.list.entertainment;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.netease.mint.platform.mvp.audience.LiveRoomActivity;
import com.netease.newsreader.newarch.bean.MintLiveEntranceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mint live entrance of the entertainment column opens the live platform's room with its id and cover.
 */
@RunWith(RobolectricTestRunner.class)
public class MintEntranceTest {

    @Test
    public void mintEntranceOpensTheLiveRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MintLiveEntranceBean bean = new Gson().fromJson(
                "{\"liveId\":\"1001\",\"title\":\"夜聊\",\"imageUrl\":\"http://img.example/cover.jpg\"}",
                MintLiveEntranceBean.class);

        // The fragment is never attached; only its listener is used, directly.
        new EntertainmentListFragment().getEntranceListener().openOtherEntrance(activity, 0, bean);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), opened.getComponent().getClassName());
        // liveId arrives in the JSON as the string "1001" and must reach the intent as the int
        // extra 1001; the default 0 shows up if the extra is absent.
        assertEquals(1001, opened.getIntExtra("roomId", 0));
        assertEquals("http://img.example/cover.jpg", opened.getStringExtra("coverUrl"));
    }
}
