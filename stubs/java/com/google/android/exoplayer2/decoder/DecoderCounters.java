/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: decoder statistics.
 */
package com.google.android.exoplayer2.decoder;

/**
 * Empty here; ExoPlayer's DecoderCounters holds counts of decoder and buffer events.
 */
public final class DecoderCounters {
}
