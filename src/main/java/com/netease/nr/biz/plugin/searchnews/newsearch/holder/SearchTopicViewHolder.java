/*
 * Binds one SearchTopicBean.ResultEntity to a search_topic_row view: the icon, the highlighted
 * name, the subscriber count and the subscribe controls. It shows one of two views depending on
 * SubscribeColumnModel.isSubscribing and picks a drawable by isSubscribed. A tap is not handled
 * here; it is passed to the primary pager, and the list decides what to do with it. The nested
 * providers share one highlight setup and differ only in which name field they give.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.plugin.searchnews.bean.SearchTopicBean;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * One topic of the "more topics" list: icon, name with the matched words marked, subscriber count
 * and the subscribe button, whose tap goes to the list as action 1016.
 */
public class SearchTopicViewHolder extends BaseHolder<IListBean> implements View.OnClickListener {

    public SearchTopicViewHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.search_topic_row);
    }

    @Override
    public void bindData(IListBean data) {
        super.bindData(data);
        // Any other IListBean leaves the views untouched.
        if (!(data instanceof SearchTopicBean.ResultEntity)) {
            return;
        }
        SearchTopicBean.ResultEntity bean = (SearchTopicBean.ResultEntity) data;
        NTESImageView2 icon = findCachedView(R.id.search_topic_icon);
        // The URL comes from tid together with topic_icons, not from topic_icons alone.
        icon.loadImage(getGlideRequests(), SubscribeLoader.resolveIconUrl(bean.getTid(), bean.getTopic_icons()));

        TextView name = findCachedView(R.id.search_topic_name);
        ThemeManager.getInstance().applyTextColor(name, R.color.r3);
        // TnameTextProvider gives the tname text; bindHighlight uses its em tags and color to mark
        // the matched words.
        NewsItemViewBinder.bindHighlight(name, bean, new TnameTextProvider());

        TextView count = findCachedView(R.id.search_topic_count);
        // Concatenating with "" turns the count into a String for the formatting argument of
        // R.string.t9.
        count.setText(getContext().getString(R.string.t9, bean.getSubsNum() + ""));
        ThemeManager.getInstance().applyTextColor(count, R.color.r4);

        boolean subscribing = SubscribeColumnModel.isSubscribing(bean.getTid());
        ImageView subscribe = findCachedView(R.id.uk);
        // Exactly one of uk and ul is visible: uk when isSubscribing is false, ul when it is true.
        subscribe.setVisibility(subscribing ? View.GONE : View.VISIBLE);
        findCachedView(R.id.ul).setVisibility(subscribing ? View.VISIBLE : View.GONE);
        // The drawable is picked on its own from isSubscribed: a3d when subscribed, gp otherwise.
        ThemeManager.getInstance().applyImageDrawable(subscribe,
                SubscribeColumnModel.isSubscribed(bean.getTid()) ? R.drawable.a3d : R.drawable.gp);
        // The holder itself is the listener, so binding again only replaces the same listener.
        findCachedView(R.id.uj).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reacts only to R.id.uj, and nothing happens while there is no primary pager.
        if (v.getId() == R.id.uj && getPrimaryPager() != null) {
            getPrimaryPager().onItemBind(this, 1016);
        }
    }

    /**
     * The topic's name, with the matched words between em tags.
     */
    public static class TnameTextProvider extends TopicHighlighter {
        @Override
        public String getTitle(SearchTopicBean.ResultEntity data) {
            // A null bean gives "" so that the highlighting code never receives null from here.
            return data == null ? "" : data.getTname();
        }
    }

    /**
     * The topic's other name, with the matched words between em tags.
     */
    public static class AliasTextProvider extends TopicHighlighter {
        @Override
        public String getTitle(SearchTopicBean.ResultEntity data) {
            // Same as TnameTextProvider, but with ename as the text.
            return data == null ? "" : data.getEname();
        }
    }

    /**
     * Holds the em tags and the color shared by both providers; the subclasses only choose which
     * name is highlighted.
     */
    private static class TopicHighlighter extends BaseNewsItemProvider<SearchTopicBean.ResultEntity> {
        @Override
        public String getHighlightStartTag(SearchTopicBean.ResultEntity data) {
            return "<em>";
        }

        @Override
        public String getHighlightEndTag(SearchTopicBean.ResultEntity data) {
            return "</em>";
        }

        @Override
        public int getHighlightColorRes(SearchTopicBean.ResultEntity data) {
            return R.color.qv;
        }
    }
}
