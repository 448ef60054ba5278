/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: what the video
 * renderer reports.
 */
package com.google.android.exoplayer2.video;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface VideoRendererEventListener {
    void onVideoEnabled(DecoderCounters counters);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoInputFormatChanged(Format format);

    void onDroppedFrames(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame(Surface surface);

    void onVideoDisabled(DecoderCounters counters);
}
