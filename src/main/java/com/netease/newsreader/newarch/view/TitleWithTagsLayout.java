/*
 * Horizontal row in which a tags view keeps its natural width and a title text view is shrunk to
 * fit the space left over. After the normal LinearLayout pass, onMeasure remeasures the tags at
 * their wrapped size and, if the title is too wide, remeasures it at an exact width. Both children
 * are looked up by id in onFinishInflate, so the inflated XML must contain them before the first
 * measure.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nt.topline.R;

public class TitleWithTagsLayout extends LinearLayout {
    private TextView titleView;
    private TagsView tagsView;

    public TitleWithTagsLayout(Context context) {
        this(context, null);
    }

    public TitleWithTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.cl);
        tagsView = (TagsView) findViewById(R.id.dv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // let the tags take their wrapped size, the title gets what remains
        tagsView.measure(
            View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
        int titleExtraMargin = ((LayoutParams) titleView.getLayoutParams()).leftMargin + ((LayoutParams) titleView.getLayoutParams()).rightMargin;
        int tagsExtraMargin = ((LayoutParams) tagsView.getLayoutParams()).leftMargin + ((LayoutParams) tagsView.getLayoutParams()).rightMargin;
        // Example: a row 300 wide, tags 80, and margins of 10 and 10 gives the title 200; a title
        // measured at 250 is cut to 200.
        float titleMaxAvailableWidth = getMeasuredWidth() - tagsView.getMeasuredWidth() - titleExtraMargin - tagsExtraMargin;
        if (titleView.getMeasuredWidth() > titleMaxAvailableWidth) {
            // Height stays at the title's earlier measured height, so only the width changes.
            titleView.measure(
                View.MeasureSpec.makeMeasureSpec((int) titleMaxAvailableWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(titleView.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
            );
        }
    }
}
