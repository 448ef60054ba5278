/*
 * Builds ExoStrikerImpl with a component factory that makes its renderers, track selector, load
 * control and media sources. Every event callback goes through one Handler captured when the
 * factory is built, so callbacks arrive on the creating thread's looper, or on the main looper
 * when that thread has none. The config is read only when a load control or media source is made,
 * so changes to its client or buffer after create apply to pieces made later.
 */
package com.netease.striker2.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.netease.striker2.Player;
import com.netease.striker2.PlayerConfig;

import java.util.ArrayList;

/**
 * Builds the ExoPlayer engine: one video and one audio renderer, media loaded through the
 * config's HTTP client, HLS for .m3u8 addresses and a single file otherwise.
 */
public final class ExoStrikerFactory {

    private static final String USER_AGENT = "Striker2";

    private ExoStrikerFactory() {
    }

    public static Player create(Context context, PlayerConfig config) {
        return new ExoStrikerImpl(context, new DefaultComponentFactory(context, config));
    }

    private static final class DefaultComponentFactory implements ExoStrikerImpl.ExoComponentFactory {
        private final Context context;
        private final PlayerConfig config;
        private final Handler handler;

        DefaultComponentFactory(Context context, PlayerConfig config) {
            this.context = context;
            this.config = config;
            // Looper.myLooper() is null on a thread without a looper, and a Handler cannot be
            // built without one, so the main looper is used instead.
            handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        }

        @Override
        public ArrayList<Renderer> createRenderers(Context context, ExoStrikerImpl.RendererEventListener listener) {
            ArrayList<Renderer> renderers = new ArrayList<>();
            renderers.add(new com.google.android.exoplayer2.video.MediaCodecVideoRenderer(handler, listener));
            renderers.add(new MediaCodecAudioRenderer(handler, listener));
            return renderers;
        }

        @Override
        public TrackSelector createTrackSelector() {
            return new DefaultTrackSelector();
        }

        @Override
        public LoadControl createLoadControl() {
            // The buffer length in milliseconds comes straight from the config; it is zero if the
            // config never set it.
            return new DefaultLoadControl(config.getBufferMs());
        }

        @Override
        public MediaSource createMediaSource(Uri uri, ExoStrikerImpl.MediaSourceEventListener listener) {
            // A new data source factory is made for each address. DefaultDataSourceFactory handles
            // local schemes such as file and asset itself and passes http and https to the OkHttp
            // factory with the fixed user agent.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                    new OkHttpDataSourceFactory(config.getHttpClient(), USER_AGENT));
            String lastSegment = uri.getLastPathSegment();
            // Only the last path segment is checked, and case is ignored. For example,
            // "/live/index.M3U8" picks HLS, and so does "/stream_m3u8", but a query such as
            // "?fmt=m3u8" does not.
            if (lastSegment != null && lastSegment.toLowerCase().endsWith("m3u8")) {
                return new HlsMediaSource(uri, dataSourceFactory, handler, listener);
            }
            return new ExtractorMediaSource(uri, dataSourceFactory, handler, listener);
        }
    }
}
