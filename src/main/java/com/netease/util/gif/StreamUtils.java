/*
 * Reads from an input stream until the requested byte count is filled or the stream ends, and
 * returns how many bytes actually arrived.
 */
package com.netease.util.gif;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    public static int readFully(InputStream is, byte[] buffer, int offset, int len) throws IOException {
        if (len < 0) {
            throw new IndexOutOfBoundsException("len is negative");
        }

        int total = 0;
        // One read may return fewer bytes than asked, so the loop fills the rest. End of stream
        // (-1) stops early, leaving total below len.
        while (total < len) {
            int result = is.read(buffer, offset + total, len - total);
            if (result == -1) {
                break;
            }

            total += result;
        }
        return total;
    }

}
