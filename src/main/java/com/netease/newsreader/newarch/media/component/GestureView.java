/*
 * Contract for a touch-gesture layer that takes MotionEvents, can be reset, and dispatches action
 * events with data.
 */
package com.netease.newsreader.newarch.media.component;

import android.view.MotionEvent;

public interface GestureView {

    boolean handleTouch(MotionEvent event);

    void reset();

    void dispatchEvent(int action, Object data);
}
