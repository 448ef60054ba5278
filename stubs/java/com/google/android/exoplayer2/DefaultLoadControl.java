/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served. The stand-in's
 * sources hold the whole media once they are ready, so any amount asked for is met at once.
 */
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {

    /**
     * Ignores bufferForPlaybackMs; ExoPlayer's DefaultLoadControl waits for that much buffered
     * media before playing.
     */
    public DefaultLoadControl(long bufferForPlaybackMs) {
    }
}
