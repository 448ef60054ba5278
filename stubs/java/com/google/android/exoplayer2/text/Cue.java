/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: one subtitle cue.
 */
package com.google.android.exoplayer2.text;

/**
 * Holds no text or position, unlike ExoPlayer's Cue.
 */
public final class Cue {
}
