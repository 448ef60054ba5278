/*
 * Shows a room message whose content can be capped at collapsedHeight, with a button to toggle the
 * cap. Every bind turns the cap off, hides the button and posts a check that runs after layout. If
 * the content is taller than collapsedHeight, that check turns the cap on and reveals the button.
 * onClick then switches between the cap and setMaxHeight(0), and setExpanded keeps the button's
 * label and icon in step with the clipped state.
 */
package com.netease.newsreader.newarch.live.studio.sub.room.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.widget.ThresholdHeightLayout;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RoomCollapsibleHolder extends RoomItemHolder {
    /**
     * Field initializers run after the superclass constructor returns, so getContext() here and
     * findCachedView below already rely on what the super call set up.
     */
    private int collapsedHeight = (int) SystemUtils.dipToPx(getContext().getResources(), 111);
    private TextView expandButton;
    private ThresholdHeightLayout contentLayout = (ThresholdHeightLayout) findCachedView(R.id.aqs);

    public RoomCollapsibleHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.o9);
        contentLayout.setMaxHeight(collapsedHeight, false);
        expandButton = (MyTextView) findCachedView(R.id.aqt);
        expandButton.setOnClickListener(this);
    }

    @Override
    public void bindContent(@NonNull RoomItemData data) {
        // The base binding runs first so the lines below override it: the apt ad view it may show
        // is hidden again, and the aij badge background it chose is replaced.
        super.bindContent(data);
        ((NTESImageView2) findCachedView(R.id.apw)).loadImageRes(R.drawable.ug);
        // The height is only known after layout, so the check is posted. The limit is reset on
        // each bind and enabled when the content is taller than collapsedHeight.
        contentLayout.setLimitEnabled(false);
        contentLayout.setMaxHeight(collapsedHeight, false);
        LiveViewUtils.setGone(expandButton, true);
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // If collapsedHeight is 222 px and the content lays out at 400 px, the cap is
                // switched on, requestLayout applies it and the button shows 展开; at 222 px or less
                // the button stays gone.
                if (!contentLayout.getLimitEnabled() && contentLayout.getHeight() > collapsedHeight) {
                    contentLayout.setLimitEnabled(true);
                    contentLayout.requestLayout();
                    setExpanded(true);
                } else if (contentLayout.getLimitEnabled()) {
                    setExpanded(contentLayout.getClipped());
                }
            }
        });
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.aij), R.color.zt);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.jd), R.drawable.j8);
        LiveViewUtils.setGone(findCachedView(R.id.apt), true);
        bindInnerAdImage(data);
    }

    private void bindInnerAdImage(RoomItemData data){
        final String imageUrl = getAdImageUrl(data);
        NTESImageView2 imageView = (NTESImageView2) findCachedView(R.id.aqu);
        imageView.loadImage(getGlideRequests(), imageUrl);
        LiveViewUtils.setGone(imageView, !LiveValueUtils.hasText(imageUrl));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aqt:
                if (contentLayout != null && contentLayout.getLimitEnabled()) {
                    // Clipped content is released with a max height of 0 and the 收起 label;
                    // otherwise the collapsedHeight cap comes back with the 展开 label.
                    if (contentLayout.getClipped()) {
                        contentLayout.setMaxHeight(0, true);
                        setExpanded(false);
                    } else {
                        contentLayout.setMaxHeight(collapsedHeight, true);
                        setExpanded(true);
                    }
                }
                break;
        }
    }

    /**
     * True shows 展开 with icon u8 and false shows 收起 with u9; callers pass true whenever the
     * content is held at collapsedHeight.
     */
    private void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            LiveViewUtils.setGone(expandButton, false);
            LiveViewUtils.setTextOrHide(expandButton, "展开", true);
            ThemeManager.getInstance().applyCompoundDrawables(expandButton, 0, 0, R.drawable.u8, 0);
        } else {
            LiveViewUtils.setGone(expandButton, false);
            LiveViewUtils.setTextOrHide(expandButton, "收起", true);
            ThemeManager.getInstance().applyCompoundDrawables(expandButton, 0, 0, R.drawable.u9, 0);
        }
    }
}
