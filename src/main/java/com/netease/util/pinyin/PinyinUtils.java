/*
 * Maps the first character of a text to an upper-case letter. Latin letters map directly; any
 * other character is encoded in GB2312 and its two-byte code is looked up in a table of ascending
 * start codes, paired index by index with letters. Digits, punctuation and characters outside the
 * table's range give "".
 */
package com.netease.util.pinyin;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * First letter of a name for alphabetical sorting: the letter itself for Latin letters, the
 * pinyin initial for the common Chinese characters (GB2312 level 1, ordered by pinyin).
 */
public class PinyinUtils {

    /** GB2312 codes at which each initial's characters start; I, U and V start none. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1};
    /**
     * LETTERS runs parallel to STARTS: LETTERS[i] is the letter for codes from STARTS[i] up to the
     * next start. Both arrays must therefore keep the same length and order.
     */
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    /**
     * Codes from END on lie outside the table and give "".
     */
    private static final int END = 0xD7FA;

    /**
     * The upper-case first letter, or "" when the first character has none.
     */
    public static String getFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        char c = text.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            // Locale.US keeps the upper-casing independent of the device language.
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        } catch (Exception e) {
            return "";
        }
        // Characters that GB2312 holds encode to two bytes. ASCII and the one-byte replacement for
        // an unmappable character are both rejected here.
        if (bytes.length != 2) {
            return "";
        }
        // Masking with 0xFF keeps the signed bytes from turning negative before they are joined,
        // high byte first.
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < STARTS[0] || code >= END) {
            return "";
        }
        // Scanning from the last start downward finds the greatest start not above the code. A
        // code between STARTS[2] and STARTS[3] gives LETTERS[2], which is 'C'.
        for (int i = STARTS.length - 1; i >= 0; i--) {
            if (code >= STARTS[i]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        return "";
    }
}
