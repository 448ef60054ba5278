/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: a player with
 * no decoder. It goes through the player's states as a real one does: buffering while its source
 * loads, ready once the source has told its duration and formats (the renderers then report the
 * video size), ended when the position reaches the duration while playing, idle with an error
 * when the source fails. The position runs with the clock while ready and playing; a seek buffers
 * for a moment and gets ready again. State changes of prepare and seek come on the looper the
 * player was made on, after the call; setPlayWhenReady and stop report theirs at once.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {

    private final Renderer[] renderers;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private MediaSource mediaSource;
    private int generation;
    private Timeline timeline;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;
    private long positionAnchorRealtime;
    private boolean released;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            positionMs = getDuration();
            positionAnchorRealtime = SystemClock.elapsedRealtime();
            setState(STATE_ENDED);
        }
    };

    ExoPlayerImpl(Renderer[] renderers) {
        this.renderers = renderers;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        releaseSource();
        handler.removeCallbacks(endTask);
        if (resetPosition) {
            positionMs = 0;
        }
        if (resetState) {
            timeline = null;
        }
        mediaSource = source;
        final int sourceGeneration = ++generation;
        // Like the real player, the state changes reach the listeners from the player's looper,
        // after this call has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sourceGeneration != generation) {
                    return;
                }
                setState(STATE_BUFFERING);
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(true);
                }
            }
        });
        source.prepareSource(this, true, new MediaSource.Listener() {
            @Override
            public void onSourceInfoRefreshed(Timeline newTimeline, Object manifest) {
                if (sourceGeneration != generation) {
                    return;
                }
                onSourceReady(newTimeline, manifest);
            }

            @Override
            public void onSourceError(IOException error) {
                if (sourceGeneration != generation) {
                    return;
                }
                fail(ExoPlaybackException.createForSource(error));
            }
        });
    }

    private void onSourceReady(Timeline newTimeline, Object manifest) {
        timeline = newTimeline;
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(newTimeline, manifest);
            listener.onLoadingChanged(false);
        }
        for (Renderer renderer : renderers) {
            renderer.onMediaReady(newTimeline.formatOf(renderer.getTrackType()));
        }
        long duration = getDuration();
        if (duration != C.TIME_UNSET && positionMs > duration) {
            positionMs = duration;
        }
        positionAnchorRealtime = SystemClock.elapsedRealtime();
        setState(STATE_READY);
        scheduleEnd();
    }

    private void fail(ExoPlaybackException error) {
        handler.removeCallbacks(endTask);
        releaseSource();
        generation++;
        playbackState = STATE_IDLE;
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        positionAnchorRealtime = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long position) {
        long duration = getDuration();
        positionMs = Math.max(0, duration == C.TIME_UNSET ? position : Math.min(position, duration));
        positionAnchorRealtime = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            handler.removeCallbacks(endTask);
            final int sourceGeneration = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (sourceGeneration == generation) {
                        setState(STATE_BUFFERING);
                        positionAnchorRealtime = SystemClock.elapsedRealtime();
                        setState(STATE_READY);
                        scheduleEnd();
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(endTask);
        positionMs = getCurrentPosition();
        releaseSource();
        generation++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        releaseSource();
        generation++;
        playbackState = STATE_IDLE;
        released = true;
    }

    @Override
    public void sendMessages(ExoPlayerMessage... messages) {
        // Messages are handled at once on the calling thread here, whereas ExoPlayer queues them
        // to its playback thread and returns before they are handled.
        deliver(messages);
    }

    @Override
    public void blockingSendMessages(ExoPlayerMessage... messages) {
        deliver(messages);
    }

    private void deliver(ExoPlayerMessage... messages) {
        for (ExoPlayerMessage message : messages) {
            try {
                message.target.handleMessage(message.messageType, message.message);
            } catch (ExoPlaybackException e) {
                fail(e);
                return;
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return timeline != null && timeline.isDynamic;
    }

    @Override
    public long getDuration() {
        return timeline == null || timeline.isDynamic || timeline.durationMs < 0 ? C.TIME_UNSET : timeline.durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - positionAnchorRealtime;
        }
        long duration = getDuration();
        return duration == C.TIME_UNSET ? position : Math.min(position, duration);
    }

    @Override
    public long getBufferedPosition() {
        if (timeline == null) {
            return getCurrentPosition();
        }
        // The stand-in's sources have read the whole media once they are ready.
        long duration = getDuration();
        return duration == C.TIME_UNSET ? getCurrentPosition() : duration;
    }

    @Override
    public int getBufferedPercentage() {
        long duration = getDuration();
        // A zero duration gives 0 here, where ExoPlayer returns 100.
        if (duration == C.TIME_UNSET || duration == 0) {
            return 0;
        }
        long buffered = getBufferedPosition();
        return (int) Math.max(0, Math.min(100, buffered * 100 / duration));
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        long duration = getDuration();
        if (playbackState == STATE_READY && playWhenReady && duration != C.TIME_UNSET) {
            handler.postDelayed(endTask, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void releaseSource() {
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
    }
}
