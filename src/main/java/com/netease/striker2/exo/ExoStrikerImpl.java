/*
 * Adapts an ExoPlayer instance to the Player interface, taking its renderers, track selector, load
 * control and per-prepare media sources from an injected ExoComponentFactory. The constructor
 * counts the audio and video renderers once, so that setSurface and setVolume can build message
 * arrays with exactly one slot per matching renderer. PlayerEventListener forwards state changes
 * and errors to StateListeners. RendererEventListener forwards video size changes to SizeListeners
 * and logs metadata. The listener sets are copy-on-write, so a listener may add or remove
 * listeners while a notification is looping over them.
 */
package com.netease.striker2.exo;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.netease.newsreader.framework.log.Logger;
import com.netease.striker2.Player;
import com.netease.striker2.StrikerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExoStrikerImpl implements Player {

  /**
   * Kept after construction because prepareWithOptions asks it for a new media source on every
   * prepare.
   */
  private final ExoComponentFactory componentFactory;
  private final ExoPlayer player;

  /**
   * Iteration walks a snapshot, so adding or removing a listener inside a callback does not
   * disturb the running loop.
   */
  private final CopyOnWriteArraySet<StateListener> stateListeners;
  private final CopyOnWriteArraySet<SizeListener> videoSizeListeners;
  private final Renderer[] renderers;
  /**
   * Fixed at construction and used only to size the message arrays in setSurface and setVolume,
   * whose loops fill every slot.
   */
  private final int videoRendererCount;
  private final int audioRendererCount;
  private final ExoPlayer.EventListener playerEventListener;
  private final MediaSourceEventListener mediaSourceListener;

  /**
   * The uri of the last prepare; it is reported with every error sent to StateListeners.
   */
  private Uri uri;
  private Surface surface;
  /**
   * Whether the current surface should be released here when a different surface replaces it.
   */
  private boolean ownsSurface;

  ExoStrikerImpl(Context context, @NonNull ExoComponentFactory componentFactory) {
    this.componentFactory = componentFactory;

    stateListeners = new CopyOnWriteArraySet<>();
    videoSizeListeners = new CopyOnWriteArraySet<>();
    playerEventListener = new PlayerEventListener();
    mediaSourceListener = new MediaSourceEventListener();

    // The same RendererEventListener is handed to the factory, so the renderers it builds report
    // video size and metadata back into this class.
    ArrayList<Renderer> rendererList = componentFactory.createRenderers(context, new RendererEventListener());
    renderers = rendererList.toArray(new Renderer[rendererList.size()]);

    int videoCount = 0;
    int audioCount = 0;

    // Renderers of any other track type are counted in neither total. For example, renderers for
    // video, audio, text and metadata give videoCount 1 and audioCount 1.
    for (Renderer renderer : renderers) {
      switch (renderer.getTrackType()) {
        case C.TRACK_TYPE_AUDIO:
          audioCount += 1;
          break;
        case C.TRACK_TYPE_VIDEO:
          videoCount += 1;
          break;
      }
    }

    videoRendererCount = videoCount;
    audioRendererCount = audioCount;

    // The player stays registered with playerEventListener until release removes it.
    player = ExoPlayerFactory.newInstance(renderers, componentFactory.createTrackSelector(), componentFactory.createLoadControl());
    player.addListener(playerEventListener);
  }

  @Override
  public void addStateListener(StateListener listener) {
    stateListeners.add(listener);
  }

  @Override
  public void removeStateListener(StateListener listener) {
    stateListeners.remove(listener);
  }

  @Override
  public void addSizeListener(SizeListener listener) {
    videoSizeListeners.add(listener);
  }

  @Override
  public void setSurface(Surface surface, boolean isOwnedByStriker) {
    // With no video renderers this array is empty, and sending it changes nothing.
    ExoPlayer.ExoPlayerMessage[] messages = new ExoPlayer.ExoPlayerMessage[videoRendererCount];

    int index = 0;
    for (Renderer renderer : renderers) {
      if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
        messages[index++] = new ExoPlayer.ExoPlayerMessage(renderer, C.MSG_SET_SURFACE, surface);
      }
    }

    // A blocking send is needed only when a different surface is being replaced. On the first set,
    // or when the same surface is set again, there is no old surface to release.
    if (this.surface == null || this.surface == surface) {
      player.sendMessages(messages);
    } else {
      // The blocking send returns once the renderer has switched away from the old surface.
      player.blockingSendMessages(messages);
      if (ownsSurface) {
        // The old surface is owned here, so release it after switching.
        this.surface.release();
      }
    }

    // The ownership flag is updated only after the old surface has been handled, so ownsSurface
    // still describes the old surface during the release check.
    this.surface = surface;
    this.ownsSurface = isOwnedByStriker;
  }

  @Override
  public void setVolume(float volume) {
    // Built the same way as the surface messages, with one volume message per audio renderer.
    ExoPlayer.ExoPlayerMessage[] messages = new ExoPlayer.ExoPlayerMessage[audioRendererCount];

    int index = 0;
    for (Renderer renderer : renderers) {
      if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
        messages[index++] = new ExoPlayer.ExoPlayerMessage(renderer, C.MSG_SET_VOLUME, volume);
      }
    }

    player.sendMessages(messages);
  }

  @Override
  public void prepare(Uri uri) {
    // A plain prepare always starts from the default position and clears the player state.
    prepareWithOptions(uri, true, true);
  }

  /**
   * A new media source is built for each call, so calling it again with the same uri still reloads
   * the media.
   */
  public void prepareWithOptions(Uri uri, boolean resetPosition, boolean resetState) {
    this.uri = uri;
    MediaSource mediaSource = componentFactory.createMediaSource(uri, mediaSourceListener);
    player.prepare(mediaSource, resetPosition, resetState);
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    player.setPlayWhenReady(playWhenReady);
  }

  @Override
  public void stop() {
    player.stop();
  }

  @Override
  public void release() {
    // The listener is removed first, so StateListeners receive no state callbacks while the player
    // shuts down.
    player.removeListener(playerEventListener);
    player.release();
  }

  @Override
  public void seekTo(long posMs) {
    // Any exception from the player's seek is logged together with the requested position and
    // swallowed, and the caller is not notified.
    try {
      player.seekTo(posMs);
    } catch (Exception e) {
      Logger.error("ExoStrikerImpl", "seekTo error ------- value is " + posMs);
    }
  }

  @Override
  public boolean isVod() {
    // A window that the player reports as dynamic is treated as not on demand.
    return !player.isCurrentWindowDynamic();
  }

  @Override
  public boolean isPlayWhenReady() {
    return player.getPlayWhenReady();
  }

  @Override
  public long getDuration() {
    // On any exception, C.TIME_UNSET is returned, the same value ExoPlayer uses for an unknown
    // duration.
    try {
      return player.getDuration();
    } catch (Exception e) {
      e.printStackTrace();
      return C.TIME_UNSET;
    }
  }

  @Override
  public long getCurrentPosition() {
    return player.getCurrentPosition();
  }

  @Override
  public long getBufferedPosition() {
    return player.getBufferedPosition();
  }

  @Override
  public int getBufferedPercentage() {
    return player.getBufferedPercentage();
  }

  @Override
  public int getPlaybackState() {
    // Maps ExoPlayer's states to codes 1 idle, 2 buffering, 3 ready and 4 ended. Any other value
    // falls back to 1.
    switch (player.getPlaybackState()) {
      case ExoPlayer.STATE_IDLE:
        return 1;
      case ExoPlayer.STATE_BUFFERING:
        return 2;
      case ExoPlayer.STATE_READY:
        return 3;
      case ExoPlayer.STATE_ENDED:
        return 4;
    }
    return 1;
  }

  /**
   * Supplies every ExoPlayer component this class uses; the two listener classes it receives are
   * defined below.
   */
  interface ExoComponentFactory {
    ArrayList<Renderer> createRenderers(Context context, RendererEventListener listener);
    TrackSelector createTrackSelector();
    LoadControl createLoadControl();
    MediaSource createMediaSource(Uri uri, MediaSourceEventListener listener);
  }

  /**
   * Of the player events, only state changes and errors reach StateListeners; the rest are
   * ignored.
   */
  private final class PlayerEventListener implements ExoPlayer.EventListener {
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * The playbackState passed on here is ExoPlayer's own value, without the mapping that
     * getPlaybackState applies.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      Log.d("Video_playing", "ExoStrikerImpl  notifyPlaybackStateChanged():playWhenReady: " + playWhenReady+", playbackState: "+playbackState);
      for (StateListener listener : stateListeners) {
        listener.onStateChanged(playWhenReady, playbackState);
      }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      // One StrikerException is built per error and shared by all listeners, along with the uri of
      // the last prepare.
      StrikerException se = toStrikerException(error);
      for (StateListener listener : stateListeners) {
        listener.onError(se, uri);
      }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    /**
     * Source errors map to 0, renderer errors to 1, and unexpected or any other types to 2. For
     * example, TYPE_RENDERER gives 1.
     */
    private int toStrikerExceptionType(int exoExceptionType) {
      switch (exoExceptionType) {
        case ExoPlaybackException.TYPE_SOURCE:
          return 0;
        case ExoPlaybackException.TYPE_RENDERER:
          return 1;
        case ExoPlaybackException.TYPE_UNEXPECTED:
        default:
          return 2;
      }
    }

    private StrikerException toStrikerException(ExoPlaybackException ee) {
      int type = toStrikerExceptionType(ee.type);
      return new StrikerException(type, ee);
    }
  }

  /**
   * Every callback here is empty. The object exists so the factory can attach it to each media
   * source it creates.
   */
  final class MediaSourceEventListener implements ExtractorMediaSource.EventListener, AdaptiveMediaSourceEventListener {

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {

    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {

    }

    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

    }

    @Override
    public void onLoadError(IOException error) {

    }
  }

  /**
   * Of these renderer callbacks, only metadata output and video size changes do anything.
   */
  final class RendererEventListener implements AudioRendererEventListener, MetadataRenderer.Output, TextRenderer.Output, VideoRendererEventListener {

    @Override
    public void onAudioEnabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioSessionId(int audioSessionId) {

    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {

    }

    @Override
    public void onMetadata(Metadata metadata) {
      Log.i("ExoStrikerImpl", metadata.toString());
    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    /**
     * All four values are passed to each SizeListener unchanged, including rotation and pixel
     * ratio.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      for (SizeListener listener : videoSizeListeners) {
        listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
      }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }
  }
}
