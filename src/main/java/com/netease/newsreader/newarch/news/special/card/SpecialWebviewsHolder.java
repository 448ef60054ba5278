/*
 * Fills a card with one row per web entry, each showing an image and a title. A null or empty list
 * hides the whole card. Each bind clears the container and inflates fresh rows. A click on a row
 * hands that row's bean to the primary pager with code 3.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialWebviewBean;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SpecialWebviewsHolder extends BaseItemHolder<SpecialCommonBean> {
    public SpecialWebviewsHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        super(glideRequestManager, parent, R.layout.c7);
    }

    @Override
    public void bindData(SpecialCommonBean data) {
        super.bindData(data);
        itemView.setEnabled(false);

        final List<SpecialWebviewBean> list = data != null ? data.getWebviews() : null;
        if (list == null || list.isEmpty()) {
            // Hidden rather than emptied: the early return skips removeAllViews below, so rows
            // from an earlier bind stay in the hidden container.
            itemView.setVisibility(View.GONE);
            return;
        }
        // Needed because a holder hidden for an empty list in an earlier bind can be reused for
        // data that has entries.
        itemView.setVisibility(View.VISIBLE);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final ThemeManager tm = ThemeManager.getInstance();
        final ViewGroup itemLayout = (ViewGroup) findCachedView(R.id.jq);
        // Removes the rows from the previous bind so entries do not pile up when the holder is
        // reused.
        itemLayout.removeAllViews();

        for (final SpecialWebviewBean webviewBean : list) {
            // A null entry gets no row, so the number of rows can be smaller than the list size.
            if (webviewBean == null) {
                continue;
            }
            // Passing the container as parent with attach set to false keeps the row layout's
            // layout_* attributes, and addView below attaches the row.
            View itemView = inflater.inflate(R.layout.c8, itemLayout, false);
            NTESImageView2 imgPic = (NTESImageView2) itemView.findViewById(R.id.jr);
            TextView textTitle = (TextView) itemView.findViewById(R.id.js);
            imgPic.loadImage(getGlideRequests(), webviewBean.getPic());
            textTitle.setText(webviewBean.getTitle());
            // Each listener captures its own bean, so a click reports the entry that was tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no primary pager the click does nothing.
                    if (getPrimaryPager() != null) {
                        getPrimaryPager().onItemBindWithData(SpecialWebviewsHolder.this, webviewBean, 3);
                    }
                }
            });

            tm.applyBackground(itemView, R.drawable.pp);
            tm.applyTextColor(textTitle, R.color.uv);

            itemLayout.addView(itemView);

        }
    }
}
