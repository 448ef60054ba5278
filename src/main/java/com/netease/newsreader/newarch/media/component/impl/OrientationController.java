/*
 * Turns device tilt into screen orientation requests for the player and tells registered listeners
 * before and after a switch between portrait and landscape. enable creates one sensor listener and
 * starts it. Each reading in degrees is bucketed by getOrientationType. When the bucket differs
 * from the last one and canAutoRotate allows it, the bucket goes to setOrientation, which asks
 * LiveSupport for the matching requested orientation. Orientation values are the Configuration
 * constants plus 3 for reverse landscape. setMedia must be called before sensor readings arrive,
 * because canAutoRotate reads the player's video config.
 */
package com.netease.newsreader.newarch.media.component.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.component.OrientationView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.util.system.SystemUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class OrientationController implements OrientationView, GestureView{

    private Context context;
    private OrientationListener orientationListener;
    /**
     * A copy-on-write set keeps a listener added twice only once. Notification iterates a
     * snapshot, so a listener may add or remove listeners while it is being called.
     */
    private CopyOnWriteArraySet<OrientationView.OrientationChangeListener> listeners;
    private Player media;

    public OrientationController(Context context) {
        this.context = context;
        listeners = new CopyOnWriteArraySet<>();
    }

    @Override
    public void addListener(OrientationView.OrientationChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setOrientation(int orientation) {
        // Only a switch between landscape and portrait fires listeners; a move from landscape to
        // reverse landscape is requested without listeners because both count as landscape.
        boolean isLandscape = isLandscape(orientation);
        // The target is compared with the current state reported by LiveSupport; for example,
        // going from portrait to 3 fires both callbacks around the request.
        if (isLandscape != LiveSupport.isLandscape(context)) {
            for (OrientationView.OrientationChangeListener listener : listeners) {
                listener.onBeforeOrientationChange(isLandscape);
            }
            // Listeners get onBeforeOrientationChange with the new landscape flag, then the
            // request is made, then onAfterOrientationChanged follows, in that order.
            LiveSupport.setRequestedOrientation(context, toRequestedOrientation(orientation));
            for (OrientationView.OrientationChangeListener listener : listeners) {
                listener.onAfterOrientationChanged(isLandscape(orientation));
            }
        } else if (isLandscape) {
            // A portrait target while already in portrait requests nothing at all.
            LiveSupport.setRequestedOrientation(context, toRequestedOrientation(orientation));
        }

    }

    @Override
    public void enable() {
        // Created lazily once, so repeated enable calls reuse a single sensor listener.
        if (orientationListener == null) {
            orientationListener = new OrientationListener(context);
        }
        orientationListener.enable();
    }

    @Override
    public void disable() {
        // Does nothing if enable was never called.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private int toRequestedOrientation(int orientation) {
        int requestedOrientation;
        // Any value other than landscape or 3 takes the default branch and maps to portrait.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            // 3 = reverse landscape
            case 3:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        return requestedOrientation;
    }

    private boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ||
                orientation == 3;
    }

    /**
     * Buckets the sensor angle in degrees. 0–60 and above 300 give portrait, 61–120 gives 3,
     * 241–300 gives landscape, and 121–240 falls through to portrait. For example, 90 gives 3, 270
     * gives landscape and 180 gives portrait.
     */
    private int getOrientationType(int rotation) {
        if ((rotation >= 0 && rotation <= 60) || rotation > 300) {
            //竖屏幕
            return Configuration.ORIENTATION_PORTRAIT;
        } else if (rotation > 60 && rotation <= 120) {
            //反向横屏
            return 3;
        } else if (rotation > 120 && rotation <= 240) {
            //反向竖屏
        } else if (rotation > 240 && rotation <= 300) {
            //横屏
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void dispatchEvent(int event, Object data) {

    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        // Never consumes a touch event.
        return false;
    }

    public void setMedia(Player media) {
        this.media = media;
    }

    @Override
    public void reset() {
        // Only removes listeners; the sensor listener keeps running until disable is called.
        listeners.clear();
    }

    private boolean canAutoRotate() {
        // Automatic rotation first needs the system auto-rotate setting, then a video config that
        // is not auto play; a null config blocks it.
        if (!SystemUtils.isAutoRotationEnabled()) {
            return false;
        }
        VideoConfig videoMedia = media.getVideoMedia();
        return videoMedia != null && !videoMedia.isAutoPlay();
    }

    private class OrientationListener extends OrientationEventListener {

        /**
         * Starts at 0, which matches none of the bucket values (portrait 1, landscape 2, reverse
         * landscape 3), so the first known reading always differs from it.
         */
        private int lastOrientation;

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Skips readings the sensor reports as unknown, such as when the device lies close to
            // flat.
            if (orientation != ORIENTATION_UNKNOWN) {
                int orientationType = getOrientationType(orientation);
                if (lastOrientation != orientationType && canAutoRotate()) {
                    setOrientation(orientationType);
                    // Updated only after a request is made, so a reading blocked by canAutoRotate
                    // is tried again on the next sensor event.
                    lastOrientation = orientationType;
                }
            }
        }
    }
}
