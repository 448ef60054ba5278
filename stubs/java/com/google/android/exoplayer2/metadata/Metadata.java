/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: timed metadata.
 */
package com.google.android.exoplayer2.metadata;

/**
 * Holds no entries, unlike ExoPlayer's Metadata.
 */
public final class Metadata {
}
