/*
 * Extends the video container with close and mute image buttons, inflated on top of the player
 * layout, and offers visibility and icon setters for them that skip a button that was not found.
 * Both fields are assigned while the base constructor runs setupViews, and they keep those values
 * because they have no initializers that would reset them afterwards.
 */
package com.netease.newsreader.newarch.scroll;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nt.topline.R;

public class NewsColumnAdPlayLayout extends VideoContainerLayout {
    private ImageView closeBtn;
    private ImageView muteBtn;

    public NewsColumnAdPlayLayout(@NonNull Context context) {
        super(context);
    }

    public NewsColumnAdPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsColumnAdPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base layout is inflated first and this one is added after it, so FrameLayout draws these
     * buttons above the player.
     */
    @Override
    protected void setupViews(Context context) {
        super.setupViews(context);
        inflate(context, R.layout.fd, this);
        closeBtn = findViewById(R.id.ud);
        muteBtn = findViewById(R.id.ue);
    }

    public ImageView getCloseBtn() {
        return closeBtn;
    }

    public ImageView getMuteBtn() {
        return muteBtn;
    }

    public void setCloseBtnVisibility(boolean isVisible) {
        if (closeBtn != null) {
            closeBtn.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setMuteBtnVisibility(boolean isVisible) {
        if (muteBtn != null) {
            muteBtn.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Reports false when the button was not found, matching the null checks in the setters.
     */
    public boolean isCloseBtnVisible() {
        return closeBtn != null && closeBtn.getVisibility() == VISIBLE;
    }

    public boolean isMuteBtnVisible() {
        return muteBtn != null && muteBtn.getVisibility() == VISIBLE;
    }

    /**
     * Swaps the button's drawable by mute state without changing its visibility.
     */
    public void setMuteIcon(boolean isMute) {
        if (muteBtn != null) {
            muteBtn.setImageResource(isMute ? R.drawable.i : R.drawable.j);
        }
    }
}
