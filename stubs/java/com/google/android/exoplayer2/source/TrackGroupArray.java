/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: the tracks of a
 * source.
 */
package com.google.android.exoplayer2.source;

/**
 * Holds no track groups, unlike ExoPlayer's TrackGroupArray.
 */
public final class TrackGroupArray {
}
