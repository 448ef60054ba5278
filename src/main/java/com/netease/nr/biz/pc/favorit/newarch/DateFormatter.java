/*
 * Parses the string with NumberUtils.parseLong as epoch milliseconds and formats it with the given
 * pattern in Locale.CHINA. An empty input, or any exception along the way, yields an empty string.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.text.TextUtils;

import com.netease.util.number.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String formatDate(String time, String format) {
        String dateTime = "";

        if (!TextUtils.isEmpty(time)) {
            try {
                long createTime = NumberUtils.parseLong(time);
                Date date = new Date(createTime);

                // A new SimpleDateFormat is built on every call, so no formatter instance is
                // shared between callers.
                dateTime = new SimpleDateFormat(format, Locale.CHINA).format(date);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateTime;
    }
}
