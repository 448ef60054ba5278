/*
 * Supplies nineoldandroids Animator listener bases with empty bodies, so a subclass writes only
 * the callback it needs; AnimationEndListener leaves only onAnimationEnd abstract, and every
 * subclass must supply it.
 */
package com.netease.newsreader.newarch.util;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listeners that need only one of the callbacks.
 */
public class AnimationCallbacks {

    /**
     * Hears only of the end of an animation (also after a cancel).
     */
    public abstract static class AnimationEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
