package com.netease.nr.base.view.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Routes key, focus-move and touch events to the DragController. setDragController must be called
 * before any event arrives.
 */
public class DragLayer extends FrameLayout {
    
    private DragController dragController;

    private boolean dragActive = false;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The controller sees key events before the normal dispatch.
        if (dragController.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Unhandled focus moves are decided only by the controller and are never passed to super.
        return dragController.onUnhandledMove(focused, direction);
    }

    /**
     * Lets the drag controller decide whether touch events are intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController.onInterceptTouch(ev);
    }

    /**
     * Passes the event to the drag controller; the event is always consumed.
     *
     * @param ev the motion event being dispatched.
     * @return always true
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController.onTouch(ev)) {
            return true;
        } else {
            return true;
        }
    }
}
