/*
 * A FrameLayout that inflates the player layout and keeps a reference to the video view inside it.
 * In portrait it measures the player at exactly the size given by setSize, and layoutPlayer then
 * places it at explicit coordinates; in landscape it measures like a normal FrameLayout so the
 * player can fill the screen. Every constructor calls setupViews, which subclasses extend to
 * inflate their own overlays.
 */
package com.netease.newsreader.newarch.scroll;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.newsreader.newarch.media.NTESVideoView;
import com.nt.topline.R;

/**
 * 单视频播放相关 View 的 Parent
 */

public class VideoContainerLayout extends FrameLayout {
    /**
     * Pixel sizes from setSize; they stay 0 until it is called, so the player is measured as 0 by
     * 0 in portrait.
     */
    private int heightSpec;
    private int widthSpec;

    private boolean isLandscape = false;

    private NTESVideoView videoPlayer;

    public VideoContainerLayout(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public VideoContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public VideoContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    protected void setupViews(Context context) {
        inflate(context, R.layout.fc, this);
        videoPlayer = (NTESVideoView) findViewById(R.id.uc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In portrait only the player is given a measure, using the stored setSize values.
        if (!isLandscape) {
            // 普通状态下手动指定播放器宽高
            videoPlayer.measure(makeExactSpec(widthSpec),
                    makeExactSpec(heightSpec));
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 横屏状态下全屏布局
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * EXACTLY mode makes the player take the given size whatever its layout params say.
     */
    private int makeExactSpec(int dimen) {
        return View.MeasureSpec.makeMeasureSpec(dimen, View.MeasureSpec.EXACTLY);
    }

    public void setSize(int w, int h) {
        widthSpec = w;
        heightSpec = h;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public NTESVideoView getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Positions the player directly in container coordinates; updatePosition calls this on each
     * frame so the player follows its anchor.
     */
    public void layoutPlayer(int left, int top, int right, int bottom) {
        videoPlayer.layout(left, top, right, bottom);
    }
}
