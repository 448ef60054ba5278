/*
 * Badge view for the number of running live broadcasts. The count is read once from ConfigDefault
 * in the constructor, and refreshBadges then runs once. With a positive count it shows the number,
 * a frame-animated loading icon and a short shake-and-slide animation of the count; otherwise it
 * shows only a static icon. The fields firstUpdate, previousCount and shouldAnimate pick the
 * branch, and each animation clears shouldAnimate when its short part ends. release puts back the
 * idle theme drawables and text colours.
 */
package com.netease.nr.biz.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.Releasable;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.MyImageView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveActionView extends FrameLayout implements Releasable {
    /**
     * Selects the branch of refreshBadges that compares liveCount with previousCount; it starts
     * false and is cleared after that branch runs.
     */
    private boolean firstUpdate;
    /**
     * Number of live broadcasts; it decides visibility, the text shown and the right padding
     * (above 9 uses dimen h3, otherwise h4).
     */
    private int liveCount;
    /**
     * Count shown before the animation; the constructor sets it to 0.
     */
    private int previousCount;
    /**
     * True until an animation's end handler clears it; when false, the count is shown without
     * animation.
     */
    private boolean shouldAnimate;

    public LiveActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveActionView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before refreshBadges, which finds its children by id.
        inflate(context, R.layout.fh, this);//创建自定义视图

        liveCount = ConfigDefault.getHomeLivingCount(0);
        previousCount = 0;
        shouldAnimate = true;

        refreshBadges();
    }

    /**
     * Restores the idle drawables v5 and v6; the first icon may hold the animated e5 after
     * startLoadingAnimation.
     */
    @Override
    public void release() {
        ThemeManager themeManager = ThemeManager.getInstance();
        MyImageView imageActing = (MyImageView) findViewById(R.id.uy);
        themeManager.applyImageDrawable(imageActing, R.drawable.v5);

        MyImageView imageAct = (MyImageView) findViewById(R.id.ux);
        themeManager.applyImageDrawable(imageAct, R.drawable.v6);

        TextView textLiveCount = (TextView) findViewById(R.id.uv);
        TextView textNextLiveCount = (TextView) findViewById(R.id.uw);
        themeManager.applyTextColor(textLiveCount, R.color.ii);
        themeManager.applyTextColor(textNextLiveCount, R.color.ii);
    }

    /**
     * Hides both count texts and the second image, disables night mode on both images and applies
     * the idle theme first, so each branch only reveals what it uses.
     */
    private void refreshBadges() {
        MyImageView imageActing = (MyImageView) findViewById(R.id.uy);
        MyImageView imageAct = (MyImageView) findViewById(R.id.ux);
        TextView textLiveCount = (TextView) findViewById(R.id.uv);
        TextView textNextLiveCount = (TextView) findViewById(R.id.uw);

        textNextLiveCount.setVisibility(View.INVISIBLE);
        textLiveCount.setVisibility(View.INVISIBLE);
        imageAct.setVisibility(View.INVISIBLE);//动画部分先不显示
        imageActing.setNightEnable(false);
        imageAct.setNightEnable(false);

        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyImageDrawable(imageActing, R.drawable.v5);
        themeManager.applyImageDrawable(imageAct, R.drawable.v6);
        themeManager.applyTextColor(textLiveCount, R.color.ii);
        themeManager.applyTextColor(textNextLiveCount, R.color.ii);

        if (liveCount > 0) {//有正在直播时才显示
            if (firstUpdate) {
                textLiveCount.setText(String.valueOf(liveCount));
                textNextLiveCount.setText(String.valueOf(previousCount));
                // With the count unchanged, it either animates the same number in place or, once
                // animation is off, just shows it with padding chosen by digit count.
                if (liveCount == previousCount) {
                    if (shouldAnimate) {
                        textLiveCount.setText(String.valueOf(liveCount));
                        textNextLiveCount.setText(String.valueOf(liveCount));
                        textLiveCount.setVisibility(View.VISIBLE);
                        startLoadingAnimation(themeManager, imageActing);
                        animateCountForward(textLiveCount, textNextLiveCount);
                    } else {
                        textLiveCount.setVisibility(View.VISIBLE);
                        if (liveCount > 9) {//需要为两位数
                            textLiveCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h3), 0);
                        } else {
                            textLiveCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h4), 0);
                        }
                    }
                } else {
                    startLoadingAnimation(themeManager, imageActing);
                    // With no earlier count, the static icon is shown and animateCountBackward
                    // shakes the count in while sliding the icon out.
                    if (previousCount == 0) {
                        imageAct.setVisibility(View.VISIBLE);
                        animateCountBackward(textLiveCount, imageAct);
                    } else {
                        if (previousCount > 9) {//需要为两位数
                            textLiveCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h3), 0);
                        } else {
                            textLiveCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h4), 0);
                        }
                        textLiveCount.setVisibility(View.VISIBLE);
                        textLiveCount.setText(String.valueOf(previousCount));
                        animateCountForward(textLiveCount, textNextLiveCount);
                    }
                }
                firstUpdate = false;
            } else if (shouldAnimate) {
                textLiveCount.setText(String.valueOf(liveCount));
                textNextLiveCount.setText(String.valueOf(previousCount));
                textLiveCount.setVisibility(View.VISIBLE);
                startLoadingAnimation(themeManager, imageActing);
                animateCountForward(textLiveCount, textNextLiveCount);
            } else {
                textLiveCount.setText(String.valueOf(liveCount));
                textLiveCount.setVisibility(View.VISIBLE);
                if (liveCount > 9) {//需要为两位数
                    textLiveCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h3), 0);
                } else {
                    textLiveCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h4), 0);
                }
            }
        } else {
            // No live broadcast: only the static icon shows, and both count texts stay hidden.
            imageAct.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps in drawable e5 and starts it. The cast assumes e5 resolves to an AnimationDrawable; a
     * null drawable is only skipped.
     */
    private void startLoadingAnimation(ThemeManager
                                               themeManager, ImageView imageActing) {
        themeManager.applyImageDrawable(imageActing, R.drawable.e5);
        AnimationDrawable background = (AnimationDrawable) imageActing.getDrawable();
        if (background != null) {
            background.start();
        }
    }

    /**
     * Over 500 ms the current count shakes along X through -d, d, -d/2, d/2, 0, where d is dimen
     * h2; d = 11 px gives -11, 11, -5, 5, 0 through integer division. Over the same start,
     * nextCount slides from 0 to d in 100 ms, and both start after a 300 ms delay.
     */
    private void animateCountForward(final TextView
                                             currentCount, final View nextCount) {
        int translationXValue = (int) (getContext().getResources().getDimension(R.dimen.h2));
        ObjectAnimator animatorMain = ObjectAnimator.ofFloat(
                currentCount, "translationX",
                -translationXValue, translationXValue, -translationXValue / 2, translationXValue / 2, 0).setDuration(500);
        ObjectAnimator animatorNext = ObjectAnimator.ofFloat(
                nextCount, "translationX", 0, translationXValue).setDuration(100);

        // The listener sits on the 100 ms animator, so the end step hides nextCount and clears
        // shouldAnimate while the 500 ms shake is still running. At the start, the current text is
        // set to liveCount and both views get padding chosen by their own counts.
        animatorNext.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (currentCount != null) {
                    if (liveCount > 9) {//需要为两位数
                        currentCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h3), 0);
                    } else {
                        currentCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h4), 0);
                    }
                    currentCount.setText(String.valueOf(liveCount));
                }
                if (nextCount != null) {
                    if (previousCount > 9) {//需要为两位数
                        nextCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h3), 0);
                    } else {
                        nextCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h4), 0);
                    }
                    nextCount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (nextCount != null) {
                    nextCount.setVisibility(View.INVISIBLE);
                }
                if (currentCount != null) {
                    if (liveCount > 9) {//需要为两位数
                        currentCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h3), 0);
                    } else {
                        currentCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h4), 0);
                    }
                }
                shouldAnimate = false;
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorMain, animatorNext);
        set.setStartDelay(300);
        set.start();
    }

    /**
     * Mirror of animateCountForward: the shake starts on the positive side, and nextCount slides
     * from 0 to -d. currentCount only becomes visible when the animation starts, after the 300 ms
     * delay.
     */
    private void animateCountBackward(final View currentCount, final View nextCount) {
        int translationXValue = (int) (getContext().getResources().getDimension(R.dimen.h2));
        ObjectAnimator animatorMain = ObjectAnimator.ofFloat(
                currentCount, "translationX", translationXValue, -translationXValue, translationXValue / 2, -translationXValue / 2, 0).setDuration(500);
        ObjectAnimator animatorNext = ObjectAnimator.ofFloat(
                nextCount, "translationX", 0, -translationXValue).setDuration(100);

        animatorNext.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (currentCount != null) {
                    currentCount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (nextCount != null) {
                    nextCount.setVisibility(View.INVISIBLE);
                }
                if (currentCount != null) {
                    if (liveCount > 9) {//需要为两位数
                        currentCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h3), 0);
                    } else {
                        currentCount.setPadding(0, 0, (int) getContext().getResources().getDimension(R.dimen.h4), 0);
                    }
                }
                shouldAnimate = false;
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorMain, animatorNext);
        set.setStartDelay(300);
        set.start();
    }
}
