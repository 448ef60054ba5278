/*
 * Shows one dot per page for the Indicator base class and animates the selected one. refreshItems
 * rebuilds the dot views, onApplyTheme gives each dot a fresh cross-fading TransitionDrawable from
 * createDotDrawable, and refreshSelection resets every dot and then fades the current one in. The
 * selection code casts each dot's drawable to TransitionDrawable, so dots need a theme applied
 * before the selection changes.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class DotIndicator extends Indicator {

    /**
     * Resource for the dots; setDotDrawable changes it, but it takes effect only when the theme is
     * next applied, since nothing here rebuilds the drawables.
     */
    private int dotDrawableRes = R.drawable.b3;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    public void setDotDrawable(int dotDrawableRes) {
        this.dotDrawableRes = dotDrawableRes;
    }

    @Override
    protected void refreshItems() {
        // All dots are removed first, so a count of 0 leaves the indicator empty and skips the
        // theme step.
        detachAllViewsFromParent();
        int itemCount = getTotalItems();
        if (itemCount > 0) {
            LayoutInflater itemInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < itemCount; i++) {
                DotIndicatorItem item = (DotIndicatorItem) itemInflater.inflate(R.layout.ch, null);
                addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            applyTheme(ThemeManager.getInstance());
        }
    }

    @Override
    protected void refreshSelection() {
        int itemCount = getChildCount();

        // 复位 transition
        for (int i = 0; i < itemCount; i++) {
            DotIndicatorItem child = (DotIndicatorItem) getChildAt(i);
            // Each child's drawable must be a TransitionDrawable, which onApplyTheme guarantees.
            TransitionDrawable drawable = (TransitionDrawable) (child.getDrawable());
            drawable.resetTransition();
        }

        // 只为 current 的点做过渡
        int currentItem = getCurrentItem();
        // An out-of-range index such as -1 leaves every dot in its reset state; the 50 ms
        // transition animates only the selected dot.
        if (currentItem >= 0 && currentItem < itemCount) {
            DotIndicatorItem child = (DotIndicatorItem) getChildAt(currentItem);
            TransitionDrawable drawable = (TransitionDrawable) (child.getDrawable());
            drawable.startTransition(50);
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager theme) {
        super.onApplyTheme(theme);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            DotIndicatorItem item = (DotIndicatorItem) getChildAt(i);
            item.setImageDrawable(createDotDrawable(theme));
            TransitionDrawable drawable = (TransitionDrawable) item.getDrawable();
            // Cross-fade makes the first layer fade out while the second fades in, instead of
            // drawing the second over the first.
            drawable.setCrossFadeEnabled(true);
            drawable.resetTransition(); // 复位点
        }
        // 只为 current 的点做过渡
        int currentItem = getCurrentItem();
        if (currentItem >= 0 && currentItem < childCount) {
            DotIndicatorItem child = (DotIndicatorItem) getChildAt(currentItem);
            TransitionDrawable drawable = (TransitionDrawable) (child.getDrawable());
            // A duration of 0 jumps the selected dot straight to its end state, so a theme change
            // does not animate.
            drawable.startTransition(0); // 过渡点
        }
    }

    /**
     * Tries the configured resource, then the default R.drawable.b3, and if neither is a
     * TransitionDrawable wraps the default in a one-layer TransitionDrawable, so the result is
     * always a TransitionDrawable.
     */
    private TransitionDrawable createDotDrawable(ThemeManager theme) {
        TransitionDrawable drawable = null;
        Drawable dotDrawable = theme.getDrawable(getContext(), dotDrawableRes);
        if (dotDrawable instanceof TransitionDrawable) {
            drawable = (TransitionDrawable) dotDrawable;
        } else {
            dotDrawable = theme.getDrawable(getContext(), R.drawable.b3);
            if (dotDrawable instanceof TransitionDrawable) {
                drawable = (TransitionDrawable) dotDrawable;
            } else {
                drawable = new TransitionDrawable(new Drawable[]{dotDrawable});
            }
        }
        return drawable;
    }
}
