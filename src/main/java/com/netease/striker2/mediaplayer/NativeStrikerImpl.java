/*
 * Implements the Player interface on top of android.media.MediaPlayer and tracks its own playback
 * state codes: 1 idle, 3 ready and 4 ended. Each prepareSource releases any previous MediaPlayer
 * and builds a new one that prepares asynchronously. When preparation finishes,
 * MediaPlayerCallbacks sets the state to ready, applies the stored play or pause flag and any
 * pending seek, and reports the video size. Every state change goes through setPlaybackState,
 * which notifies StateListeners. Duration and position read as 0 outside the ready state.
 */
package com.netease.striker2.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.netease.striker2.Player;
import com.netease.striker2.StrikerException;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class NativeStrikerImpl implements Player {

  /**
   * Needed by setDataSource when a uri is prepared.
   */
  private Context context;
  /**
   * Null before the first prepare and after release; every method that uses it checks for null
   * first.
   */
  private MediaPlayer mediaPlayer;
  private final MediaPlayerCallbacks callbacks;
  private final CopyOnWriteArraySet<StateListener> stateListeners;
  private final CopyOnWriteArraySet<SizeListener> videoSizeListeners;

  private Surface surface;
  /**
   * A seek requested before the player was ready or ended. onPrepared applies it only if it is
   * above 0, and completion and errors clear it.
   */
  private int pendingSeekPosition;
  /**
   * The last percentage from onBufferingUpdate, reset to 0 on each prepare.
   */
  private int bufferedPercent;
  /**
   * Reset to true by each prepare, so a new source starts playing unless setPlayWhenReady(false)
   * is called afterwards.
   */
  private boolean playWhenReady;
  /**
   * True from onPrepared until stop or the next prepare; setPlayWhenReady acts only while it is
   * set.
   */
  private boolean prepared;
  // playback state codes: 1 idle, 3 ready, 4 ended
  private int playbackState;

  private Uri uri;

  public NativeStrikerImpl(Context context) {
    this.context = context;
    callbacks = new MediaPlayerCallbacks();
    stateListeners = new CopyOnWriteArraySet<>();
    videoSizeListeners = new CopyOnWriteArraySet<>();
    playbackState = 1;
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
    // The surface is kept so a later prepare applies it to the new MediaPlayer.
    this.surface = surface;
    if (mediaPlayer  != null) {
      mediaPlayer.setSurface(surface);
    }
  }

  @Override
  public void setVolume(float volume) {
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(volume, volume);
    }
  }

  @Override
  public void prepare(Uri uri) {
    prepareSource(uri, true, true);
  }

  public void prepareSource(Uri uri, boolean resetPosition, boolean resetState){
    if (uri == null) {
      return;
    }

    this.uri = uri;
    prepared = false;
    // Resets and frees any previous player, and if one existed sets the state to idle, notifying
    // listeners.
    release();
    try {
      bufferedPercent = 0;
      playWhenReady = true;
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnPreparedListener(callbacks);
      mediaPlayer.setOnBufferingUpdateListener(callbacks);
      mediaPlayer.setOnErrorListener(callbacks);
      mediaPlayer.setOnCompletionListener(callbacks);
      // An IOException from here is reported to listeners as error type 2.
      mediaPlayer.setDataSource(context, uri);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.prepareAsync();
      // A surface set earlier through setSurface is applied to the new player here.
      if (surface != null) {
        mediaPlayer.setSurface(surface);
      }
    } catch (IOException e) {
      e.printStackTrace();
      notifyError(e);
    }
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
    // Acts only on a prepared player that is ready, or that has ended and is asked to play again.
    // Otherwise only the flag is stored for onPrepared. For example, in state 4
    // setPlayWhenReady(true) restarts playback and moves to 3, while setPlayWhenReady(false) only
    // stores the flag.
    if (mediaPlayer != null && prepared && (isInStates(3) || playWhenReady && isInStates(4))) {
      if (playWhenReady) {
        mediaPlayer.start();
      } else {
        mediaPlayer.pause();
      }
      // Pausing also reports state 3, so listeners tell playing from paused by the playWhenReady
      // value.
      setPlaybackState(3);
    }
  }

  @Override
  public void stop() {
    // Acts only from the ready state. Clearing prepared means setPlayWhenReady cannot restart
    // until the next prepare.
    if (mediaPlayer != null && isInStates(3)) {
      mediaPlayer.stop();
      prepared = false;
      setPlaybackState(1);
    }
  }

  @Override
  public void release() {
    // Does nothing if no player exists, so repeated calls are harmless and notify only once.
    if (mediaPlayer != null) {
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
      setPlaybackState(1);
    }
  }

  @Override
  public void seekTo(long posMs) {
    // Seeks directly when ready or ended. Otherwise the position waits in pendingSeekPosition
    // until onPrepared.
    if (mediaPlayer != null && isInStates(3, 4)) {
      mediaPlayer.seekTo((int) posMs);
    } else {
      pendingSeekPosition = (int) posMs;
    }
  }

  @Override
  public boolean isVod() {
    // MediaPlayer sources are always reported as on demand.
    return true;
  }

  @Override
  public boolean isPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public long getDuration() {
    if (mediaPlayer != null && isInStates(3)) {
      return mediaPlayer.getDuration();
    }  else {
      return 0;
    }
  }

  @Override
  public long getCurrentPosition() {
    if (mediaPlayer != null && isInStates(3)) {
      return mediaPlayer.getCurrentPosition();
    } else {
      return 0;
    }
  }

  /**
   * For example, a 60000 ms duration at 25 percent gives 15000 ms. Outside the ready state the
   * duration is 0, so this is 0 too.
   */
  @Override
  public long getBufferedPosition() {
    // The last buffering percentage of the duration, in milliseconds.
    return getDuration() * bufferedPercent / 100;
  }

  /**
   * Returns 0 whenever the duration reads 0, as it does outside the ready state.
   */
  @Override
  public int getBufferedPercentage() {
    // bufferedPercent is 0 to 100, as MediaPlayer reports it.
    return getDuration() > 0 ? bufferedPercent : 0;
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  private final class MediaPlayerCallbacks implements MediaPlayer.OnBufferingUpdateListener,
          MediaPlayer.OnCompletionListener,
          MediaPlayer.OnErrorListener,
          MediaPlayer.OnPreparedListener {

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
      bufferedPercent = percent;
    }

    /**
     * Moves to ended; a later setPlayWhenReady(true) can restart from there.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
      setPlaybackState(4);
      pendingSeekPosition = 0;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      setPlaybackState(1);
      notifyError(new Exception());
      pendingSeekPosition = 0;
      return true;
    }

    /**
     * The state becomes 3 and is reported before prepared is set and playback starts or pauses.
     * Any exception is printed and swallowed.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
      try {
        setPlaybackState(3);
        if (mp != null) {
          prepared = true;
          if (playWhenReady) {
            mp.start();
          } else {
            mp.pause();
          }
          if (pendingSeekPosition > 0) {
            mp.seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
          }
        }
        if (mp != null) {
          // MediaPlayer gives no rotation or pixel ratio here, so the size is reported with
          // rotation 0 and ratio 1.
          notifyVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void notifyPlaybackStateChanged() {
    Log.d("Video_playing", "NativeStriker  notifyPlaybackStateChanged() playWhenReady: "+playWhenReady+", playbackState: "+playbackState);
    for (StateListener listener : stateListeners) {
      listener.onStateChanged(playWhenReady, playbackState);
    }
  }

  private void notifyError(Exception e) {
    // Every error uses type 2, the same code the ExoPlayer version gives unexpected errors.
    StrikerException se = new StrikerException(2, e);
    for (StateListener listener : stateListeners) {
      listener.onError(se, uri);
    }
  }

  private void notifyVideoSizeChanged(int width, int height) {
    for (SizeListener listener : videoSizeListeners) {
      listener.onVideoSizeChanged(width, height, 0, 1);
    }
  }

  /**
   * Listeners are notified on every call, even when the value does not change, such as when
   * pausing while already in state 3.
   */
  private void setPlaybackState(int playbackState) {
    this.playbackState = playbackState;
    notifyPlaybackStateChanged();
  }

  /**
   * True if the current state equals any argument; with no arguments the result is false. For
   * example, isInStates(3, 4) in state 4 gives true.
   */
  private boolean isInStates(int... states) {
    boolean isInStates = false;
    for (int state : states) {
      if (this.playbackState == state) {
        isInStates = true;
        break;
      }
    }
    return isInStates;
  }
}
