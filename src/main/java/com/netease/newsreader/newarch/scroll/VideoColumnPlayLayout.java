/*
 * Extends the video container with a title overlay and its shadow, plus an action bar, a second
 * title view and a back button, all inflated over the base player layout. setTitleText writes one
 * string to both title views; setTitleVisibility treats the overlay title and its shadow as one
 * unit, and setActionBarVisibility controls the action bar separately. All views are looked up
 * while the base constructor runs setupViews, so they are ready as soon as construction ends.
 */
package com.netease.newsreader.newarch.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.newsreader.newarch.view.actionbar.ThemeImageView;
import com.netease.newsreader.newarch.view.actionbar.ThemeTextView;
import com.netease.nr.base.view.MyTextView;
import com.nt.topline.R;

/**
 * 栏目视频播放相关View
 */

public class VideoColumnPlayLayout extends VideoContainerLayout {
    private MyTextView titleTv;
    private View titleShadowView;
    private NTESActionBar actionBar;
    private ThemeTextView titleView;
    private ThemeImageView backButton;

    public VideoColumnPlayLayout(Context context) {
        super(context);
    }

    public VideoColumnPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoColumnPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base layout is inflated first, so these views draw above the player; an id missing from
     * the layout leaves its field null, and most setters below skip null views.
     */
    @Override
    protected void setupViews(Context context) {
        super.setupViews(context);
        inflate(context, R.layout.lw, this);

        titleTv = findViewById(R.id.cl);
        titleShadowView = findViewById(R.id.aji);

        actionBar = findViewById(R.id.d8);
        titleView = findViewById(R.id.cc);
        backButton = findViewById(R.id.aif);
    }

    /**
     * Both title views always get the same text.
     */
    public void setTitleText(String title) {
        Log.d("Video_Title", "setTitleText: " + title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setActionBarBackListener(View.OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    /**
     * Changes visibility only when both the title and its shadow exist, so the two are never shown
     * out of step.
     */
    public void setTitleVisibility(boolean isVisible) {
        Log.d("Video_Title", "setTitleVisibility: " + isVisible);
        if (titleTv != null && titleShadowView != null) {
            titleTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            titleShadowView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Independent of setTitleVisibility; the overlay title keeps its own state.
     */
    public void setActionBarVisibility(boolean isVisible) {
        if (actionBar != null) {
            actionBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public MyTextView getTitleTv() {
        return titleTv;
    }

    public View getTitleShadowView() {
        return titleShadowView;
    }

    public NTESActionBar getActionBar() {
        return actionBar;
    }
}
