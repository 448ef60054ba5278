/*
 * Turns drags over the video into seek, volume and brightness changes, with one overlay panel for
 * each kind of change. handleTouch filters events on the enabled flag, the playback state and the
 * media's auto-play flag, then passes them to a GestureDetector whose inner listener does the
 * work. The first scroll of a gesture fixes the mode from the drag direction and from which half
 * of the view the touch started in. Later scrolls of the same gesture only update that mode. When
 * a finger lifts, handleTouch hides the panels, reports a finished seek to listeners as a forward
 * or a rewind, and clears the mode, so onDown and the finger-up handling bracket every gesture.
 */
package com.netease.newsreader.newarch.media.component.impl;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.component.ProgressView;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

public class BaseGestureComp extends FrameLayout implements ProgressView, GestureView {
    private static final String TAG = "NTESGestureView";

    /**
     * The mode is chosen by the first scroll of a drag. MODE_UNKNOWN makes onScroll change nothing
     * until a later gesture picks a mode.
     */
    private static final int MODE_UNKNOWN = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_VOLUME = 2;
    private static final int MODE_BRIGHTNESS = 3;

    private final int reservedA;
    private final int reservedB;

    private final int reservedC;
    private int savedMode = -1;

    private Player player;
    private GestureDetector gestureDetector;
    private Window window;

    private AudioManager audioManager;

    /**
     * Both values are in pixels. screenWidth scales seeking and splits the volume half from the
     * brightness half; screenHeight scales volume and brightness steps.
     */
    private int screenWidth;
    private int screenHeight;
    private int maxVolume;
    /**
     * Stays -1 until the first brightness scroll reads it from the window. After that it keeps the
     * last value applied, within 0 to 1.
     */
    private float brightness;
    /**
     * seekPosition is the target in ms of the seek in progress, or -1 while no target has been
     * computed. seekOrigin is the playback position when the seek began; both are reported to
     * listeners on finger up.
     */
    private long seekPosition;
    private long seekOrigin;
    /**
     * Volume as a fraction of maxVolume, -1 before the first volume scroll. It is resynced from
     * AudioManager whenever the stream index no longer matches it.
     */
    private float volumeRatio;
    private int gestureMode;
    /**
     * False from onDown until the first onScroll of the gesture, which picks the mode and sets it
     * true.
     */
    private boolean scrolling;
    /**
     * Reused by formatTime on every scroll so no new builder is made per update.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;

    private ProgressBar seekProgress;
    private ProgressBar volumeProgress;
    private ProgressBar brightnessProgress;
    private TextView timeText;
    private ImageView seekIcon;
    private ImageView volumeIcon;

    /**
     * Copy-on-write set: adding the same listener twice has no effect, and listeners may be added
     * or cleared while callbacks iterate.
     */
    private CopyOnWriteArraySet<ProgressListener> listeners;

    private View seekLayout;
    private View volumeLayout;

    private View brightnessLayout;
    /**
     * Starts from LiveSupport.isLive(context) and can later be switched by dispatchEvent code 5.
     */
    private boolean gestureEnabled;


    public BaseGestureComp(@NonNull Context context) {
        this(context, null);
    }

    public BaseGestureComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGestureComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reservedA = 0;
        reservedB = 0;
        reservedC = 0;
        View view = LayoutInflater.from(context).inflate(R.layout.pt, this);

        seekLayout = view.findViewById(R.id.auk);
        volumeLayout = view.findViewById(R.id.auo);
        brightnessLayout = view.findViewById(R.id.aur);

        seekIcon = view.findViewById(R.id.aul);
        volumeIcon = view.findViewById(R.id.aup);
        timeText = view.findViewById(R.id.aum);
        seekProgress = view.findViewById(R.id.aun);
        volumeProgress = view.findViewById(R.id.auq);
        brightnessProgress = view.findViewById(R.id.aus);

        // The detector only receives events that handleTouch forwards, so its callbacks run only
        // while gestures are allowed.
        gestureDetector = new GestureDetector(BaseApplication.getInstance(), new GestureListener());
        // The cast requires an Activity context; any other Context throws ClassCastException at
        // construction.
        window = ((Activity) context).getWindow();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        screenWidth = SystemUtils.readScreenHeight(true);
        screenHeight = SystemUtils.readScreenWidth(true);
        // Used both to turn the stream index into volumeRatio and to turn it back, so a ratio step
        // maps onto this stream's own index range.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        brightness = -1;
        seekPosition = -1;
        volumeRatio = -1;

        // All three bars use a 0 to 100 scale, so every value pushed to them is computed as a
        // percentage.
        seekProgress.setMax(100);
        volumeProgress.setMax(100);
        brightnessProgress.setMax(100);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        listeners = new CopyOnWriteArraySet<>();
        gestureEnabled = LiveSupport.isLive(context);

    }

    @Override
    public void dispatchEvent(int eventCode, Object args) {
        // Code 1 only hides the panels. Code 5 must carry a Boolean, and any other type throws on
        // the cast. It toggles gestures and hides the panels so none is left showing once gestures
        // are turned off.
        switch (eventCode) {
            case 1:
                hideOverlays();
                break;
            case 5:
                gestureEnabled = (boolean) args;
                hideOverlays();
                break;
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public boolean handleTouch(MotionEvent e) {
        boolean consumed = false;
        // Touches are ignored while the current media is marked auto-play, whatever the
        // orientation.
        boolean isLandscape = player != null && player.getVideoMedia().isAutoPlay();

        if (gestureEnabled && !isPlaybackEnded() && !isLandscape) {
            // The gesture is finished here before the detector sees the same up event a few lines
            // below.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_POINTER_UP) {
                hideOverlays();

                // A seek is reported only if a target was computed. Example: origin 10000 ms and
                // target 25000 ms call onForward(10000, 25000). A target equal to or below the
                // origin goes to onRewind.
                if (gestureMode == MODE_SEEK && seekPosition >= 0) {
                    for (ProgressListener listener : listeners) {
                        if (seekPosition > seekOrigin) {
                            listener.onForward(seekOrigin, seekPosition);
                        } else {
                            listener.onRewind(seekOrigin, seekPosition);
                        }
                    }
                    // Clearing both values means a later gesture that never seeks cannot report
                    // this seek again.
                    seekPosition = -1;
                    seekOrigin = 0;
                }
                for (ProgressListener listener : listeners) {
                    listener.onGestureUp();
                }

                gestureMode = MODE_UNKNOWN;
            }
            // For a down event this is the result of onDown, which returns true only while
            // gestures are enabled.
            consumed = gestureDetector.onTouchEvent(e);
        }
        return consumed;
    }

    @Override
    public void reset() {
        listeners.clear();
    }

    private boolean isPlaybackEnded() {
        // Gestures are blocked while the player reports playback state 4. With no player set this
        // returns false.
        return player != null && player.getPlaybackState() == 4;
    }

    private void hideOverlays() {
        seekLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
    }

    private String formatTime(long timeMs) {
        // Negative positions are shown as zero instead of being passed to the formatter.
        timeMs = Math.max(timeMs, 0);
        return VideoUtils.formatTime(formatBuilder, formatter, timeMs);
    }

    @Override
    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    private final class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            boolean consumed = false;

            // Resets the per-gesture flags so the next onScroll picks the mode again and starts
            // the seek target from the current position.
            if (gestureEnabled && getResources() != null) {
                scrolling = false;
                seekPosition = -1;
                consumed = true;
            }
            return consumed;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Do nothing yet.
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Do nothing yet.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (player == null) {
                return false;
            }

            // The zone is judged from the gesture's starting point e1, not from where the finger
            // is now.
            float x = e1.getX();

            Logger.debug(TAG, "onScroll distanceY ----------- " + distanceY);
            // On the first scroll only: a horizontal-dominant drag becomes a seek unless the
            // player is loading. In that case no mode is set and nothing is adjusted. Otherwise
            // the start x picks volume on the right half or brightness on the left; a start
            // exactly on the midpoint picks neither.
            if (!scrolling) {
                scrolling = true;
                hideOverlays();
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    boolean canSeek = !player.isLoading();
                    if (canSeek) {
                        gestureMode = MODE_SEEK;
                        seekLayout.setVisibility(View.VISIBLE);
                        seekPosition = -1;
                        // Captured once per seek gesture so the finger-up report compares against
                        // where playback was when the drag began.
                        seekOrigin = player.getCurrentPosition();
                    }
                } else if (x > screenWidth * 0.5f) {
                    gestureMode = MODE_VOLUME;
                    volumeLayout.setVisibility(View.VISIBLE);
                } else if (x < screenWidth * 0.5f) {
                    gestureMode = MODE_BRIGHTNESS;
                    brightnessLayout.setVisibility(View.VISIBLE);
                }
            }

            if (gestureMode == MODE_SEEK) {
                long duration = player.getDuration();
                long currentPosition = player.getCurrentPosition();
                // The first seek scroll starts from the live position; later scrolls accumulate
                // onto the stored target.
                seekPosition = seekPosition == -1 ? currentPosition : seekPosition;
                // distanceX is the previous x minus the current x, so a rightward drag is negative
                // and moves the target forward. Example: converted distance -40, screenWidth 1000
                // and duration 600000 ms gives 40 / 800 × 600000 = 30000 ms forward.
                seekPosition -= LiveValueUtils.toFloat(distanceX, 0) / (screenWidth * 0.8f) * duration;
                // Clamped to 0..duration, so dragging past either end stops at the start or the
                // end.
                seekPosition = Math.max(seekPosition, 0);
                seekPosition = Math.min(seekPosition, duration);
                // The icon compares the target with the live position, not with seekOrigin.
                if (seekPosition > currentPosition) {
                    seekIcon.setImageResource(R.drawable.a7i);
                } else {
                    seekIcon.setImageResource(R.drawable.a7j);
                }
                // Skipped when the duration is 0 or less, which would otherwise divide by zero.
                // Example: 150000 of 600000 ms sets the bar to 25.
                if (duration > 0) {
                    seekProgress.setProgress((int) (100 * seekPosition / duration));
                    timeText.setText(formatTime(seekPosition) + " / " + formatTime(duration));
                }
                for (ProgressListener listener : listeners) {
                    listener.onGestureScroll();
                }

            } else if (gestureMode == MODE_VOLUME) {
                int currentVolumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Resyncs when the volume was changed elsewhere, for example with hardware keys.
                // Example: maxVolume 15 and ratio 0.5 give index 7; if the stream is at 9, the
                // ratio becomes 0.6. The initial -1 never matches, so the first scroll always
                // syncs.
                if ((int) (volumeRatio * maxVolume) != currentVolumeIndex) {
                    volumeRatio = (float) currentVolumeIndex / maxVolume;
                }

                // Only vertical-dominant movement changes the value. distanceY is positive when
                // the finger moves up, which raises the volume.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= 0) {
                        if (volumeRatio < 1) {
                            // Example: screenHeight 1000 and a converted distance of 70 give a
                            // step of 70 / 700 = 0.1.
                            volumeRatio += LiveValueUtils.toFloat(distanceY, 1.0f) / (screenHeight * 0.7f);
                            volumeRatio = Math.min(volumeRatio, 1);
                        }
                    } else if (distanceY <= 0) {
                        if (volumeRatio > 0) {

                            volumeRatio += LiveValueUtils.toFloat(distanceY, 1.0f) / (screenHeight * 0.7f);
                            volumeRatio = Math.max(volumeRatio, 0);
                        }
                    }

                }

                // Truncated, so 0.6 × 15 gives index 9. The index is written on every scroll, with
                // flags 0, even when it is unchanged.
                currentVolumeIndex = (int) (volumeRatio * maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeIndex, 0);
                volumeProgress.setProgress((int) (volumeRatio * 100));
                // The icon switches only at index 0, not at ratio 0, so a small nonzero ratio that
                // truncates to 0 still shows it.
                if (currentVolumeIndex <= 0) {
                    volumeIcon.setImageResource(R.drawable.a7m);
                } else {
                    volumeIcon.setImageResource(R.drawable.a7l);
                }
                for (ProgressListener listener : listeners) {
                    listener.onGestureScroll();
                }
                Logger.info(TAG, "current volume -------------- " + currentVolumeIndex);


            } else if (gestureMode == MODE_BRIGHTNESS) {
                // A negative window brightness means no override is set, so the value is seeded at
                // 0.5. Values between 0 and 0.01 are raised to 0.01.
                if (brightness < 0) {
                    brightness = window.getAttributes().screenBrightness;
                    if (brightness <= 0.00f) {
                        brightness = 0.50f;
                    }
                    if (brightness < 0.01f) {
                        brightness = 0.01f;
                    }
                }
                // Same vertical-only step as the volume, also scaled by 70% of screenHeight, and
                // clamped to 0..1.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= 0) {
                        if (brightness < 1) {
                            brightness += LiveValueUtils.toFloat(distanceY, 1.0f) / (screenHeight * 0.7f);
                            brightness = Math.min(brightness, 1);
                        }
                    } else if (distanceY <= 0) {
                        if (brightness > 0) {

                            brightness += LiveValueUtils.toFloat(distanceY, 1.0f) / (screenHeight * 0.7f);
                            brightness = Math.max(brightness, 0);
                        }
                    }

                }

                // Sets brightness for this window only, through its layout attributes; the system
                // brightness setting is not written.
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.screenBrightness = brightness;
                window.setAttributes(attrs);
                brightnessProgress.setProgress((int) (brightness * 100));
                for (ProgressListener listener : listeners) {
                    listener.onGestureScroll();
                }
                Logger.debug(TAG, "current brightness -------------- " + brightness);
            }

            // Always false, so handleTouch returns false for move events even while it is
            // adjusting.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Do nothing yet.
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Do nothing yet.
            return false;
        }

    }
}
