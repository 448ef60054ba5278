/*
 * Static helpers that turn dates, timestamps and date strings into display text, and that parse
 * date strings (often in a fixed zone) to compare them with the current moment. Most relative
 * descriptions come from string resources, looked up through BaseApplication's context or a
 * context the caller passes in. Most methods build a new SimpleDateFormat per call;
 * formatDate(Date), formatTime(String) and formatRelativeTime share the static formatters. Parse
 * failures are printed and swallowed, so callers get an empty string, the input string, -1 or
 * false rather than an exception. formatTimestamp and formatTime(String) funnel into
 * formatRelativeTime, and parseDateGmt8 and parseDateInZone funnel into parseTime.
 */
package com.netease.util.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {

    /**
     * Public and not final, so other code can replace it; formatDate(Date) and formatTime(String)
     * use whatever instance it holds, in the device's default zone.
     */
    public static java.text.SimpleDateFormat fullFormat = new java.text
            .SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used by formatRelativeTime for dates at least 30 days old whose calendar year is earlier
     * than the current one.
     */
    private static java.text.SimpleDateFormat shortYearFormat = new java.text
            .SimpleDateFormat("yy-MM-dd");
    /**
     * Used by formatRelativeTime for dates at least 30 days old in the current calendar year.
     */
    private static java.text.SimpleDateFormat monthDayFormat = new java.text
            .SimpleDateFormat("MM-dd");

    /**
     * 获取当前日期
     *
     * @return 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatNow(String formatString) {
        // The pattern comes from the caller, so an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException straight to the caller.
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        return formatter.format(new Date());
    }

    public static String formatDate(Date date) {
        return fullFormat.format(date);
    }

    /**
     * 根据时间戳 格式化
     *
     * @return 相对当前时间的描述，时间戳为负时返回空串
     */
    public static String formatTimestamp(long timeStamp) {
        // Only negative values are rejected; zero and future instants still reach
        // formatRelativeTime, where a future instant gives a negative diff and so the resource
        // a35.
        if (timeStamp < 0) {
            return "";
        }
        java.util.Date date = new java.util.Date(timeStamp);
        return formatRelativeTime(date);
    }

    public static String formatTime(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Input must match fullFormat's yyyy-MM-dd HH:mm:ss shape; on a parse failure the original
        // string is returned unchanged rather than an empty one.
        try {
            return formatRelativeTime(fullFormat.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Chooses the wording by the millisecond gap to now: under a minute, under an hour (whole
     * minutes), under a day (whole hours), under 30 days (day-based wording with the clock time),
     * otherwise a plain date. Needs BaseApplication's context for the resources; if formatting
     * raises IllegalArgumentException the empty result is returned.
     */
    public static String formatRelativeTime(Date date) {
        Context context = BaseApplication.getAppContext();
        String result = "";
        try {
            Date currentDate = new Date();
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            Calendar currentCalander = Calendar.getInstance();
            currentCalander.setTime(currentDate);

            long diff = currentDate.getTime() - date.getTime();
            // A difference of day-of-year numbers, not of elapsed time: a target at 23:00 two
            // calendar days back with now at 08:00 is 33 hours old yet gives days 2. Across a year
            // boundary it goes negative, e.g. day 365 of a 365-day year to day 1 gives 1 - 365 =
            // -364.
            int days = currentCalander.get(Calendar.DAY_OF_YEAR)
                    - ca.get(Calendar.DAY_OF_YEAR);
            int years = currentCalander.get(Calendar.YEAR) - ca.get(Calendar.YEAR);

            // Clock fields of the target date, shown zero-padded in the under-30-days wording.
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            int min = ca.get(Calendar.MINUTE);

            // diff is now minus date; a date in the future makes it negative and also lands in
            // this first branch.
            if (diff < 60000) {
                result = context.getString(R.string.a35);
            } else if (diff < 3600000) {
                // Truncating division: 119 999 ms gives 1 minute.
                long display = diff / 60000;
                result = context.getString(R.string.a3l, display);
            } else if (diff < 24 * 3600000) {
                // Truncating division: 7 199 999 ms gives 1 hour.
                long display = diff / 3600000;
                result = context.getString(R.string.a34, display);
            } else if (diff < 30L * 24 * 3600000) {
                String hh;
                String mm;

                boolean isDayBefore = false;
                boolean isTwoDayBefore = false;
                // When the date lies in an earlier year, 365 is added to count across the
                // boundary: day 365 to day 1 gives -364 + 365 = 1, so isDayBefore.
                if (years <= 0) {
                    isTwoDayBefore = days == 2;
                    isDayBefore = days == 1;
                } else {
                    isTwoDayBefore = days + 365 == 2;
                    isDayBefore = days + 365 == 1;
                }

                // Manual zero padding, e.g. hour 7 becomes "07".
                hh = hour < 10 ? "0" + hour : "" + hour;
                mm = min < 10 ? "0" + min : "" + min;

                // The one-day case is tested before the two-day case; any other gap under 30 days
                // shows a day count with a28.
                if (isDayBefore) {
                    result = context.getString(R.string.a51, hh, mm);
                } else if (isTwoDayBefore) {
                    result = context.getString(R.string.a27, hh, mm);
                } else {
                    // A negative count here means the year changed, so 365 is added: day 354 to
                    // day 5 gives 5 - 354 = -349, shown as 16.
                    if (days < 0) {
                        result = context.getString(R.string.a28, days + 365
                        );
                    } else {
                        result = context.getString(R.string.a28, days);
                    }
                }
            } else if (years <= 0) {
                result = monthDayFormat.format(ca.getTime());
            } else {
                result = shortYearFormat.format(ca.getTime());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 返回跟当前时间的差距；不满足任何分支或解析失败时返回原字符串
     */
    public static String format(String data, String strFormat) {
        Context context = BaseApplication.getAppContext();
        // A null application context also yields an empty string, before any parsing.
        if (context == null || TextUtils.isEmpty(data)
                || TextUtils.isEmpty(strFormat)) {
            return "";
        }
        String resultStr = data;
        try {
            SimpleDateFormat formater = new SimpleDateFormat(strFormat);
            Date date = formater.parse(data);
            // The current time goes through the same pattern, so it is cut to the pattern's
            // precision: with yyyy-MM-dd both sides parse to midnight and the gap is whole days.
            Date current = formater.parse(formatNow(strFormat));
            // Gap in whole seconds, then split into days and the remaining hours, minutes and
            // seconds: 3 725 s gives day 0, hour 1, min 2, second 5.
            long l = (current.getTime() - date.getTime()) / 1000;

            long day = l / (24 * 60 * 60);
            long hour = (l % (24 * 60 * 60)) / (60 * 60);
            long min = (l % (60 * 60)) / 60;
            long second = l % 60;

            // A gap of a day or more, or a date after now, shows the parsed date as yyyy-MM-dd.
            if (day >= 1 || l < 0) {
                resultStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } else {
                // The largest nonzero unit wins; a gap of exactly 0 seconds matches no branch and
                // the input string is returned.
                if (hour > 0 && day == 0)
                    resultStr = context.getString(R.string.a34, hour);
                else if (min > 0 && hour == 0 && day == 0)
                    resultStr = context.getString(R.string.a3l, min);
                else if (second > 0 && min == 0 && hour == 0 && day == 0)
                    resultStr = context.getString(R.string.a49);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * 时间戳转化格式
     */
    public static String formatTime(Context context, long time,
                                           String strFormat) {
        // Same split as format(String, String) but on exact milliseconds; under a minute always
        // ends in the unconditioned final else, giving a49.
        String resultStr = "";
        try {
            Date date = new Date(time);
            Date current = new Date();
            long l = (current.getTime() - date.getTime()) / 1000;
            long day = l / (24 * 60 * 60);
            long hour = (l % (24 * 60 * 60)) / (60 * 60);
            long min = (l % (60 * 60)) / 60;
            long second = (l % (60)) / 60;

            if (day >= 1 || l < 0) {
                // An invalid caller pattern throws here and is caught below, leaving the empty
                // result.
                resultStr = new SimpleDateFormat(strFormat).format(date);
            } else {
                if (hour > 0 && day == 0)
                    resultStr = context.getString(R.string.a34, hour);
                else if (min > 0 && hour == 0 && day == 0)
                    resultStr = context.getString(R.string.a3l, min);
                else
                    resultStr = context.getString(R.string.a49);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(resultStr) ? "" : resultStr;
    }

    /**
     * Labels a yyyy-MM-dd HH:mm:ss string by comparing its age with how much of today has already
     * passed on the device clock.
     */
    public static String formatDateTime(Context context, String time) {
        String result = "";
        if (TextUtils.isEmpty(time)) {
            return result;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(time);
            long bjTimeMills = date.getTime();

            // Milliseconds since local midnight, built from the clock fields: at 09:30:00 this is
            // 34 200 000.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int Second = calendar.get(Calendar.SECOND);
            long localTimeMills = hour * 3600 + minute * 60 + Second;
            localTimeMills = localTimeMills * 1000;

            long currentDateMillis = calendar.getTimeInMillis();

            // Parses the same input again, so day is the input's own date, compared with today's
            // date string.
            Date current = formatter.parse(time);
            String day = new SimpleDateFormat("yyyy-MM-dd").format(current);
            // Older than today's elapsed part and not dated today means before today: within one
            // more day it gets a50, otherwise yyyy-MM-dd. At 09:30, an input 20 hours old has 72
            // 000 000 > 34 200 000 and < 120 600 000, so a50. Anything else, including future
            // times, gets a4w.
            if (currentDateMillis - bjTimeMills > localTimeMills && !day.equalsIgnoreCase(formatNow("yyyy-MM-dd"))) {
                if (currentDateMillis - bjTimeMills < localTimeMills + 24 * 3600 * 1000) {
                    result = context.getString(R.string.a50);
                } else {
                    SimpleDateFormat postFormat = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    result = postFormat.format(current);
                }
            } else {
                result = context.getString(R.string.a4w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 将时间格式化为yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long time) {
        return formatWithPattern(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将时间转化为format规定的格式
     */
    public static String formatWithPattern(long timeMills, String format) {
        String result = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            // SimpleDateFormat.format(Object) accepts the boxed long as a millisecond instant; a
            // bad pattern is caught and gives an empty string.
            result = dateFormat.format(timeMills);
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 当前时间不早于上次显示时间，且两者相差的整天数不小于intervalTime时返回true
     *
     * @param nowTime      系统当前时间
     * @param lastShowTime 上次显示时间
     * @param intervalTime 判断间隔天数
     * @return 满足条件返回true 否则返回false
     */
    public static boolean isIntervalAtLeastDays(long nowTime,
                                                long lastShowTime, int intervalTime) {
        boolean isShow = false;
        if (nowTime >= lastShowTime) {
            // A negative intervalTime gives false; intervalTime 0 gives true whenever nowTime is
            // not earlier than lastShowTime.
            if (intervalTime >= 0) {
                // Integer division truncates to whole days: a 47-hour gap gives 1.
                int IntervalDay = (int) Math
                        .abs((nowTime - lastShowTime) / 86400000L);//获取上次显示时间与当前时间的天数差(向下取整)
                if (IntervalDay >= intervalTime) {
                    isShow = true;
                }
            }
        }
        return isShow;
    }

    /**
     * 当前时间不早于上次显示时间，且两者相差的整分钟数不小于intervalTime时返回true
     *
     * @param nowTime      系统当前时间
     * @param lastShowTime 上次显示时间
     * @param intervalTime 判断间隔分钟数
     * @return 满足条件返回true 否则返回false
     */
    public static boolean isOverInterval(long nowTime,
                                                   long lastShowTime, int intervalTime) {
        boolean isShow = false;
        if (nowTime >= lastShowTime && intervalTime >= 0) {
            // Whole minutes, truncated: a 119-second gap gives 1, so intervalTime 2 returns false.
            int IntervalMinutes = (int) Math
                    .abs((nowTime - lastShowTime) / 60000L);//获取上次显示时间与当前时间的分钟数差(向下取整)
            if (IntervalMinutes >= intervalTime) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * 两个时间相差不足days整天时返回true(先后顺序不限)
     */
    public static boolean isWithinDays(long time1, long time2, int days) {
        // days * 86400000L is computed in long; e.g. days 2 accepts gaps up to 172 799 999 ms in
        // either order.
        return Math.abs(time1 - time2) < days * 86400000L;
    }

    /**
     * 获取传入days与今日后，指定时间所对应的毫秒值<br>
     * PS：若此刻已超过传入的小时、分钟，则再往后推一天
     *
     * @param days   指定相对于今日已过去的天数，当日为0，传入负数则为指定之前的，传入正数则为指定之后的。
     * @param hour   小时
     * @param minute 分钟
     * @param second 秒
     * @return 毫秒值
     */
    public static long getFutureTime(int days, int hour, int minute,
                                          int second) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // The current clock time is compared after the date shift; if it is already past
        // hour:minute a day is added. Seconds are not compared, so an equal hour and minute keeps
        // the same day. With days 0 at 22:00 and hour 8, the result is the next day at
        // 08:00:second. Milliseconds are not reset and carry the current value.
        if (calendar.get(Calendar.HOUR_OF_DAY) > hour
                || (calendar.get(Calendar.HOUR_OF_DAY) == hour && calendar
                .get(Calendar.MINUTE) > minute)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    public static void splitDateTime(String dateTime, String[] dateParts) {
        try {
            // Writes year, MM-dd and HH:mm into the first three slots of the caller's array; a
            // null or shorter array, or a parse failure, leaves it untouched.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date date = dateFormat.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            String yearText = String.valueOf(year);
            String dateText = ((month < 10) ? "0" : "") + month + "-" + ((day < 10) ? "0" : "") + day;
            String timeText = ((hourOfDay < 10) ? "0" : "") + hourOfDay + ":" + ((minute < 10) ? "0" : "") + minute;

            if (dateParts != null && dateParts.length >= 3) {

                dateParts[0] = yearText;
                dateParts[1] = dateText;
                dateParts[2] = timeText;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void splitDate(String today, String[] dateParts) {
        try {
            // Writes year and MM-dd into the first two slots of the caller's array; a null or
            // shorter array, or a parse failure, leaves it untouched.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date date = dateFormat.parse(today);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String yearText = String.valueOf(year);
            String dateText = ((month < 10) ? "0" : "") + month + "-" + ((day < 10) ? "0" : "") + day;

            if (dateParts != null && dateParts.length >= 2) {
                dateParts[0] = yearText;
                dateParts[1] = dateText;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static long parseDateInZone(String date, String zone) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An empty zone keeps the device default zone; an unknown zone ID makes
        // TimeZone.getTimeZone fall back to GMT.
        if (!TextUtils.isEmpty(zone)) {
            TimeZone timeZone = TimeZone.getTimeZone(zone);
            sdf.setTimeZone(timeZone);
        }
        return parseTime(date, sdf);
    }

    public static long parseDateGmt8(String date) {
        return parseDateInZone(date, "GMT+8");
    }

    public static long parseTime(String dateStr, SimpleDateFormat sdf) {
        // -1 marks empty input, a null formatter or a parse failure.
        long result = -1;
        if (TextUtils.isEmpty(dateStr) || sdf == null) {
            return result;
        }
        try {
            Date date = sdf.parse(dateStr);
            result = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatLiveTime(Context context, String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        String result = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time = sdf.parse(date);

            long mills = time.getTime();

            SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");

            // isToday is shifted a day either way: minus 24 h is true when the time falls tomorrow
            // (a4x), plus 24 h when it fell yesterday (a50); each label is followed by HH:mm.
            if (DateUtils.isToday(mills)) {
                result = context.getString(R.string.a4w);
                result = result + format1.format(time);
            } else if (DateUtils.isToday(mills - 24 * 3600 * 1000)) {
                result = context.getString(R.string.a4x);
                result = result + format1.format(time);
            } else if (DateUtils.isToday(mills + 24 * 3600 * 1000)) {
                result = context.getString(R.string.a50);
                result = result + format1.format(time);
            } else {
                result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result == null ? "" : result;
    }


    /**
     * 当前时间是否在起止之间
     */
    public static boolean isInCurrentPeriod(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false;
        }
        return isNowBetween("yyyy-MM-dd HH:mm:ss", "Asia/Shanghai", start, end);
    }

    /**
     * dueMonth is the parse pattern and dueZone the zone ID used for both bounds.
     */
    public static boolean isNowBetween(String dueMonth, String dueZone, String start, String end) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dueMonth);
            sdf.setTimeZone(TimeZone.getTimeZone(dueZone));

            Date startTime = sdf.parse(start);
            Date endTime = sdf.parse(end);
            long startMills = startTime.getTime();
            long endMills = endTime.getTime();
            long now = System.currentTimeMillis();
            // Both bounds are exclusive, so now equal to start or end returns false; any parse
            // failure also returns false.
            if (now > startMills && now < endMills) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 当前时间是否在时间点之前
     */
    public static boolean isNotExpired(String end) {
        if (TextUtils.isEmpty(end)) {
            return false;
        }
        boolean isFuture = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Strings are read as Asia/Shanghai time regardless of the device zone.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            Date endTime = sdf.parse(end);
            long endMills = endTime.getTime();
            long now = System.currentTimeMillis();
            // Strict comparison: the exact end millisecond already counts as expired.
            if (now < endMills) {
                isFuture = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFuture;
    }

    /**
     * @return date是否晚于end
     */
    public static boolean isAfter(String date, String end) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(end)) {
            return false;
        }
        boolean isLater = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            Date now = sdf.parse(date);
            Date endTime = sdf.parse(end);
            long nowMills = now.getTime();
            long endMills = endTime.getTime();

            // Both strings are read as Asia/Shanghai time; equal instants return false.
            if (nowMills > endMills) {
                isLater = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLater;
    }

    /**
     * 针对不规范日期格式进行标准化
     * @param srcDate 原日期字符串
     * @param srcFormat 原日期格式
     * @param dstFormat 目标格式
     * @return 按目标格式输出的日期，失败时返回空串
     */
    public static String formatDate(String srcDate, String srcFormat, String dstFormat) {
        String result = "";
        if (TextUtils.isEmpty(srcDate) || TextUtils.isEmpty(srcFormat) || TextUtils.isEmpty(dstFormat)) {
            return result;
        }
        try {
            // Source and target patterns are independent, e.g. yyyyMMdd to yyyy-MM-dd turns an
            // eight-digit string into a dashed one; an invalid pattern or parse failure leaves the
            // empty result.
            SimpleDateFormat srcSDF = new SimpleDateFormat(srcFormat);
            Date date = srcSDF.parse(srcDate);
            SimpleDateFormat dstSDF = new SimpleDateFormat(dstFormat);
            result = dstSDF.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
