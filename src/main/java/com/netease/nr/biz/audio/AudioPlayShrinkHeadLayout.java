/*
 * FrameLayout that consumes every touch reaching its own onTouchEvent, so touches that its
 * children leave unhandled never pass to its parent.
 */
package com.netease.nr.biz.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AudioPlayShrinkHeadLayout extends FrameLayout {
    public AudioPlayShrinkHeadLayout(Context context) {
        super(context);
    }

    public AudioPlayShrinkHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayShrinkHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture, so the following move and up events also arrive here.
        return true;
    }
}
