/*
 * A CommentFollowView that acts as its own CustomStyle, keeping the default labels but applying
 * themed colors, icons and backgrounds for each status.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RedCommentFollowView extends CommentFollowView implements CommentFollowView.CustomStyle {

    public RedCommentFollowView(Context context) {
        super(context);
        // The superclass constructor has already run refresh once; setting the style here runs
        // refresh again with the themed look.
        setCommentFollowViewCustomStyle(this);
    }

    public RedCommentFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCommentFollowViewCustomStyle(this);
    }

    public RedCommentFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCommentFollowViewCustomStyle(this);
    }

    /**
     * Also reached from the superclass constructor, before this style is set. Because it is empty,
     * the layout keeps its inflated look until the constructor applies the custom style.
     */
    @Override
    public void setFollowActionStyle(int followStatus) {
        //Do nothing
    }

    @Override
    public void styleUnfollowed(ThemeManager tm, LinearLayout container, TextView statusText) {
        // The label comes from the shared text mapping for status 0, which the default mapping
        // also uses for status 3.
        setDefaultText(0);

        tm.applyTextColor(statusText, R.color.da);
        tm.applyCompoundDrawables(statusText, R.drawable.sr, 0, 0, 0);
        tm.applyBackground(container, R.drawable.cv);
    }

    @Override
    public void styleFollowed(ThemeManager tm, LinearLayout container, TextView statusText) {
        setDefaultText(1);

        tm.applyTextColor(statusText, R.color.d4);
        tm.applyCompoundDrawables(statusText, R.drawable.sm, 0, 0, 0);
        tm.applyBackground(container, R.drawable.cs);
    }

    @Override
    public void styleMutual(ThemeManager tm, LinearLayout container, TextView statusText) {
        setDefaultText(2);

        tm.applyTextColor(statusText, R.color.d7);
        tm.applyCompoundDrawables(statusText, R.drawable.sp, 0, 0, 0);
        tm.applyBackground(container, R.drawable.ct);
    }
}
