/*
 * Row holder for the view-more footer on the offline home list. It shows no footer data of its own
 * and only applies a themed background and text color after the base binding.
 */
package com.netease.nr.biz.offline.newarch.home;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class OfflineFooterHolder extends BaseHolder<OfflineFooterBean> {

    public OfflineFooterHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.ou);
    }


    @Override
    public void bindData(OfflineFooterBean data) {
        super.bindData(data);

        // Theme colors are applied on every bind, so a reused row takes the colors of the current
        // theme.
        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.le), R.color.le);

    }
}
