/*
 * Encodes bytes as standard padded Base64 text without line breaks and decodes such text back.
 * encode packs each three bytes into a 24-bit value and emits four 6-bit alphabet indices, padding
 * the last group with '='. decode reads the text four characters at a time through decodeInto and
 * base64Value and writes the bytes into a memory stream.
 */
package com.netease.newad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码与解码
 *
 */
@SuppressWarnings("javadoc")
public class Base642 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] data) {
        int c;
        int len = data.length;
        // The capacity is only a hint. The output has 4 characters for each started 3-byte group,
        // so 5 bytes give 8 characters.
        StringBuffer ret = new StringBuffer((len * 3) / 2);
        int d = len;
        for (c = 0; c <= d - 3; c += 3) {
            int i = ((data[c] & 0xFF) << 16) | ((data[c + 1] & 0xFF) << 8) | (data[c + 2] & 0xFF);
            ret.append(ALPHABET[(i >> 18) & 0x3f]);
            ret.append(ALPHABET[(i >> 12) & 0x3f]);
            ret.append(ALPHABET[(i >> 6) & 0x3f]);
            ret.append(ALPHABET[i & 0x3f]);
        }
        // Two leftover bytes give three characters and one '='; one leftover byte gives two
        // characters and "==". For example, the single byte 0x4D gives "TQ==".
        if (c == d - 2) {
            int i = ((data[c] & 0xFF) << 16) | ((data[c + 1] & 0xFF) << 8);
            ret.append(ALPHABET[(i >> 18) & 0x3f]);
            ret.append(ALPHABET[(i >> 12) & 0x3f]);
            ret.append(ALPHABET[(i >> 6) & 0x3f]);
            ret.append("=");
        } else if (c == d - 1) {
            int i = ((data[c] & 0xFF) << 16);
            ret.append(ALPHABET[(i >> 18) & 0x3f]);
            ret.append(ALPHABET[(i >> 12) & 0x3f]);
            ret.append("==");
        }
        return ret.toString();

    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeInto(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return decodedBytes;
    }

    private static int base64Value(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A';
        }
        if (ch >= 'a' && ch <= 'z') {
            return ch - 'a' + 26;
        }
        if (ch >= '0' && ch <= '9') {
            return ch - '0' + 26 + 26;
        }
        switch (ch) {
            case '+':
                return 62;
            case '/':
                return 63;
            // '=' counts as 0 so that a padded group can still be summed; decodeInto stops right
            // after it.
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + ch);
        }
    }

    private static void decodeInto(String base64, OutputStream w) throws IOException {
        int len = base64.length();
        int i = 0;
        int b0;
        while (true) {
            // Characters at or below the space character are skipped only before a group. A break
            // inside a group reaches base64Value, which throws.
            while (i < len && base64.charAt(i) <= ' ') {
                i++;
            }
            if (i == len) {
                break;
            }
            // Each group needs four characters, and a shorter tail makes charAt throw
            // StringIndexOutOfBoundsException. Example: "TQ==" sums 19<<18 and 16<<12, and its top
            // byte 0x4D is written before the '=' in third place ends decoding.
            b0 = (base64Value(base64.charAt(i)) << 18) + (base64Value(base64.charAt(i + 1)) << 12)
                    + (base64Value(base64.charAt(i + 2)) << 6) + base64Value(base64.charAt(i + 3));
            w.write((b0 >> 16) & 0xff);
            // Decoding stops at the first padded group, so any text after it is ignored.
            if (base64.charAt(i + 2) == '=') {
                break;
            }
            w.write((b0 >> 8) & 0xff);
            if (base64.charAt(i + 3) == '=') {
                break;
            }
            w.write(b0 & 0xff);

            i += 4;
        }
    }
}
