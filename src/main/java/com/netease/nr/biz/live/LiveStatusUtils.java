/*
 * Turns a start and end time pair, plus the alarm setting for a tag, into a live status code.
 */
package com.netease.nr.biz.live;

import android.text.TextUtils;

import com.netease.nr.base.config.ConfigAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveStatusUtils {
    /**
     * Computes the live status from the start and end time and the alarm setting.
     * 0 while running, 3 (alarm set) or 2 before the end, otherwise 1.
     *
     * @return 直播状态
     */
    public static int computeLiveStatus(String start, String end, String nbaTag) {
        // Status 1 is returned for empty inputs, for parse failures and for times already ended.
        int liveStatus = 1;

        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return liveStatus;
        }

        try {
            // Both strings must match "yyyy-MM-dd HH:mm:ss" and are read in the device's default
            // time zone.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = simpleDate.parse(start);
            Date endDate = simpleDate.parse(end);

            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            long nowTime = System.currentTimeMillis();

            // Running means strictly between start and end. With start 10:00 and end 12:00, now
            // 11:00 gives 0, now 9:00 gives 2 or 3 (or 10:00 exactly), and now 13:00 gives 1.
            if (startTime < nowTime && endTime > nowTime) {
                liveStatus = 0;
            } else if (endTime >= nowTime) {
                liveStatus = ConfigAlarm.getAlarm(nbaTag) ? 3 : 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return liveStatus;
    }

    /**
     * Case-insensitive match on "live".
     */
    public static boolean isLiveType(String channel) {
        return "live".equalsIgnoreCase(channel);
    }
}
