/*
 * onMeasure and onLayout each walk the children in order and wrap to a new row when the next
 * child's margin-inclusive width would overflow the content width. onMeasure only sums row widths
 * and heights to find the view's own size. onLayout splits the children into rows again, filling
 * three parallel per-row lists with children, heights and left offsets. A second pass then places
 * every child, shifting the whole block vertically by the gravity field. That field starts as TOP
 * plus START or LEFT, and setGravity fills in whichever half is missing. Per-child vertical
 * gravity comes from the nested LayoutParams, which layout XML can set.
 */
package com.netease.nr.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.nt.topline.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that places its children in rows, starting a new row whenever the
 * next child does not fit into the remaining width. Rows are aligned by the
 * layout's gravity, children inside a row by their own vertical gravity.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {

    /**
     * Children added without params get MATCH_PARENT in both directions, so each takes a full row.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    /**
     * Params of any other type are rejected here and converted through generateLayoutParams(p),
     * which matters because measure and layout cast every child's params to the nested
     * LayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return newLayoutParams(p);
    }

    /**
     * Margin params plus a per-child gravity that only its vertical part affects, and only within
     * the child's row.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * -1 means unset; Gravity.isVertical rejects it because it is not positive, so such a
         * child is top-aligned in its row.
         */
        public int gravity = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, Res.Styleable.FlowLayout_Layout);
            try {
                // The first attribute of the FlowLayout_Layout styleable; if absent, -1 is kept.
                gravity = a.getInt(0, -1);
            } finally {
                a.recycle();
            }
        }

        /**
         * Converted params keep width and height only; margins start at zero and gravity stays -1.
         */
        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, Res.Styleable.FlowLayout, defStyle, 0);
        try {
            // Only a positive value is applied; a missing attribute or 0 keeps the default already
            // set by the instance initializer, which runs before this constructor body.
            int g = a.getInt(0, -1);
            if (g > 0) {
                setGravity(g);
            }
        } finally {
            a.recycle();
        }
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute.
        this(context, attrs, 0);
    }

    /**
     * Chooses between Gravity.START and Gravity.LEFT when a horizontal gravity has to be filled
     * in.
     */
    private static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width and height of the lines, until a view is added we set it to
        // the padding.
        int width = 0;
        int height = 0, tempHeight = 0;
        int maxWidth = 0;

        // The content width that rows wrap against.
        int wSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int childSpecMode;
        int childSpecSize;
        int childHeightSpec;

        height += getPaddingTop() + getPaddingBottom();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // Needed so the row that is still open is added to the totals at the end of the loop.
            boolean lastChild = (i == count - 1);

            // If view is gone, don't process it.
            if (child.getVisibility() == View.GONE) {
                // A GONE last child still has to close the row that is open.
                if (lastChild) {
                    maxWidth = Math.max(maxWidth, width);
                    height += tempHeight;
                }
                continue;
            }

            // The child's final size comes from the explicit child.measure call below, which uses
            // row-independent specs.
            measureChildWithMargins(child, widthMeasureSpec, width, heightMeasureSpec, height);

            LayoutParams flp = (LayoutParams) child.getLayoutParams();

            // MATCH_PARENT gets the full content width minus margins, a fixed width is exact, and
            // WRAP_CONTENT is capped at the content width.
            if (flp.width == LayoutParams.MATCH_PARENT) {
                childSpecMode = MeasureSpec.EXACTLY;
                childSpecSize = wSize - (flp.leftMargin + flp.rightMargin);
            } else if (flp.width >= 0) {
                childSpecMode = MeasureSpec.EXACTLY;
                childSpecSize = flp.width;
            } else {
                childSpecMode = MeasureSpec.AT_MOST;
                childSpecSize = wSize;
            }

            // A fixed height is exact; otherwise the child is unbounded when this view's height is
            // UNSPECIFIED, or capped at the given height size.
            if (flp.height >= 0) {
                childHeightSpec = flp.height;
                childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY);
            } else if (hMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = 0;
                childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = hSize;
                childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.AT_MOST);
            }

            child.measure(MeasureSpec.makeMeasureSpec(childSpecSize, childSpecMode),
                    childHeightSpec);

            // From here on childSpecSize holds the child's horizontal footprint, including
            // margins.
            childSpecSize = child.getMeasuredWidth() + flp.leftMargin + flp.rightMargin;

            // Width Calculation
            if (width + childSpecSize > wSize) {
                maxWidth = Math.max(maxWidth, width);
                width = childSpecSize;
                height += tempHeight;
                tempHeight = child.getMeasuredHeight() + flp.topMargin + flp.bottomMargin;
            } else {
                width += childSpecSize;
                tempHeight = Math.max(tempHeight, child.getMeasuredHeight() + flp.topMargin
                        + flp.bottomMargin);
            }

            if (lastChild) {
                maxWidth = Math.max(maxWidth, width);
                height += tempHeight;
            }

        }

        // Measured width is the widest row plus padding unless the width mode is EXACTLY.
        width = getPaddingLeft() + getPaddingRight() + maxWidth;

        // Check if we were given bounds on our width.
        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize + getPaddingLeft() + getPaddingRight();
        }

        // Check if we were given bounds on our height.
        if (hMode == MeasureSpec.EXACTLY) {
            // For any mode other than EXACTLY the height stays the padding plus the summed row
            // heights.
            height = hSize;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Parallel lists indexed by row, cleared and rebuilt on every layout pass.
     */
    private final List<List<View>> lineViews = new ArrayList<>();
    private final List<Integer> lineHeights = new ArrayList<>();
    private final List<Integer> lineOffsets = new ArrayList<>();

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        lineOffsets.clear();

        // width excludes horizontal padding, while height is the full view height.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();

        int y = getPaddingTop();

        float alignment;
        // Only the absolute bits are compared; START masks to LEFT (factor 0) and END masks to
        // RIGHT (factor 1).
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                alignment = 0.5f;
                break;
            case Gravity.RIGHT:
                alignment = 1f;
                break;
            default:
                alignment = 0f;
                break;
        }

        int lineHeight = 0;
        int lineWidth = 0;
        // This local list shadows the lineViews field; the field is reached as this.lineViews.
        List<View> lineViews = new ArrayList<>();
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);

            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams flp = (LayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + flp.leftMargin + flp.rightMargin;
            int childHeight = child.getMeasuredHeight() + flp.topMargin + flp.bottomMargin;

            // If it can't fit on this line, start a new one
            if (lineWidth + childWidth > width) {
                lineHeights.add(lineHeight);
                this.lineViews.add(lineViews);

                // Example: width 300, row width 200 and centered gravity give an offset of 50 plus
                // left padding.
                lineOffsets.add((int) (alignment * (width - lineWidth)) + getPaddingLeft());

                lineViews = new ArrayList<>();

                y += lineHeight;
                lineHeight = 0;
                lineWidth = 0;
            }

            lineWidth += childWidth;

            lineHeight = Math.max(lineHeight, childHeight);

            lineViews.add(child);
        }

        // The last row is always added, so there is at least one row even with no visible
        // children.
        lineHeights.add(lineHeight);
        this.lineViews.add(lineViews);

        lineOffsets.add((int) (alignment * (width - lineWidth)) + getPaddingLeft());

        y += lineHeight;

        float verticalAlignment;

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                verticalAlignment = 1f;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalAlignment = 0.5f;
                break;
            default:
                verticalAlignment = 0f;
                break;
        }

        // y is now the top padding plus all row heights. Example: height 500, y 310 and
        // CENTER_VERTICAL give (500 - 310) / 2 = 95 pixels added to every child's top.
        final int extraHeight = (int) (verticalAlignment * (height - y));

        int left;
        int top;

        int verticalGravity;

        // Second pass: rows are placed from the top padding using the stored heights and offsets.
        y = getPaddingTop();
        for (int q = 0; q < this.lineViews.size(); q++) {
            lineHeight = lineHeights.get(q);
            lineViews = this.lineViews.get(q);
            left = lineOffsets.get(q);
            for (int k = 0; k < lineViews.size(); k++) {
                View child = lineViews.get(k);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // Needed to position view inside line
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int heightSpecSize = lineHeight - lp.topMargin - lp.bottomMargin;
                    int widthSpecSize = width;
                    int widthSpecMode = MeasureSpec.AT_MOST;
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        widthSpecMode = MeasureSpec.EXACTLY;
                        widthSpecSize = width - lp.leftMargin - lp.rightMargin;
                    } else if (lp.width >= 0) {
                        widthSpecMode = MeasureSpec.EXACTLY;
                        widthSpecSize = lp.width;
                    }
                    child.measure(
                            MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode),
                            MeasureSpec.makeMeasureSpec(heightSpecSize,
                                    MeasureSpec.EXACTLY));
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // Gravity per child.
                if (Gravity.isVertical(lp.gravity)) {
                    verticalGravity = lp.gravity;
                } else {
                    verticalGravity = Gravity.NO_GRAVITY;
                }

                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                    case Gravity.CENTER:
                        // Example: row 60, child 40, margins 0 gives a top of 10 within the row.
                        top = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                        break;
                    case Gravity.BOTTOM:
                        top = lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
                        break;
                    default:
                        top = 0;
                        break;
                }

                // Final box: row offset plus left margin horizontally; row top, gravity offset,
                // top margin and block shift vertically.
                child.layout(left + lp.leftMargin,
                        top + y + lp.topMargin + extraHeight,
                        left + childWidth + lp.leftMargin,
                        top + y + childHeight + lp.topMargin + extraHeight);

                // Advances by the child's full footprint, margins included.
                left += childWidth + lp.leftMargin + lp.rightMargin;
            }

            y += lineHeight;
        }
    }

    protected LayoutParams newLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public LayoutParams newLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams newDefaultLayoutParams() {
        // Default for children added without params.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The gravity setting controls how rows are placed horizontally if they
     * don't fill all available width, and vertically as a whole.
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * The gravity setting controls how rows are placed horizontally if they
     * don't fill all available width, and vertically as a whole.
     *
     * @see android.view.Gravity
     * @param gravity Gravity setting.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity) {
        // The comparison uses the raw argument, before the missing parts are filled in.
        if (this.gravity != gravity) {
            // Horizontal
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & gravity) == Gravity.NO_GRAVITY) {
                if (isIceCreamSandwichOrLater()) {
                    gravity |= Gravity.START;
                } else {
                    gravity |= Gravity.LEFT;
                }
            }
            // Vertical
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.NO_GRAVITY) {
                // A missing vertical part becomes TOP, so the block shift in onLayout is 0.
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            requestLayout();
        }
    }

    /**
     * Layout-wide gravity read by onLayout; given a value by the instance initializer below.
     */
    private int gravity;

    {
        // Default TOP combined with START, or with LEFT before Ice Cream Sandwich.
        int defaultGravity = Gravity.TOP;
        if (isIceCreamSandwichOrLater()) {
            defaultGravity |= Gravity.START;
        } else {
            defaultGravity |= Gravity.LEFT;
        }
        gravity = defaultGravity;

    }

}
