/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Adds nothing to the empty base.
 */
public final class DefaultTrackSelector extends TrackSelector {
}
