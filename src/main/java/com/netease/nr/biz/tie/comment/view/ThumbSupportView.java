/*
 * A TextView that is its own click listener: setData binds a comment and refresh draws its count
 * and selected state from the bean. A click runs only for a bound, unselected comment, asks
 * whichever handler is set, and on a true answer redraws from the bean and plays a short pulse.
 * The view is also the CommentItemView handed to the handler, which reads the comment through
 * getComment.
 */
package com.netease.nr.biz.tie.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;

/**
 * 顶: the up-vote count of a comment with a thumb in front. A tap asks the support action (or
 * click listener) to vote for the comment; when the vote is taken the count goes up by one and
 * the thumb stays selected. A comment voted for already shows selected and takes no second vote.
 */
public class ThumbSupportView extends TextView implements CommentItemView, View.OnClickListener {

    /**
     * Votes for the comment of a thumb; true when the vote was taken.
     */
    public interface SupportAction {
        boolean onSupport(ThumbSupportView view, CommentItemView commentItem);
    }

    /**
     * The same for list holders, which hear of the tap on the thumb.
     */
    public interface ThumbClickListener {
        boolean onThumbSupport(ThumbSupportView view, CommentItemView itemView);
    }

    private CommentSingleBean comment;
    private SupportAction supportAction;
    private ThumbClickListener thumbClickListener;

    public ThumbSupportView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ThumbSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Makes the view visible even for a null comment, which refresh then shows as blank and
     * unselected.
     */
    public void setData(CommentSingleBean comment) {
        this.comment = comment;
        setVisibility(VISIBLE);
        refresh();
    }

    @Override
    public CommentSingleBean getComment() {
        return comment;
    }

    /**
     * The two setters clear each other, so at most one handler is set; with neither, a click does
     * nothing.
     */
    public void setSupportAction(SupportAction supportAction) {
        this.supportAction = supportAction;
        this.thumbClickListener = null;
    }

    public void setSupportAction(ThumbClickListener thumbClickListener) {
        this.thumbClickListener = thumbClickListener;
        this.supportAction = null;
    }

    private void refresh() {
        if (comment == null) {
            setText("");
            setSelected(false);
            return;
        }
        setText(String.valueOf(comment.getSupportNum()));
        setSelected(CommentUtils.isSupported(comment));
    }

    @Override
    public void onClick(View v) {
        // A selected thumb means the comment counts as supported, so a second tap is ignored
        // before any handler runs.
        if (comment == null || isSelected()) {
            return;
        }
        boolean supported = false;
        if (supportAction != null) {
            supported = supportAction.onSupport(this, this);
        } else if (thumbClickListener != null) {
            supported = thumbClickListener.onThumbSupport(this, this);
        }
        if (supported) {
            // The count is read again from the bean, so the shown number rises only if the handler
            // updated the comment.
            refresh();
            // Grows to 1.3 times around the centre in pixels, e.g. pivot (40, 20) for an 80 by 40
            // view; the reversed repeat shrinks it back, 150 ms each way.
            ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, getWidth() / 2f, getHeight() / 2f);
            animation.setDuration(150);
            animation.setRepeatCount(1);
            animation.setRepeatMode(ScaleAnimation.REVERSE);
            startAnimation(animation);
        }
    }
}
