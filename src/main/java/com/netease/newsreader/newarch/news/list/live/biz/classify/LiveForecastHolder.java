/*
 * Binds the forecast header: a count of the forecast items, a CyclicFrameLayout given one text
 * view per item's room name, and a tap on the whole header that opens the preview list of the same
 * items. release applies theme colours to the fixed views and to every generated item view.
 * bindData calls release itself at the end, so each bind that has items is themed straight away.
 */
package com.netease.newsreader.newarch.news.list.live.biz.classify;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.Releasable;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.view.CyclicFrameLayout;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class LiveForecastHolder extends BaseItemHolder<LiveClassifyData> implements Releasable {

    /**
     * bindData fills this with one slot per forecast item, and release walks it. A bind with items
     * must therefore run before release.
     */
    private View[] itemViews;

    public LiveForecastHolder(GlideRequestManager imageLoader, ViewGroup parent) {
        super(imageLoader, parent, R.layout.of);
    }

    @Override
    public void bindData(LiveClassifyData data) {
        super.bindData(data);
        // Null data, null items or an empty list leave the view as it was, with no count, item
        // views or click listener set.
        if (data != null && data.getItems() != null && !data.getItems().isEmpty()) {
            TextView countTv = (TextView) findCachedView(R.id.ar4);
            countTv.setText(String.valueOf(data.getItems().size()));
            final List<LiveItemBean> liveItemList = data.getItems();
            CyclicFrameLayout liveList = (CyclicFrameLayout)
                    findCachedView(R.id.ar6);
            // Sized by the full list, so 5 items give 5 slots even when one item is null; the slot
            // for a null item stays null.
            itemViews = new View[liveItemList.size()];
            for (int i = 0; i < liveItemList.size(); i++) {
                TextView liveItem = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.og, null);
                if (liveItemList.get(i) != null) {
                    liveItem.setText(liveItemList.get(i).getRoomName());
                    itemViews[i] = liveItem;
                }
            }
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures liveItemList, so a tap opens the list from the latest
                    // bind that had items.
                    NewsRouter.openLivePreviewList(getContext(), liveItemList);
                    GalaxyEventReporter.reportEntrance("预告");
                }
            });
            liveList.setShowTime(3000);
            liveList.setChildViews(itemViews);
            // Themes the new item views as soon as they are created.
            release();
        }
    }

    @Override
    public void release() {
        ThemeManager.getInstance().applyBackgroundColor(getItemView(), R.color.j4);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ar4), R.color.j5);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ar3), R.color.j3);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ar5), R.color.j6);
        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.ee), R.color.j7);
        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.gb), R.color.j8);
        for (View itemView : itemViews) {
            ThemeManager.getInstance().applyTextColor((TextView) itemView, R.color.j3);
        }
    }

}
