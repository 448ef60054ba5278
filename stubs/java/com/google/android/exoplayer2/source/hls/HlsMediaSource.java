/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: a source for an
 * HLS stream. It loads the playlist on a thread of its own (following a master playlist to its
 * first variant), takes the duration as the sum of the segment lengths, and treats a playlist
 * without #EXT-X-ENDLIST as live. A text that is no playlist fails to load.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class HlsMediaSource implements MediaSource {

    /** The data type the load events give for a playlist. */
    private static final int DATA_TYPE_MANIFEST = 4;

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;
    private volatile boolean released;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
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
        new Thread("HlsMediaSource") {
            @Override
            public void run() {
                final long startMs = SystemClock.elapsedRealtime();
                Uri playlistUri = uri;
                try {
                    String playlist = load(playlistUri);
                    // Only the first variant is followed, while ExoPlayer keeps every variant of a
                    // master playlist and switches between them by bandwidth.
                    String variant = firstVariant(playlist);
                    if (variant != null) {
                        playlistUri = resolve(playlistUri, variant);
                        playlist = load(playlistUri);
                    }
                    // The playlist is loaded once and a live one is never reloaded, unlike
                    // ExoPlayer, which refreshes live media playlists while playing.
                    final Timeline timeline = parseMediaPlaylist(playlist);
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                listener.onSourceInfoRefreshed(timeline, null);
                            }
                        }
                    });
                } catch (final IOException e) {
                    final DataSpec dataSpec = new DataSpec(playlistUri);
                    // Only failures reach the event listener here: onLoadStarted and
                    // onLoadCompleted are never sent, and the failure comes with no retry, while
                    // ExoPlayer retries playlist loads before giving up.
                    if (eventHandler != null && eventListener != null) {
                        eventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                long now = SystemClock.elapsedRealtime();
                                eventListener.onLoadError(dataSpec, DATA_TYPE_MANIFEST, -1, null, 0, null,
                                        C.TIME_UNSET, C.TIME_UNSET, now, now - startMs, 0, e, false);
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
                }
            }
        }.start();
    }

    @Override
    public void releaseSource() {
        released = true;
    }

    private String load(Uri playlistUri) throws IOException {
        DataSource source = dataSourceFactory.createDataSource();
        try {
            source.open(new DataSpec(playlistUri));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = source.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, count);
            }
            String text = out.toString("UTF-8");
            if (!text.trim().startsWith("#EXTM3U")) {
                // A plain IOException, where ExoPlayer's playlist parser throws a ParserException.
                throw new IOException("Input does not start with the #EXTM3U header");
            }
            return text;
        } finally {
            source.close();
        }
    }

    private static String firstVariant(String playlist) {
        boolean streamInfo = false;
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                streamInfo = true;
            } else if (streamInfo && !line.isEmpty() && !line.startsWith("#")) {
                return line;
            }
        }
        return null;
    }

    private static Uri resolve(Uri base, String reference) {
        Uri ref = Uri.parse(reference);
        if (ref.getScheme() != null) {
            return ref;
        }
        String baseText = base.toString();
        if (reference.startsWith("/")) {
            return Uri.parse(base.getScheme() + "://" + base.getEncodedAuthority() + reference);
        }
        return Uri.parse(baseText.substring(0, baseText.lastIndexOf('/') + 1) + reference);
    }

    private static Timeline parseMediaPlaylist(String playlist) throws IOException {
        double seconds = 0;
        boolean ended = false;
        int segments = 0;
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } catch (NumberFormatException e) {
                    throw new IOException("Bad #EXTINF: " + line);
                }
                segments++;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        if (segments == 0 && ended) {
            throw new IOException("Playlist has no segments");
        }
        return new Timeline((long) (seconds * 1000), !ended, null, null);
    }
}
