/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: an audio renderer
 * that plays nothing; it keeps the volume it is sent and reports the audio format when the media
 * is ready.
 */
package com.google.android.exoplayer2.audio;

import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;

public final class MediaCodecAudioRenderer implements Renderer {
    private final Handler eventHandler;
    private final AudioRendererEventListener eventListener;
    private float volume = 1f;

    public MediaCodecAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_AUDIO;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == C.MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }

    @Override
    public void onMediaReady(final Format format) {
        if (format == null || eventListener == null || eventHandler == null) {
            return;
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onAudioInputFormatChanged(format);
            }
        });
    }
}
