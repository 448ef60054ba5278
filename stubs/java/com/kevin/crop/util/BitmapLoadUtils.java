/*
 * Stand-in for the image crop library com.kevin.crop (a uCrop fork), which is not served: closes streams.
 */
package com.kevin.crop.util;

import java.io.Closeable;
import java.io.IOException;

public class BitmapLoadUtils {

    /** Closes the stream; null and a failing close are ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
