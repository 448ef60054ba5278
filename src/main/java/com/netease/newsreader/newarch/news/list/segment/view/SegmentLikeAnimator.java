/*
 * Runs an 800 ms like animation on a view: it rotates, scales and lifts the view along keyframed
 * curves, then returns it to rest. start cancels any animator this instance is running and builds
 * a new one each time, so one instance drives at most one running animation. reset cancels and
 * drops the animator, so isRunning then reports false.
 */
package com.netease.newsreader.newarch.news.list.segment.view;

import android.view.View;

import com.netease.nr.base.activity.BaseApplication;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

public class SegmentLikeAnimator {
    private Animator animator;

    public void start(View v) {
        cancelAnimation();
        animator = createAnimator(v);
        animator.start();
    }

    public boolean isRunning() {
        // True only while the last started animator runs; false before any start and after reset.
        return animator != null && animator.isRunning();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void reset() {
        cancelAnimation();
        animator = null;
    }

    public Animator createAnimator(View v) {
        // A null view yields no animator.
        if (v == null) return null;
        // Rotation in degrees over 800 ms: 25 at 96 ms, 35 at 120 ms, swings to -15 by 400 ms,
        // holds until 640 ms and is back to 0 at 680 ms.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.12f, 25f),
                Keyframe.ofFloat(0.15f, 35f),
                Keyframe.ofFloat(0.5f, -15f),
                Keyframe.ofFloat(0.8f, -15f),
                Keyframe.ofFloat(0.85f, 0f),
                Keyframe.ofFloat(1f, 0f)
        );
        // scaleX and scaleY share these keyframes so both axes stay equal: 1 until 120 ms, growing
        // to 1.3 by 240 ms, held until 640 ms, and back to 1 at 680 ms.
        Keyframe scaleUnit1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scaleUnit2 = Keyframe.ofFloat(0.15f, 1f);
        Keyframe scaleUnit3 = Keyframe.ofFloat(0.3f, 1.3f);
        Keyframe scaleUnit4 = Keyframe.ofFloat(0.8f, 1.3f);
        Keyframe scaleUnit5 = Keyframe.ofFloat(0.85f, 1f);
        Keyframe scaleUnit6 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", scaleUnit1, scaleUnit2, scaleUnit3, scaleUnit4, scaleUnit5, scaleUnit6);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", scaleUnit1, scaleUnit2, scaleUnit3, scaleUnit4, scaleUnit5, scaleUnit6);
        // The lift is 16 dp converted with the screen density, so density 3 gives -48 px; it is
        // reached at 160 ms, held until 640 ms and released by 800 ms.
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY",
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.2f, -density * 16f),
                Keyframe.ofFloat(0.8f, -density * 16f),
                Keyframe.ofFloat(1f, 0)
        );
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, rotation, scaleX, scaleY, translationY);
        animator.setDuration(800L);
        return animator;
    }
}
