/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: how much media
 * the player wants before it plays.
 */
package com.google.android.exoplayer2;

/**
 * Empty here; ExoPlayer's LoadControl declares the callbacks the player uses to ask about
 * buffering.
 */
public interface LoadControl {
}
