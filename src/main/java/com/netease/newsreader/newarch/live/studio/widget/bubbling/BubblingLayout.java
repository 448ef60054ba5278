/*
 * Spawns one image per addBubble call at the bottom centre. Each image is animated upward,
 * sideways and to transparent over two seconds and is then removed, so the layout only holds
 * bubbles still in flight. The style-to-drawable mapping is shared with BubblingView, so the
 * button and its bubbles match.
 */
package com.netease.newsreader.newarch.live.studio.widget.bubbling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nt.topline.R;

import java.util.Random;

/**
 * 点赞气泡层：每个气泡从底部中央升起，左右飘动并逐渐消失
 */
public class BubblingLayout extends FrameLayout {

    private static final long DURATION = 2000L;

    private final Random random = new Random();

    public BubblingLayout(Context context) {
        super(context);
    }

    public BubblingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Styles outside 1 to 3 use the first style's image.
     */
    @DrawableRes
    static int getStyleDrawable(int style) {
        switch (style) {
            case 2:
                return R.drawable.live_bubble_2;
            case 3:
                return R.drawable.live_bubble_3;
            default:
                return R.drawable.live_bubble_1;
        }
    }

    public void addBubble(int style) {
        final ImageView bubble = new ImageView(getContext());
        bubble.setImageResource(getStyleDrawable(style));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(bubble, params);

        // Bubbles rise the full height of the layout. Before the layout has a height, 200dp is
        // used instead.
        float rise = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().density * 200;
        // Sideways drift is uniform in [-30dp, 30dp). For example, at density 2, nextFloat 0.9
        // gives 0.4 × 2 × 60 = 48px to the right.
        float drift = (random.nextFloat() - 0.5f) * getResources().getDisplayMetrics().density * 60;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, 0, -rise),
                ObjectAnimator.ofFloat(bubble, View.TRANSLATION_X, 0, drift),
                ObjectAnimator.ofFloat(bubble, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished view keeps rapid taps from piling up spent children.
                removeView(bubble);
            }
        });
        set.start();
    }
}
