/*
 * Folds a long text by setting its max lines and toggles a companion view to match. Every input
 * that can change the outcome, the two line limits, the companion view, the expand flag, the text
 * and a change of size, ends in updateFold, which measures the full text at the current width and
 * decides. Setters may be called in any order; each reapplies the rule at once.
 */
package com.netease.nr.biz.tie.comment.common;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nr.base.view.MyTextView;

/**
 * 评论正文: the text of a comment with its emoji. A long text folds to {@code expandLineCount}
 * lines once it reaches {@code needExpandLineCount} lines; the relative view (the "expand" button
 * next to it) shows only while the text is folded.
 */
public class CommentContentView extends MyTextView {

    /**
     * Example: with these defaults a 9-line text shows 6 lines with the relative view visible,
     * while a 6-line text shows in full with it gone.
     */
    private int expandLineCount = 6;
    private int needExpandLineCount = 7;
    private boolean expand;
    private View relativeView;

    public CommentContentView(Context context) {
        super(context);
    }

    public CommentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The lines a folded text keeps.
     */
    public void setExpandLineCount(int expandLineCount) {
        this.expandLineCount = expandLineCount;
        updateFold();
    }

    /**
     * The lines from which a text folds.
     */
    public void setNeedExpandLineCount(int needExpandLineCount) {
        this.needExpandLineCount = needExpandLineCount;
        updateFold();
    }

    public void setRelativeView(View relativeView) {
        this.relativeView = relativeView;
        updateFold();
    }

    /**
     * True shows the whole text, false folds a long one.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        updateFold();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The line count is known only after the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                updateFold();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real change of bounds reruns the fold, since a new width can change the line
        // count.
        if (changed) {
            updateFold();
        }
    }

    private void updateFold() {
        // expand overrides the fold entirely, and a zero count before the first layout means
        // nothing folds yet.
        boolean foldable = !expand && getLineCountUnfolded() >= needExpandLineCount;
        int maxLines = foldable ? expandLineCount : Integer.MAX_VALUE;
        // setMaxLines is skipped when the value is already set, so an unchanged fold does not ask
        // for a new layout.
        if (getMaxLines() != maxLines) {
            setMaxLines(maxLines);
        }
        if (relativeView != null) {
            relativeView.setVisibility(foldable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The lines the whole text takes, whatever the lines shown now.
     */
    private int getLineCountUnfolded() {
        // The text is laid out afresh in a StaticLayout because getLineCount would report at most
        // the max lines already set, making a folded text look short and unfolding it.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || getText() == null) {
            return 0;
        }
        return new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getLineCount();
    }
}
