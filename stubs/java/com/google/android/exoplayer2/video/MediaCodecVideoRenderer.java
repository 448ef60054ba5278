/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: a video renderer
 * that draws nothing. When the media is ready it reports the video's format and size, and the
 * first frame once it has a surface to draw into.
 */
package com.google.android.exoplayer2.video;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;

public final class MediaCodecVideoRenderer implements Renderer {
    private final Handler eventHandler;
    private final VideoRendererEventListener eventListener;
    private Surface surface;
    private Format format;

    public MediaCodecVideoRenderer(Handler eventHandler, VideoRendererEventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_VIDEO;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == C.MSG_SET_SURFACE) {
            surface = (Surface) message;
            if (format != null) {
                reportFirstFrame();
            }
        }
    }

    @Override
    public void onMediaReady(final Format format) {
        this.format = format;
        if (format == null || eventListener == null || eventHandler == null) {
            return;
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onVideoInputFormatChanged(format);
                if (format.width > 0 && format.height > 0) {
                    eventListener.onVideoSizeChanged(format.width, format.height, 0, 1f);
                }
            }
        });
        // The first frame is reported with no decoding once both format and surface are known,
        // while ExoPlayer reports it after a decoded frame is shown.
        reportFirstFrame();
    }

    private void reportFirstFrame() {
        final Surface target = surface;
        if (target == null || eventListener == null || eventHandler == null) {
            return;
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onRenderedFirstFrame(target);
            }
        });
    }
}
