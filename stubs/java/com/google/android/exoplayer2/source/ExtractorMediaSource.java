/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: a source for a
 * single media file. It reads the file on a thread of its own and takes the duration and the
 * track formats from the MP4 header (the moov box); a file it cannot read, or that is no MP4,
 * fails to load.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private volatile boolean released;

    /**
     * Takes no ExtractorsFactory, unlike ExoPlayer's constructor.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, final Listener listener) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler callbackHandler = new Handler(looper);
        released = false;
        new Thread("ExtractorMediaSource") {
            @Override
            public void run() {
                DataSource dataSource = dataSourceFactory.createDataSource();
                try {
                    dataSource.open(new DataSpec(uri));
                    // Only MP4 is read, and the timeline waits for the header, while ExoPlayer's
                    // source sniffs many container formats and reports an unknown duration at
                    // once.
                    final Timeline timeline = Mp4Probe.probe(dataSource);
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                listener.onSourceInfoRefreshed(timeline, null);
                            }
                        }
                    });
                } catch (final IOException e) {
                    if (eventHandler != null && eventListener != null) {
                        eventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                eventListener.onLoadError(e);
                            }
                        });
                    }
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                listener.onSourceError(e);
                            }
                        }
                    });
                } finally {
                    try {
                        dataSource.close();
                    } catch (IOException ignored) {
                        // Nothing more is read from it.
                    }
                }
            }
        }.start();
    }

    @Override
    public void releaseSource() {
        released = true;
    }
}
