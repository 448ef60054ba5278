/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: the constants
 * the player code uses.
 */
package com.google.android.exoplayer2;

public final class C {
    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;

    /** Renderer message: the Surface to draw into (may be null). */
    public static final int MSG_SET_SURFACE = 1;
    /** Renderer message: the volume, a Float from 0 to 1. */
    public static final int MSG_SET_VOLUME = 2;

    private C() {
    }
}
