/*
 * An image view that serves as the indicator of the refresh header. setPercent maps the pull to a
 * rotation between 0 and 180 degrees. setRefreshing swaps that for an endless spin and back, and
 * applyTheme reloads the drawable through the theme manager.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * The indicator of a refresh header: it turns as the header is pulled and spins while the list
 * refreshes.
 */
public class PullRefreshIndicator extends ImageView implements PullRefreshListener {

    private PullRefreshListView listView;
    private boolean refreshing;

    public PullRefreshIndicator(Context context) {
        super(context);
        setImageResource(R.drawable.refresh_indicator);
    }

    public PullRefreshIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.refresh_indicator);
    }

    @Override
    public void bindListView(PullRefreshListView listView) {
        this.listView = listView;
    }

    /**
     * percent is how far the header is pulled relative to the pull that refreshes; a full pull
     * turns the indicator half round.
     */
    @Override
    public void setPercent(float percent) {
        // Pull updates are ignored while spinning so they do not fight the animation. Percent 0.5
        // turns the indicator 90 degrees, and 1.5 is clamped to 180.
        if (!refreshing) {
            setRotation(180f * Math.max(0f, Math.min(1f, percent)));
        }
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Repeated calls with the same value return early, so a running spin is not restarted.
        if (refreshing == refresh) {
            return;
        }
        refreshing = refresh;
        if (refresh) {
            // The rotation property is reset first because the spin turns the view around its
            // centre on top of that property; it then starts from upright.
            setRotation(0);
            RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn every 800 ms, repeated forever at constant speed.
            spin.setDuration(800);
            spin.setRepeatCount(Animation.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            startAnimation(spin);
        } else {
            clearAnimation();
            // Upright again, so the next pull turns from 0.
            setRotation(0);
        }
    }

    @Override
    public void applyTheme(ThemeManager manager) {
        manager.applyImageDrawable(this, R.drawable.refresh_indicator);
    }

    @Override
    public View getView() {
        return this;
    }
}
