/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: picks the tracks
 * the renderers play. The stand-in's media have one track per type.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Declares no selectTracks, unlike ExoPlayer's.
 */
public abstract class TrackSelector {
}
