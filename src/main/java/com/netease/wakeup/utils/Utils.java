/*
 * Two checks for wake-up records: an MD5 hex checksum over a package name and a time, and a test
 * of whether a time falls on the current calendar day, up to now.
 */
package com.netease.wakeup.utils;

import java.security.MessageDigest;
import java.util.Calendar;

/**
 * Checks of the wake-up records.
 */
public class Utils {

    /**
     * MD5 (hex) of the package name and the wake-up time, stored with each record so that a
     * changed row is noticed.
     */
    public static String checksum(String packagename, long date) {
        try {
            // The hashed text is the package name, ":", and the time in decimal, so "pkg" and 123
            // give "pkg:123". A null name is hashed as the text "null". Any failure gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest((packagename + ":" + date).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The default period is the current day: true when the time lies between today's midnight and
     * now.
     */
    public static boolean isInDefaultPeriod(long date) {
        // Calendar.getInstance uses the device's default time zone, so "today" starts at local
        // midnight.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Both ends are inclusive. A time later than now, or any time from yesterday, is outside
        // the period.
        return date >= midnight.getTimeInMillis() && date <= System.currentTimeMillis();
    }
}
