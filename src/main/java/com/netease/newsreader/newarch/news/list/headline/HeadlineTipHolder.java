/*
 * Header holder for the headline list: it shows portal entries through WapPortalHolder and adds a
 * tip banner taken from HeadlineData. Both bindData overloads go to bindTip, which binds the
 * portal first and then uses the data's state to show or hide the tip. The tip view is inflated
 * from a ViewStub the first time it is shown, then filled with the tip's text, listeners and
 * theme. lastState remembers whether the tip is showing, so a later state 0 hides it only when it
 * was shown before.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * Desc:  头条列表增加提示功能
 */

public class HeadlineTipHolder extends WapPortalHolder {

    /**
     * 1 while the tip is showing and 0 after it is hidden; bindTip also stores any other state
     * value it receives.
     */
    private int lastState = 0;

    public HeadlineTipHolder(GlideRequestManager requestManager, ViewGroup root, ItemDataProvider itemDataProvider, EntranceListener listener) {
        super(requestManager, root, R.layout.b4, itemDataProvider, listener);
    }

    protected List getItems(Object data) {
        return getListItems((HeadlineData) data);
    }

    @Override
    protected List getPagerItems(PagedBean data) {
        return getListItems((HeadlineData) data);
    }

    @Override
    protected void updateListVisibility(PagedBean data) {
        updateVisibility((HeadlineData) data);
    }

    protected void updateVisibility(HeadlineData headlineData) {
        List items = getListItems(headlineData);
        View v = findCachedView(R.id.f3);
        // A null item list, which happens when the header data is null or holds no list, hides the
        // list container; otherwise the container is shown and the superclass handles the rest.
        if (items == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            super.updateListVisibility(headlineData);
        }

    }

    @Override
    public void bindData(Object data) {
        // Both bind paths cast to HeadlineData, so any data given to this holder must be a
        // HeadlineData or null.
        bindTip((HeadlineData) data);
    }

    @Override
    public void bindData(PagedBean data) {
        bindTip((HeadlineData) data);
    }

    protected List<IListBean> getListItems(HeadlineData headlineData) {
        return headlineData == null ? null : headlineData.getData();
    }

    public void bindTip(HeadlineData headlineData) {
        super.bindData(headlineData);
        if (headlineData == null) {
            hideTip();
        } else {
            int state = headlineData.getState();
            // State 0 hides the tip only if it was showing after the last bind; state 1 tries to
            // show it; any other value leaves the view as it is but is still stored in lastState.
            if (state == 0) {
                if (lastState == 1) {
                    hideTip();
                }
            } else if (state == 1) {
                setLongClickListener(headlineData.getTip());
            }
            this.lastState = state;
        }
    }

    private void setLongClickListener(final HeadlineData.TipInfo tip) {
        // Without a tip, a title or a subtitle, nothing is shown and no view is changed.
        if (tip == null || TextUtils.isEmpty(tip.getTitle()) || TextUtils.isEmpty(tip.getSubtitle())) {
            return;
        }

        ViewStub viewStub = (ViewStub) findCachedView(R.id.h1);
        if (viewStub == null) {
            return;
        }
        // The stub is inflated only when the inflated tip view cannot be found yet, so later calls
        // reuse and show the same view.
        View stub = findCachedView(R.id.ew);
        if (stub == null) {
            stub = viewStub.inflate();
        }
        stub.setVisibility(View.VISIBLE);

        TextView contentTv = (TextView) findCachedView(R.id.f0);
        contentTv.setText(tip.getTitle());

        TextView guideTv = (TextView) findCachedView(R.id.ez);
        guideTv.setText(tip.getSubtitle());
        guideTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tip.getTextClickListener() != null) {
                    tip.getTextClickListener().onClick();
                }
                // The subtitle runs the action listener only when actionEnabled is set, while the
                // close button below runs it whenever a listener is present.
                if (tip.isActionEnabled() && tip.getActionListener() != null) {
                    tip.getActionListener().onAction();
                }
            }
        });

        View closeView = findCachedView(R.id.ex);
        closeView.setVisibility(tip.isCloseHidden() ? View.INVISIBLE : View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tip.getCloseClickListener() != null) {
                    tip.getCloseClickListener().onClose();
                }
                if (tip.getActionListener() != null) {
                    tip.getActionListener().onAction();
                }
            }
        });
        // lastState is set only once the tip is actually shown, so a later state 0 knows there is
        // a tip to hide.
        lastState = 1;

        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyBackground(findCachedView(R.id.ew), R.color.z9);
        themeManager.applyTextColor((TextView) findCachedView(R.id.f0), R.color.z_);
        themeManager.applyTextColor((TextView) findCachedView(R.id.ez), R.color.z_);
        themeManager.applyBackground(findCachedView(R.id.ez), R.drawable.dp);
        themeManager.applyImageDrawable((ImageView) findCachedView(R.id.ey), R.drawable.a37);
        themeManager.applyBackground(findCachedView(R.id.ex), 2130837872);
    }

    private void hideTip() {
        lastState = 0;
        View tipView = findCachedView(R.id.ew);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }
}
