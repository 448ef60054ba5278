/*
 * Builds the nineoldandroids animators for the read-achievement screen. Each wrapper sets up its
 * animators once in its constructor and hands them out through a getter or a new AnimatorSet. The
 * wrappers only configure animations; the caller starts them, combines them and sets their timing
 * against each other. Visibility changes are tied to listener callbacks, so the animated views are
 * expected to start hidden and appear when their animation begins or ends.
 */
package com.netease.nr.biz.pc.readachievement;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 统一管理AchievementFragment中的动画
 */
public class AchievementAnimators {

    /**
     * 计数动画
     */
    public static class CountUpAnimator {

        private final ValueAnimator counterAnimator;

        public CountUpAnimator(final TextView legend, final TextView unit, int targetValue, long delay) {
            // Counts from 0 to targetValue over 3000 ms at a constant rate, so a target of 600
            // shows 300 at 1500 ms.
            counterAnimator = ValueAnimator.ofInt(new int[]{0, targetValue});
            counterAnimator.setDuration(3000);
            counterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the current integer to legend; the unit text lives in its
                    // own view and is never touched here.
                    legend.setText(animation.getAnimatedValue().toString());
                }
            });
            counterAnimator.setInterpolator(new LinearInterpolator());
            // Inside an AnimatorSet this delay counts from when the set itself begins, after the
            // set's own delay.
            counterAnimator.setStartDelay(delay);
            counterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Both views appear only when the delay is over, so until then they keep the
                    // visibility the layout gave them.
                    legend.setVisibility(View.VISIBLE);
                    unit.setVisibility(View.VISIBLE);
                }
            });
        }

        public Animator getAnimator() {
            return counterAnimator;
        }

    }

    /**
     * 延迟后水平位移，开始时显示两个视图
     */
    public static class TranslationXAnimator {

        private final ObjectAnimator animator;

        public TranslationXAnimator(final View goodPeople, final View badPeople, long delay) {
            // A single target value means goodPeople slides from its current translationX to 25
            // pixels in 100 ms; badPeople does not move and is only made visible.
            animator = ObjectAnimator.ofFloat(goodPeople, "translationX", 25);
            animator.setDuration(100L);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(delay);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    goodPeople.setVisibility(View.VISIBLE);
                    badPeople.setVisibility(View.VISIBLE);
                }
            });
        }

        public Animator getAnimator() {
            return animator;
        }
    }

    /**
     * 缩放出现的动画
     */
    public static class ScaleRevealAnimator {

        private final ObjectAnimator scaleXAnimator;

        private final ObjectAnimator scaleYAnimator;

        /**
         * views[0] is the view that scales; any further views are only revealed when the scaling
         * ends.
         */
        public ScaleRevealAnimator(final View... views) {
            scaleXAnimator = ObjectAnimator.ofFloat(views[0], "scaleX", 0, 1);
            scaleXAnimator.setDuration(300L);
            scaleXAnimator.setInterpolator(new OvershootInterpolator());
            scaleYAnimator = ObjectAnimator.ofFloat(views[0], "scaleY", 0, 1);
            scaleYAnimator.setDuration(300L);
            scaleYAnimator.setInterpolator(new OvershootInterpolator());
            // The listener sits on the X animator only; the Y animator has the same duration and
            // runs alongside it in createAnimatorSet, so their start and end coincide.
            scaleXAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    views[0].setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 其余三个视图在缩放结束后显示
                    if (views.length > 1) {
                        views[1].setVisibility(View.VISIBLE);
                        views[2].setVisibility(View.VISIBLE);
                        views[3].setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Each call returns a new set that plays X and Y together after 400 ms, so one set takes
         * about 700 ms in all.
         */
        public AnimatorSet createAnimatorSet() {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.setStartDelay(400);
            return animatorSet;
        }
    }

    /**
     * 视图向下移动，结束后隐藏的动画
     */
    public static class TranslationYAnimator {

        private final ObjectAnimator animator;

        public TranslationYAnimator(final View view, int totalHeight) {
            // Moves the view down by totalHeight pixels from its current offset over 5000 ms;
            // passing the view's own height slides it fully out of its original place.
            animator = ObjectAnimator.ofFloat(view, "translationY", totalHeight);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(5000L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // GONE, not INVISIBLE, so the view also stops taking up layout space.
                    view.setVisibility(View.GONE);
                }
            });
        }

        public Animator getAnimator() {
            return animator;
        }
    }

    /**
     * 缩放出现的动画，shouldShow 供调用方决定是否播放
     */
    public static class ConditionalScaleAnimator {

        private final ObjectAnimator scaleXAnimator;

        private final ObjectAnimator scaleYAnimator;

        /**
         * Read by the caller to decide whether to add this animator to a set; the class itself
         * never checks it.
         */
        public final boolean shouldShow;

        public ConditionalScaleAnimator(final View view, boolean shouldShow) {
            this.shouldShow = shouldShow;
            scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
            scaleXAnimator.setDuration(100L);
            scaleXAnimator.setInterpolator(new OvershootInterpolator());
            scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
            scaleYAnimator.setDuration(100L);
            scaleYAnimator.setInterpolator(new OvershootInterpolator());
            scaleXAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }

        public AnimatorSet createAnimatorSet() {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            // The 5 ms delay plus 100 ms duration makes each tag pop in within about 105 ms of the
            // set starting.
            animatorSet.setStartDelay(5);
            return animatorSet;
        }
    }
}
