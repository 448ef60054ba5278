/*
 * Row holder for one offline news item, used on both the home list and the per-column list. It
 * shows the title, colors it by whether ReadStatusManager reports the item as read, and then
 * applies themed backgrounds to the row and to one inner view.
 */
package com.netease.nr.biz.offline.newarch.home;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class OfflineNewsHolder extends BaseHolder<OfflineNewsBean> {

    public OfflineNewsHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.os);
    }


    @Override
    public void bindData(OfflineNewsBean data) {
        super.bindData(data);

        if (data != null) {
            String title = data.getTitle();
            // An empty title skips setText, so the view keeps its earlier text.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) findCachedView(R.id.cl)).setText(title);
            }

            //已读新闻标题的颜色
            int textColorResIdRead = R.color.a4;
            //未读新闻标题的颜色
            int textColorResIdUnread = R.color.an;

            // Read state is looked up by doc id and column id on each bind, so a rebind after the
            // item is read shows the read color.
            int textColorResId = ReadStatusManager.isReadSince(data.getDocId(), data.getColumnId()) ? textColorResIdRead : textColorResIdUnread;

            ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.cl), textColorResId);
            // R.id.ee gets its own themed background, separate from the row's drawable.
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.ee), R.color.lh);
            ThemeManager.getInstance().applyBackground(itemView, R.drawable.b4);

        }
    }
}
