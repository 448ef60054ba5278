/*
 * Steps an ImageView through an array of drawable resource ids by posting delayed Runnables on the
 * view; each Runnable shows one frame and posts the next. The four play methods differ in where
 * the delay comes from and in what happens at the end. The constructor starts playLoopedFixed at
 * frame 0, so the first frame shows after one frameDuration. Pausing only sets a flag: the next
 * Runnable to fire records its mode and frame in pendingMode and pendingFrame instead of drawing,
 * and resume restarts that method from the recorded frame.
 */
package com.netease.newsreader.newarch.view.image;

import android.widget.ImageView;

public class FrameAnimator {
    private ImageView imageView;
    private int[] frames;
    private int[] frameDurations;
    private int frameDuration;
    private int lastIndex;
    private boolean loop;

    public interface FrameCallback {
        void onFirstFrame();

        void onCycleComplete();

        void onStopped();
    }

    private FrameCallback callback;
    private boolean paused;
    private int pendingMode;
    private int pendingFrame;
    private boolean useFixedDelay;
    private int fixedDelay;

    public FrameAnimator(ImageView imageView, int[] frames, int frameDuration, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        // frames must hold at least one id, because an empty array makes lastIndex -1 and
        // frames[0] throws.
        this.lastIndex = frames.length - 1;
        this.loop = loop;
        playLoopedFixed(0);
    }

    /**
     * Ignores loop: after the last frame it always wraps to 0 and sets useFixedDelay, which
     * switches the delay to fixedDelay when that is positive.
     */
    private void playSequence(final int index) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    pendingMode = 1;
                    pendingFrame = index;
                } else {
                    if (index == 0 && callback != null) {
                        callback.onFirstFrame();
                    }
                    imageView.setImageResource(frames[index]);
                    if (index == lastIndex) {
                        if (callback != null) {
                            callback.onCycleComplete();
                        }
                        useFixedDelay = true;
                        playSequence(0);
                    } else {
                        playSequence(index + 1);
                    }
                }
            }
        }, useFixedDelay && fixedDelay > 0 ? fixedDelay : frameDurations[index]);
    }

    /**
     * Wraps around the same way as playSequence, but each frame waits frameDuration. useFixedDelay
     * is cleared whenever a frame is drawn, so only the delay before frame 0 of a new cycle can
     * use fixedDelay.
     */
    private void playFixedInterval(final int index) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        pendingMode = 2;
                        pendingFrame = index;
                    }
                } else {
                    useFixedDelay = false;
                    if (index == 0 && callback != null) {
                        callback.onFirstFrame();
                    }
                    imageView.setImageResource(frames[index]);
                    if (index == lastIndex) {
                        if (callback != null) {
                            callback.onCycleComplete();
                        }
                        useFixedDelay = true;
                        playFixedInterval(0);
                    } else {
                        playFixedInterval(index + 1);
                    }
                }
            }
        }, useFixedDelay && fixedDelay > 0 ? fixedDelay : frameDuration);
    }

    /**
     * Takes per-frame delays from frameDurations. When loop is false it stops after the last frame
     * and calls onStopped; otherwise it reports the cycle and starts again at 0.
     */
    private void playLooped(final int index) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        pendingMode = 3;
                        pendingFrame = index;
                    }
                } else {
                    if (index == 0 && callback != null) {
                        callback.onFirstFrame();
                    }
                    imageView.setImageResource(frames[index]);
                    if (index == lastIndex) {
                        if (loop) {
                            if (callback != null) {
                                callback.onCycleComplete();
                            }
                            playLooped(0);
                        } else {
                            if (callback != null) {
                                callback.onStopped();
                            }
                        }
                    } else {
                        playLooped(index + 1);
                    }
                }
            }
        }, frameDurations[index]);
    }

    /**
     * Waits a fixed frameDuration per frame. When paused, it resets the view to the first frame
     * and records 0, so resume restarts the cycle rather than continuing it.
     */
    private void playLoopedFixed(final int index) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        pendingMode = 4;
                        pendingFrame = 0;
                        imageView.setImageResource(frames[0]);
                    }
                } else {
                    if (index == 0 && callback != null) {
                        callback.onFirstFrame();
                    }
                    imageView.setImageResource(frames[index]);
                    if (index == lastIndex) {
                        if (loop) {
                            if (callback != null) {
                                callback.onCycleComplete();
                            }
                            playLoopedFixed(0);
                        } else {
                            if (callback != null) {
                                callback.onStopped();
                            }
                        }
                    } else {
                        playLoopedFixed(index + 1);
                    }
                }
            }
        }, frameDuration);
    }

    /**
     * pause and markPaused both only set the flag; a frame already posted still fires, and that
     * frame is what records the pending state.
     */
    public void pause() {
        markPaused();
    }

    public void markPaused() {
        this.paused = true;
    }

    /**
     * If resume runs before the posted Runnable has fired, pendingMode is still 0, no case
     * matches, and the original chain simply continues. pendingMode is cleared afterward so that a
     * later resume doesn't restart a second chain.
     */
    public void resume() {
        if (paused) {
            paused = false;
            switch (pendingMode) {
                case 1:
                    playSequence(pendingFrame);
                    break;
                case 2:
                    playFixedInterval(pendingFrame);
                    break;
                case 3:
                    playLooped(pendingFrame);
                    break;
                case 4:
                    playLoopedFixed(pendingFrame);
                    break;
            }
            pendingMode = 0;
        }
    }
}
