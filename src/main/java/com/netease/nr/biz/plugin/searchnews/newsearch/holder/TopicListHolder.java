/*
 * Lays out up to four topic results in fixed slots, plus an optional "more" link. bindData fills
 * each slot through bindResult, which loads the icon, highlights the name, stores the entity as
 * the slot's tag and attaches this holder as click listener. Slots beyond the list size are reset
 * by clearSlot. onClick reads the tag back, so a tap on slot n sends that slot's entity labelled
 * "图标n" to the primary pager, while the "more" link sends a result with no entity. Entries past
 * the fourth are never shown.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.plugin.searchnews.bean.SearchTopicBean;
import com.netease.nr.biz.plugin.searchnews.bean.TopicSearchResult;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class TopicListHolder extends BaseHolder<SearchTopicBean> implements View.OnClickListener {
    public TopicListHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.ho);
    }

    @Override
    public void bindData(SearchTopicBean data) {
        super.bindData(data);
        TextView more = findCachedView(R.id.a6g);

        //有更多按钮
        if (!TextUtils.isEmpty(data.getMore())) {
            more.setVisibility(View.VISIBLE);
            more.setText(data.getMore());
            more.setOnClickListener(this);
            ThemeManager.getInstance().applyTextColor(more, R.color.r5);
            ThemeManager.getInstance().applyCompoundDrawables(more, 0, 0, R.drawable.a3f, 0);
            more.setOnClickListener(this);
        } else {
            // GONE removes the link's space entirely when the bean has no "more" text.
            more.setVisibility(View.GONE);
        }

        // Each slot is bound only when the list has that many entries; slots past the list size
        // are hidden and reset.
        if (data.getResult().size() > 0) {
            // Example: a list with two results binds slots a6h and a6i and clears a6j and a6k.
            bindResult(findCachedView(R.id.a6h), data.getResult().get(0));
        } else {
            clearSlot(findCachedView(R.id.a6h));
        }

        if (data.getResult().size() > 1) {
            bindResult(findCachedView(R.id.a6i), data.getResult().get(1));
        } else {
            clearSlot(findCachedView(R.id.a6i));
        }

        if (data.getResult().size() > 2) {
            bindResult(findCachedView(R.id.a6j), data.getResult().get(2));
        } else {
            clearSlot(findCachedView(R.id.a6j));
        }

        if (data.getResult().size() > 3) {
            bindResult(findCachedView(R.id.a6k), data.getResult().get(3));
        } else {
            clearSlot(findCachedView(R.id.a6k));
        }

        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.a5z), R.color.r1);
        // The item view is cast to CardView, so the root of layout ho has to be one.
        ThemeManager.getInstance().applyCardBackground((CardView) getItemView(), R.color.u);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.a6f), R.color.r2);
    }

    private void bindResult(View view, SearchTopicBean.ResultEntity data) {
        NTESImageView2 iconView = (NTESImageView2) view.findViewById(R.id.a6l);
        TextView name = (TextView) view.findViewById(R.id.a6m);
        String icon = data.getTopic_icons();
        // The icon URL is derived by SubscribeLoader from the topic id together with the raw icon
        // field.
        String iconUrl = SubscribeLoader.resolveIconUrl(data.getTid(), icon);
        iconView.loadImage(getGlideRequests(), iconUrl);

        ThemeManager.getInstance().applyTextColor(name, R.color.r3);
        NewsItemViewBinder.bindHighlight(name, data, new SearchTopicViewHolder.TnameTextProvider());

        // The entity is stored as the tag so onClick can recover it from the clicked view alone.
        view.setTag(data);
        view.setVisibility(View.VISIBLE);
        ThemeManager.getInstance().applyBackground(view, R.drawable.b6);
        view.setOnClickListener(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the slot's space, so the remaining slots hold their
     * positions; the tag and listener are dropped so a hidden slot carries no previous entity.
     */
    private void clearSlot(View view) {
        view.setTag(null);
        view.setOnClickListener(null);
        view.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a6g:
                if (getPrimaryPager() != null) {
                    // The "more" tap carries no entity, a false flag and the label "更多", with code
                    // 1030.
                    getPrimaryPager().onItemBindWithData(this, new TopicSearchResult(null, false, "更多"), 1030);
                }
                break;
            case R.id.a6h:
                // Slot numbers are one-based and become the label suffix; all four slots use code
                // 2008.
                sendIconClick(1, (SearchTopicBean.ResultEntity) v.getTag(), 2008);
                break;
            case R.id.a6i:
                sendIconClick(2, (SearchTopicBean.ResultEntity) v.getTag(), 2008);
                break;
            case R.id.a6j:
                sendIconClick(3, (SearchTopicBean.ResultEntity) v.getTag(), 2008);
                break;
            case R.id.a6k:
                sendIconClick(4, (SearchTopicBean.ResultEntity) v.getTag(), 2008);
                break;
            default:
                break;
        }
    }

    private void sendIconClick(int position, SearchTopicBean.ResultEntity bean, int pagerId) {
        // The label is "图标" followed by the position, for example position 3 gives "图标3".
        getPrimaryPager().onItemBindWithData(this, new TopicSearchResult(bean, false, "图标" + position), pagerId);
    }
}
