/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: reads the boxes of
 * an MP4 file up to its moov box and takes from it the duration (mvhd) and, per track (trak), the
 * handler type (hdlr) and the picture size (tkhd).
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * ExoPlayer has no such class: its MP4 extractors also read the samples, while this stops after
 * the moov box.
 */
final class Mp4Probe {

    private Mp4Probe() {
    }

    static Timeline probe(DataSource source) throws IOException {
        byte[] header = new byte[16];
        boolean first = true;
        while (true) {
            if (!readFully(source, header, 8, !first)) {
                throw new IOException("No moov box found: not an MP4 file");
            }
            long size = ByteBuffer.wrap(header, 0, 4).getInt() & 0xffffffffL;
            String type = new String(header, 4, 4, "ISO-8859-1");
            if (first && !isKnownTopLevel(type)) {
                throw new IOException("Unrecognized input format");
            }
            first = false;
            long headerSize = 8;
            if (size == 1) {
                readFully(source, header, 8, false);
                size = ByteBuffer.wrap(header, 0, 8).getLong();
                headerSize = 16;
            }
            if (size != 0 && size < headerSize) {
                throw new IOException("Bad box size " + size);
            }
            if ("moov".equals(type)) {
                if (size == 0 || size - headerSize > Integer.MAX_VALUE) {
                    throw new IOException("Bad moov box");
                }
                byte[] moov = new byte[(int) (size - headerSize)];
                readFully(source, moov, moov.length, false);
                return parseMoov(ByteBuffer.wrap(moov));
            }
            if (size == 0) {
                throw new IOException("No moov box found: not an MP4 file");
            }
            skip(source, size - headerSize);
        }
    }

    private static boolean isKnownTopLevel(String type) {
        return "ftyp".equals(type) || "moov".equals(type) || "mdat".equals(type) || "free".equals(type)
                || "skip".equals(type) || "wide".equals(type) || "pdin".equals(type);
    }

    private static Timeline parseMoov(ByteBuffer moov) throws IOException {
        long timescale = 0;
        long duration = -1;
        Format video = null;
        Format audio = null;
        while (moov.remaining() >= 8) {
            int start = moov.position();
            int size = moov.getInt();
            String type = fourCc(moov);
            if (size < 8 || start + size > moov.limit()) {
                throw new IOException("Bad box in moov");
            }
            ByteBuffer body = slice(moov, start + 8, start + size);
            if ("mvhd".equals(type)) {
                int version = body.get() & 0xff;
                body.position(version == 1 ? 20 : 12);
                timescale = body.getInt() & 0xffffffffL;
                duration = version == 1 ? body.getLong() : body.getInt() & 0xffffffffL;
            } else if ("trak".equals(type)) {
                Format format = parseTrak(body);
                if (format != null && format.sampleMimeType.startsWith("video") && video == null) {
                    video = format;
                } else if (format != null && format.sampleMimeType.startsWith("audio") && audio == null) {
                    audio = format;
                }
            }
            moov.position(start + size);
        }
        if (timescale <= 0 || duration < 0) {
            throw new IOException("No movie header");
        }
        // The duration here is in milliseconds, while ExoPlayer's timelines hold durations in
        // microseconds.
        return new Timeline(duration * 1000 / timescale, false, video, audio);
    }

    private static Format parseTrak(ByteBuffer trak) {
        int width = 0;
        int height = 0;
        String handler = null;
        while (trak.remaining() >= 8) {
            int start = trak.position();
            int size = trak.getInt();
            String type = fourCc(trak);
            if (size < 8 || start + size > trak.limit()) {
                return null;
            }
            ByteBuffer body = slice(trak, start + 8, start + size);
            if ("tkhd".equals(type)) {
                int version = body.get() & 0xff;
                // After the times, track id and duration: 8 reserved, 2 layer, 2 group, 2 volume,
                // 2 reserved and the 36 byte matrix come before the 16.16 width and height.
                body.position((version == 1 ? 36 : 24) + 52);
                width = body.getInt() >>> 16;
                height = body.getInt() >>> 16;
            } else if ("mdia".equals(type)) {
                handler = findHandler(body);
            }
            trak.position(start + size);
        }
        if ("vide".equals(handler)) {
            // The sample MIME type is the container type video/mp4, whereas ExoPlayer takes the
            // codec's type, such as video/avc, from the stsd box.
            return new Format("video/mp4", width, height);
        }
        if ("soun".equals(handler)) {
            return new Format("audio/mp4", -1, -1);
        }
        return null;
    }

    private static String findHandler(ByteBuffer mdia) {
        while (mdia.remaining() >= 8) {
            int start = mdia.position();
            int size = mdia.getInt();
            String type = fourCc(mdia);
            if (size < 8 || start + size > mdia.limit()) {
                return null;
            }
            if ("hdlr".equals(type) && size >= 20) {
                mdia.position(start + 16);
                return fourCc(mdia);
            }
            mdia.position(start + size);
        }
        return null;
    }

    private static ByteBuffer slice(ByteBuffer buffer, int from, int to) {
        ByteBuffer copy = buffer.duplicate();
        copy.limit(to);
        copy.position(from);
        return copy.slice();
    }

    private static String fourCc(ByteBuffer buffer) {
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        try {
            return new String(bytes, "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills length bytes; returns false when the data ends before the first byte and that is allowed. */
    private static boolean readFully(DataSource source, byte[] buffer, int length, boolean endAllowed) throws IOException {
        int read = 0;
        while (read < length) {
            int count = source.read(buffer, read, length - read);
            if (count < 0) {
                if (read == 0 && endAllowed) {
                    return false;
                }
                throw new EOFException();
            }
            read += count;
        }
        return true;
    }

    private static void skip(DataSource source, long length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int count = source.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (count < 0) {
                throw new EOFException();
            }
            length -= count;
        }
    }
}
