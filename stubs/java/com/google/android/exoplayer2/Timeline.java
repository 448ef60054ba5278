/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: the one window
 * of a prepared source, its duration, whether it still grows (live), and the formats of its
 * tracks as the source read them.
 */
package com.google.android.exoplayer2;

public final class Timeline {
    public final long durationMs;
    public final boolean isDynamic;
    private final Format videoFormat;
    private final Format audioFormat;

    public Timeline(long durationMs, boolean isDynamic, Format videoFormat, Format audioFormat) {
        this.durationMs = durationMs;
        this.isDynamic = isDynamic;
        this.videoFormat = videoFormat;
        this.audioFormat = audioFormat;
    }

    /** The format of the track of this type, or null when the media has none. */
    public Format formatOf(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return videoFormat;
            case C.TRACK_TYPE_AUDIO:
                return audioFormat;
            default:
                return null;
        }
    }
}
