/*
 * Shows one search-suggestion row consisting of an icon, the suggestion text and a divider. The
 * text is never set directly: bindHighlight receives the bean and RecommendHighlighter. That
 * provider's getTitle supplies the suggestion, and its other methods fix an <em> and </em> tag
 * pair, the highlight color and an always-true highlighted flag. Theme drawables and colors are
 * reapplied on each bind.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.biz.plugin.searchnews.bean.SearchRecommendItemBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SearchRecommendHolder extends BaseHolder<SearchRecommendItemBean> {

    /**
     * Fetched once in the constructor and reused by every bind.
     */
    private ThemeManager themeHelper;

    private ItemDataProvider highlightStyle = new RecommendHighlighter();

    public SearchRecommendHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.he);

        themeHelper = ThemeManager.getInstance();
    }

    @Override
    public void bindData(SearchRecommendItemBean data) {
        super.bindData(data);

        // A null bean leaves the row exactly as it was last bound.
        if (data != null) {
            ImageView icon = findCachedView(R.id.a5s);
            TextView title = findCachedView(R.id.a5t);
            View divider = findCachedView(R.id.a5u);

            NewsItemViewBinder.bindHighlight(title, data, highlightStyle);

            // 设主题
            themeHelper.applyImageDrawable(icon, R.drawable.a3e);
            themeHelper.applyTextColor(title, R.color.p1);
            themeHelper.applyBackground(divider, R.color.qu);
        }
    }

    private static class RecommendHighlighter extends BaseNewsItemProvider<SearchRecommendItemBean> {
        @Override
        public String getHighlightStartTag(SearchRecommendItemBean data) {
            return "<em>";
        }

        @Override
        public String getHighlightEndTag(SearchRecommendItemBean data) {
            return "</em>";
        }

        @Override
        public boolean isHighlighted(SearchRecommendItemBean data) {
            return true;
        }

        @Override
        public int getHighlightColorRes(SearchRecommendItemBean data) {
            return R.color.qv;
        }

        @Override
        public String getTitle(SearchRecommendItemBean data) {
            // Null data yields an empty string, so bindHighlight still gets a non-null title.
            return data == null ? "" : data.getSuggestion();
        }
    }
}
