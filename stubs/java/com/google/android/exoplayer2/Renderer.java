/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: a renderer of
 * one track type. The stand-in renders nothing; the player tells it when media is ready so it can
 * report what it would show.
 */
package com.google.android.exoplayer2;

public interface Renderer extends ExoPlayer.ExoPlayerComponent {
    int getTrackType();

    /** Called on the player's thread when the media is ready; format is null for no such track. */
    void onMediaReady(Format format);
}
