/*
 * One emoji vote button: an icon with a count and optional label text, driven by a
 * SegmentEmojiItemData. setData draws the stored state. A click flips voteStatus on that same data
 * object between 1 and 2, notifies the listener with the emoji type and redraws the count and
 * colors. On a vote it also plays the animation drawable, then switches to the voted icon through
 * a posted Runnable, which stopAnimation and onDetachedFromWindow remove so that a quick unvote or
 * a detach cancels it.
 */
package com.netease.newsreader.newarch.news.list.segment.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.segment.bean.SegmentEmojiItemData;
import com.netease.newsreader.newarch.news.list.segment.NewsSegmentUtils;
import com.netease.nr.base.misc.FontManager;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SegmentEmojiItemView extends FrameLayout implements View.OnClickListener {

    private ViewGroup root;
    private ImageView iconView;
    private TextView typeText;
    private TextView countText;

    private SegmentEmojiActionListener actionCallback;

    private SegmentEmojiItemData data;

    private ThemeManager themeManager = ThemeManager.getInstance();

    /**
     * Created on the first vote and then reused, so every removeCallbacks call targets the same
     * instance that was posted.
     */
    private Runnable pendingAnimRunnable;

    public SegmentEmojiItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SegmentEmojiItemView(@NonNull Context context) {
        this(context, null);
    }

    public SegmentEmojiItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        root = (ViewGroup) inflate(context, R.layout.iw, this);
        iconView = (ImageView) root.findViewById(R.id.aa8);
        countText = (TextView) root.findViewById(R.id.aa9);
        typeText = (TextView) root.findViewById(R.id.aa_);
        setTextColorDefault();
        root.setOnClickListener(this);
        setupTypeface();
        setImageRes(false);
        setTextColorNormal();
    }


    private void setTextColorNormal() {
        themeManager.applyTextColor(countText, R.color.r7);
        themeManager.applyTextColor(typeText, R.color.r7);
    }

    private void setTextColorDefault() {
        ThemeManager.getInstance().applyTextColor(countText, R.color.r_);
        ThemeManager.getInstance().applyTextColor(typeText, R.color.r_);
    }

    private void setTextColorVoted() {
        ThemeManager.getInstance().applyTextColor(countText, R.color.ra);
        ThemeManager.getInstance().applyTextColor(typeText, R.color.ra);
    }

    /**
     * A null typeface from the cache leaves the count text in its current typeface.
     */
    private void setupTypeface() {
        Typeface numberTypeface = FontManager.TypefaceCache.loadCachedTypeface(getContext(), 0, "fonts/ArialRoundedMTBold-only-number.TTF");
        if (numberTypeface != null) {
            countText.setTypeface(numberTypeface);
        }
    }

    /**
     * 绑定投票结果反馈回调
     *
     * @param listener 回调方法
     */
    public void setSegmentActionCallback(SegmentEmojiActionListener listener) {
        actionCallback = listener;
    }

    /**
     * 绑定投票数据
     *
     * @param data 投票数据
     */
    public void setData(SegmentEmojiItemData data) {
        // A null argument is ignored, keeping the previous data and display.
        if (data != null) {
            this.data = data;
            boolean voted = data.getVoteStatus() == 2;
            // The shown count includes the user's vote: a stored 10 with status 2 displays 11, and
            // with status 1 displays 10.
            updateView(voted, voted ? data.getVoteCount() + 1 : data.getVoteCount());
            setImageRes(voted);
        }
    }

    /**
     * 单独更新投票态和数量
     */
    public void updateView(boolean voted, int count) {
        // Does nothing before setData; the count text comes from NewsSegmentUtils.formatCount.
        if (data != null) {
            if (voted) {
                setTextColorVoted();
            } else {
                setTextColorDefault();
            }
            String countStr = NewsSegmentUtils.formatCount(getContext(), count);
            countText.setText(countStr);
            // Only runs when the data asks for text. Types 1, 2 and 3 map to string resources v1,
            // v2 and v0, and any other type clears the label. With needText false, the label keeps
            // its previous text.
            if (data.isNeedText()) {
                String typeStr = "";
                if (data.getType() == 1) {
                    typeStr = getContext().getString(R.string.v1);
                } else if (data.getType() == 2) {
                    typeStr = getContext().getString(R.string.v2);
                } else if (data.getType() == 3) {
                    typeStr = getContext().getString(R.string.v0);
                }
                typeText.setText(typeStr);
            }
        }
    }

    /**
     * 按投票态设置图片资源
     */
    public void setImageRes(boolean voted) {
        if (data != null) {
            // Does nothing until setData has stored data.
            themeManager.applyImageDrawable(iconView, voted ? data.getVotedRes() : data.getNotVoteRes());
        }
    }

    @Override
    public void onClick(View v) {
        if (data != null) {
            // Any status other than 1 or 2 leaves the click unhandled.
            if (1 == data.getVoteStatus()) {
                vote();
            } else if (2 == data.getVoteStatus()) {
                unvote();
            }
        }
    }

    private void vote() {
        // The animation starts first, and the status is set to 2 before the listener is called.
        stopAnimation(false);
        if (data != null) {
            data.setVoteStatus(2);
            if (actionCallback != null) {
                actionCallback.onEmojiActionChanged(data.getType());
            }
            // Adds one only for display; the stored count is never changed here, so vote then
            // unvote returns to the same number.
            updateView(true, data.getVoteCount() + 1);
            setTextColorVoted();
        }
    }

    private void unvote() {
        // Passing true shows the unvoted icon at once and cancels any pending switch to the voted
        // icon.
        stopAnimation(true);
        if (data != null) {
            data.setVoteStatus(1);
            if(actionCallback!=null){
                actionCallback.onEmojiActionChanged(data.getType());
            }
            updateView(false, data.getVoteCount());
        }
    }

    private void stopAnimation(boolean removePendingAnim) {
        if (data != null) {
            // Clears any view animation, cancels a pending voted-icon switch and stops a running
            // frame animation before choosing the next icon, so a tap during the animation starts
            // it over instead of overlapping it.
            iconView.clearAnimation();
            iconView.removeCallbacks(pendingAnimRunnable);
            Drawable drawable = iconView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            // true: 恢复未投票图片；false: 播放投票帧动画，结束后显示已投票图片
            if (removePendingAnim) {
                setImageRes(false);
            } else {
                Drawable d = ThemeManager.getInstance().getDrawable(getContext(), data.getAnimRes());
                iconView.setImageDrawable(d);
                // If the animation resource is not an AnimationDrawable, it is shown as is and no
                // switch to the voted icon is posted.
                if (d instanceof AnimationDrawable) {
                    AnimationDrawable ad = (AnimationDrawable) d;
                    // One shot, so the last frame stays on screen until the posted runnable swaps
                    // in the voted icon.
                    ad.setOneShot(true);
                    ad.start();
                    // The delay is the sum of the frame durations; 10 frames of 50 ms post the
                    // switch after 500 ms.
                    int duration = totalDuration(ad);
                    if (pendingAnimRunnable == null) {
                        pendingAnimRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setImageRes(true);
                            }
                        };
                    }
                    iconView.postDelayed(pendingAnimRunnable, duration);
                }
            }
        }
    }

    /**
     * Sums getDuration over every frame; an animation with no frames gives 0.
     */
    private int totalDuration(AnimationDrawable animationDrawable) {
        int total = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            total += animationDrawable.getDuration(i);
        }
        return total;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending runnable keeps the voted-icon switch from running after detach; the
        // icon then shows whatever the animation left until the state is set again.
        iconView.clearAnimation();
        iconView.removeCallbacks(pendingAnimRunnable);
        super.onDetachedFromWindow();
    }
}
