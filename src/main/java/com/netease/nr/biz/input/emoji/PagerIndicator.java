/*
 * A row of dot images for the emoji pager, built on Indicator. refreshItems rebuilds one ImageView
 * per page and refreshSelection marks the current one. onApplyTheme then gives each dot the
 * selected or normal drawable according to its selected state.
 */
package com.netease.nr.biz.input.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nr.base.view.Indicator;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * An indicator for ViewPager.
 */

public class PagerIndicator extends Indicator {
    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void refreshItems() {
        // Removes the old dots first. With a total of 0 or less the row stays empty and its
        // visibility is left unchanged.
        detachAllViewsFromParent();

        int totalItems = getTotalItems();
        if (totalItems > 0) {
            for (int i = 0; i < totalItems; i++) {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics());
                ImageView imageView = new ImageView(getContext());
                imageView.setPadding(padding, 0, padding, 0);
                addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            applyTheme(ThemeManager.getInstance());
            // A single page hides the row but keeps its space, since an INVISIBLE view still takes
            // part in layout.
            if (totalItems == 1) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void refreshSelection() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setSelected(false);
        }

        int position = getCurrentItem();
        // An out-of-range current item leaves every dot unselected and skips the theme pass.
        if (position < 0 || position >= childCount) {
            return;
        }
        ImageView imageView = (ImageView) getChildAt(position);
        imageView.setSelected(true);
        applyTheme(ThemeManager.getInstance());
    }

    @Override
    protected void onApplyTheme(ThemeManager themeManager) {
        super.onApplyTheme(themeManager);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            // The selected flag set in refreshSelection decides the drawable: ts for the current
            // dot, tr for the others.
            if (imageView.isSelected()) {
                themeManager.applyImageDrawable(imageView, R.drawable.ts);
            } else {
                themeManager.applyImageDrawable(imageView, R.drawable.tr);
            }
        }
    }
}
