/*
 * Base64 without line breaks. encode turns raw bytes into text, while decode reads such text back
 * as a UTF-8 string rather than as bytes.
 */
package com.netease.epay.sdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Turns bytes into the text carried in a signed message and back.
 */
public class ByteEncoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String decode(String text) {
        try {
            // Malformed Base64 is not caught here. The IllegalArgumentException from Base64.decode
            // reaches the caller.
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Reached only if the UTF-8 charset were unsupported, in which case the caller gets
            // null.
            return null;
        }
    }
}
