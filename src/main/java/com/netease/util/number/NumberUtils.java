/*
 * Null-tolerant helpers that turn text into numbers and numbers into display text, plus URL
 * encoding, MD5 hex digests and reading an asset file as text. Every method is static and keeps no
 * state. None of them throws for bad input: empty, null or unparseable text falls back to a
 * default value, to the input itself, or to "".
 */
package com.netease.util.number;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Parsing and formatting of numbers, URL encoding, digests and the text of asset files.
 */
public class NumberUtils {

    public static int parseInt(String str) {
        // Any failure to parse gives 0, so a real "0" and bad text look the same to the caller.
        return parseInt(str, 0);
    }

    public static int parseInt(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42. Text of spaces only
            // passes the empty check and then fails to parse. "4.2" or a value beyond the int
            // range throws, and both give defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }
        try {
            // Same rules as parseInt, with 0 as the fixed fallback.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean floatEquals(float a, float b) {
        // The tolerance of 1e-6 is absolute, not relative, so any two floats closer together than
        // that compare equal whatever their size.
        return Math.abs(a - b) < 1e-6f;
    }

    /**
     * Percentage of part in sum, rounded; 0 when sum is 0.
     */
    public static int ratio(int part, int sum) {
        // Dividing as float before rounding keeps the fraction: 1 of 3 gives 33.33, rounded to 33,
        // and 2 of 3 gives 66.67, rounded to 67. A negative sum also gives 0.
        return sum <= 0 ? 0 : Math.round(part * 100f / sum);
    }

    public static String safeString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Counts from ten thousand on are shown in 万 with one decimal ("12.3万"); text that is not
     * a number is returned as it is.
     */
    public static String formatCount(Context context, String count) {
        if (TextUtils.isEmpty(count)) {
            return "";
        }
        long n;
        try {
            n = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        // Negative numbers are below 10000 and so come back as plain digits.
        if (n < 10000) {
            return String.valueOf(n);
        }
        // n / 1000.0 is the count in tenths of 万, rounded half up. 123456 gives 123.456, rounded
        // to 123, shown as "12.3万". 100000 gives 100, shown as "10万" with the zero decimal
        // dropped. 99999 gives 99.999, which also rounds to 100 and "10万".
        long tenths = Math.round(n / 1000.0);
        return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: spaces become "+", and other characters outside the safe set become
            // %XX bytes in the given charset.
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name returns the text unencoded.
            return value;
        }
    }

    public static String encodeParam(String value) {
        return encode(value, "UTF-8");
    }

    /**
     * MD5 of the text, as lowercase hex.
     */
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            // The text is hashed as its UTF-8 bytes. MD5 yields 16 bytes, so the result is 32 hex
            // digits.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps a negative byte from printing as eight hex digits. %02x
                // pads small values, so 0x0a prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Text of a file under assets, "" when it can not be read.
     */
    public static String readAsset(String fileName) {
        InputStream in = null;
        try {
            in = BaseApplication.getInstance().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 4 KB pieces into a buffer and decoded only once at the end.
            // This keeps a UTF-8 character that is split across two reads intact.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file and a read error both give "", the same result as an empty file.
            return "";
        } finally {
            // in stays null when open() fails, so only a stream that was actually opened gets
            // closed. A failing close is ignored, and the text already read is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
