/*
 * Decides whether a file, a drawable resource or a stream holds a GIF by reading its first six
 * bytes and comparing them with the ASCII signatures GIF87a and GIF89a. The file and resource
 * entry points open a stream, hand it to isGifStream, and close it themselves. isGifStream reads
 * the header through StreamUtils.readFully. When the stream supports mark, it rewinds the stream
 * so the caller can still read from the start.
 */
package com.netease.util.gif;

import android.support.annotation.DrawableRes;

import com.netease.nr.base.activity.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class GifDetector {

    private final static byte[] GIF87A_HEADER = getAsciiBytes("GIF87a");
    private final static byte[] GIF89A_HEADER = getAsciiBytes("GIF89a");

    /**
     * Any failure to open or read, including a missing file, is printed and reported as false
     * rather than thrown.
     */
    public static boolean isGifFile(String filename) {
        boolean isGif = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filename));
            isGif = GifDetector.isGifStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isGif;
    }

    /**
     * The resource is opened through the application singleton, so BaseApplication.getInstance()
     * must already be set; read errors yield false.
     */
    public static boolean isGifResource(@DrawableRes int drawableResId) {
        boolean isGif = false;
        InputStream is = null;
        try {
            is = BaseApplication.getInstance().getResources().openRawResource(drawableResId);
            isGif = GifDetector.isGifStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isGif;
    }

    /**
     * The stream is not closed here. On a stream without mark support, six bytes are consumed.
     */
    public static boolean isGifStream(InputStream is) throws IOException {
        byte[] header = new byte[6];
        int headerBytesRead = readHeader(is, header);
        return GifDetector.matchesGifHeader(header, headerBytesRead);
    }

    private static boolean matchesGifHeader(byte[] header, int headerBytesRead) {
        // A short stream, for example one with three bytes left, cannot match a six-byte
        // signature.
        if (headerBytesRead < 6) {
            return false;
        } else if (matchesAt(header, 0, GIF87A_HEADER) ||
                matchesAt(header, 0, GIF89A_HEADER)) {
            return true;
        }
        return false;
    }

    private static boolean matchesAt(byte[] header, int offset, byte[] expected) {
        boolean valid = true;
        // The bounds check keeps the loop inside header; with offset 0, both six-byte signatures
        // fit a six-byte header exactly.
        if (expected.length + offset <= header.length) {
            for (int i = 0; i < expected.length; ++i) {
                if (header[i + offset] != expected[i]) {
                    valid = false;
                    break;
                }
            }
        } else {
            valid = false;
        }
        return valid;
    }

    private static byte[] getAsciiBytes(String name) {
        try {
            return name.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            // Unchecked so the static signature constants can be built from this method in their
            // initializers.
            throw new RuntimeException("ASCII not found!", e);
        }
    }

    private static int readHeader(InputStream is, byte[] header) throws IOException {
        int headerBytesRead;
        if (is.markSupported()) {
            try {
                // The read limit equals the header size, so reset stays valid after exactly six
                // bytes are read.
                is.mark(header.length);
                headerBytesRead = StreamUtils.readFully(is, header, 0, header.length);
            } finally {
                // Runs in finally so the position is restored even if the read throws.
                is.reset();
            }
        } else {
            headerBytesRead = StreamUtils.readFully(is, header, 0, header.length);
        }
        return headerBytesRead;
    }
}
