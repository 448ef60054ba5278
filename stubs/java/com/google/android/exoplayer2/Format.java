/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: the format of
 * a track as the stand-in reads it from the media.
 */
package com.google.android.exoplayer2;

public final class Format {
    public final String sampleMimeType;
    public final int width;
    public final int height;

    public Format(String sampleMimeType, int width, int height) {
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(" + sampleMimeType + ", " + width + "x" + height + ")";
    }
}
