/*
 * Measures how long the user stays in a room and reports it. reportEnter stamps the room's entry
 * time in a shared map. reportExit or report removes that stamp and sends the elapsed whole
 * seconds. The map is guarded by the class lock.
 */
package com.netease.mint.platform.report;

import android.content.Context;
import android.os.SystemClock;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.utils.LiveRoomNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报在直播间的停留：进入时记下时间，离开时把房间与停留秒数报给服务器
 */
public class RoomExitReporter {
    private static final Map<Integer, Long> enterTimes = new HashMap<>();

    public static synchronized void reportEnter(int roomId) {
        enterTimes.put(roomId, SystemClock.elapsedRealtime());
    }

    public static void reportExit(int roomId) {
        report(roomId);
    }

    /** Reports the stay once; a room with no recorded entry is not reported. */
    public static void report(int roomId) {
        Long enteredAt;
        synchronized (RoomExitReporter.class) {
            // Removing rather than reading makes each entry report once; a second exit for the
            // room finds nothing.
            enteredAt = enterTimes.remove(roomId);
        }
        if (enteredAt == null) {
            return;
        }
        // Elapsed realtime is not moved by wall-clock changes. Integer division drops the
        // remainder, so 125,999 ms gives 125.
        long seconds = (SystemClock.elapsedRealtime() - enteredAt) / 1000;
        // Success and failure are both ignored, since the default onFailure goes to an empty
        // onError.
        NetworkApi.reportRoomStay(roomId, seconds, new ResponseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
            }
        });
    }

    /** Opens an activity page of the room. */
    public static void openUrl(Context context, String url) {
        LiveRoomNavigator.open(context, url);
    }
}
