/*
 * Stand-in for the text codec library lib.codec.text, which is not served. Encodes a string into
 * plain ASCII that can travel in a request header (Base64 of its UTF-8 bytes, no line breaks).
 */
package lib.codec.text;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringCodec {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
