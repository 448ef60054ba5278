/*
 * Builds intents for the live module's pages: the room, the web page, and the end pages for
 * audience and anchor. All launches go through start, which adds the flag a non-activity context
 * needs. Extras are passed under fixed string keys that the target activities read.
 * shouldIntercept gates actions that need a login.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.mint.platform.activity.WebViewActivity;
import com.netease.mint.platform.config.Constants;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.mvp.audience.LiveRoomActivity;
import com.netease.mint.platform.mvp.endlive.EndLiveAnchorActivity;
import com.netease.mint.platform.mvp.endlive.EndLiveAudienceActivity;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;

import java.util.List;

/**
 * 直播模块内的页面跳转
 */
public class LiveRoomNavigator {

    /**
     * Starting an activity from an application or service context without NEW_TASK throws, so the
     * flag is added for any context that is not an Activity.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the live room with the given id. */
    public static void openLiveRoom(Context context, int roomId) {
        openLiveRoom(context, roomId, null);
    }

    /** Opens the live room with the given id, with its cover as the background while it loads. */
    public static void openLiveRoom(Context context, int roomId, String coverUrl) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("roomId", roomId);
        // The coverUrl extra is always put, as null when no cover is given.
        intent.putExtra("coverUrl", coverUrl);
        start(context, intent);
    }

    /** Opens one of the given rooms, with its cover as the background while it loads. */
    public static void enterRoom(Context context, List<Room> rooms, int roomId) {
        // The cover comes from the first room whose id matches. When none matches or rooms is
        // null, no coverUrl extra is put at all.
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("roomId", roomId);
        if (rooms != null) {
            for (Room room : rooms) {
                if (room != null && room.getRoomId() == roomId) {
                    intent.putExtra("coverUrl", room.getLiveCoverUrl());
                    break;
                }
            }
        }
        start(context, intent);
    }

    /** Opens a web page of the live platform, with the title bar. */
    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_SHOW_TITLE", true);
        start(context, intent);
    }

    /** The audience's end page of a room that is not live: the server recommends rooms for it. */
    public static void openLiveEnd(Context context, int roomId, User anchor) {
        // A recommendation holding only the anchor; END_TYPE 0 tells the page it has no server
        // data yet.
        LiveEndRecommend recommend = new LiveEndRecommend();
        recommend.setAnchor(anchor);
        Intent intent = new Intent(context, EndLiveAudienceActivity.class);
        intent.putExtra("END_TYPE", 0);
        intent.putExtra("END_ROOM_ID", roomId);
        // Here roomId goes in as a long, while the room intents put it as an int. A reader must
        // use the matching getter, or it gets the default value.
        intent.putExtra("roomId", (long) roomId);
        intent.putExtra(Constants.LIVE_END_RECOMMEND_KEY, recommend);
        start(context, intent);
    }

    /** The audience's end page with the recommendation that came with the anchor's exit. */
    public static void toLiveEndRecommend(Context context, LiveEndRecommend recommend, int roomId) {
        Intent intent = new Intent(context, EndLiveAudienceActivity.class);
        // END_TYPE 1 marks a recommendation that already came with the intent.
        intent.putExtra("END_TYPE", 1);
        intent.putExtra("END_ROOM_ID", roomId);
        intent.putExtra(Constants.LIVE_END_RECOMMEND_KEY, recommend);
        start(context, intent);
    }

    /** The anchor's summary page after the live ends. */
    public static void toAnchorLiveEnd(Context context, AnchorExitData data) {
        Intent intent = new Intent(context, EndLiveAnchorActivity.class);
        // A null data leaves the extra out rather than putting null.
        if (data != null) {
            intent.putExtra("anchorexitbean", data);
        }
        start(context, intent);
    }

    /**
     * Following needs a login: a viewer who is not logged in is sent to the host's login and the
     * action stops here.
     */
    public static boolean shouldIntercept(Activity activity) {
        // false means the caller may go on with the action.
        if (MintSDKLoginHelper.isLoggedIn()) {
            return false;
        }
        // Login gets a null callback, so the stopped action is not resumed after the login; the
        // user must repeat it.
        MintSDKLoginHelper.login(activity, null);
        return true;
    }
}
