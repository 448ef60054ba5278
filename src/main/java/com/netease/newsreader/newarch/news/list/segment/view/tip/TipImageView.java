/*
 * Wraps a width-ratio image view, a tip text and a reload view, all inflated from one layout into
 * this RelativeLayout, and exposes setters for the tip and getters so callers can load the image
 * and attach a reload click themselves.
 */
package com.netease.newsreader.newarch.news.list.segment.view.tip;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class TipImageView extends RelativeLayout {
    private RatioByWidthImageView imageView;
    private TextView tipsText;
    private View reloadButton;
    
    public TipImageView(Context context) {
        this(context, null);
    }

    public TipImageView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        // Inflation must run before initViews, because the lookups there search the children this
        // call adds under this view.
        inflate(context, R.layout.j2, this);
        initViews();
    }

    private void initViews() {
        imageView = (RatioByWidthImageView) this.findViewById(R.id.ch);
        tipsText = (TextView) this.findViewById(R.id.aam);
        reloadButton = this.findViewById(R.id.aan);
    }

    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    public void setTipsColor(@ColorRes int resId) {
        ThemeManager.getInstance().applyTextColor(tipsText, resId);
    }
    
    public void setTipsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden tip also frees its space in the layout.
        tipsText.setVisibility(visible ? VISIBLE : GONE);
    }

    public RatioByWidthImageView getImageView() {
        return imageView;
    }

    public View getReloadBtn() {
        return reloadButton;
    }
}
