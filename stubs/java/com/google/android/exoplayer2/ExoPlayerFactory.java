/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: makes the
 * stand-in player.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static ExoPlayer newInstance(Renderer[] renderers, TrackSelector trackSelector, LoadControl loadControl) {
        // The track selector and load control go unused here; ExoPlayer's factory builds its
        // player with both.
        return new ExoPlayerImpl(renderers);
    }
}
