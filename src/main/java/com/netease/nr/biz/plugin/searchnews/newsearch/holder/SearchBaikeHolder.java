/*
 * Binds an encyclopedia-style search result made of an optional image, a title and a digest. After
 * each text is set, it is passed to NewsItemViewBinder.bindHighlight together with a provider
 * built on BaikeHighlighterBase. That base fixes the <em> and </em> tags and the highlight color,
 * and marks every item as highlighted. The two subclasses differ only in which bean field getTitle
 * returns. Beans of any other IListBean type leave the views untouched.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.plugin.searchnews.bean.SearchBaikeBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SearchBaikeHolder extends BaseHolder<IListBean> {

    public SearchBaikeHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.hf);
    }

    /**
     * The providers are stateless, so each is created once per holder and reused on every bind.
     */
    private ItemDataProvider titleStyle = new BaikeTitleStyle();

    private ItemDataProvider digestStyle = new BaikeDigestStyle();

    /**
     * getTitle dereferences data without a null check; it is reached only with a
     * SearchBaikeBean from bindData.
     */
    private static class BaikeDigestStyle extends BaikeHighlighterBase<SearchBaikeBean> {
        @Override
        public String getTitle(SearchBaikeBean data) {
            return data.getDigest();
        }
    }

    private static class BaikeTitleStyle extends BaikeHighlighterBase<SearchBaikeBean> {
        @Override
        public String getTitle(SearchBaikeBean data) {
            return data.getTitle();
        }
    }

    /**
     * The tag pair, color and highlighted flag do not depend on the data, so every item gets
     * identical highlight settings.
     */
    private static class BaikeHighlighterBase<T> extends BaseNewsItemProvider<T> {
        @Override
        public String getHighlightStartTag(T data) {
            return "<em>";
        }

        @Override
        public String getHighlightEndTag(T data) {
            return "</em>";
        }

        @Override
        public boolean isHighlighted(T data) {
            return true;
        }

        @Override
        public int getHighlightColorRes(T data) {
            return R.color.qv;
        }
    }

    @Override
    public void bindData(IListBean data) {
        super.bindData(data);

        // Other list bean types are skipped entirely, so the views keep whatever a previous bind
        // left in them.
        if (data instanceof SearchBaikeBean) {
            SearchBaikeBean bean = (SearchBaikeBean) data;
            MyTextView title = findCachedView(R.id.a5w);
            MyTextView digest = findCachedView(R.id.a5x);
            NTESImageView2 imgsrc = findCachedView(R.id.a5v);

            // A null or empty image source hides the image with GONE, collapsing its space instead
            // of leaving a blank area.
            if (!TextUtils.isEmpty(bean.getImgsrc())) {
                imgsrc.setVisibility(View.VISIBLE);
                imgsrc.loadImage(getGlideRequests(), bean.getImgsrc());
            } else {
                imgsrc.setVisibility(View.GONE);
            }
            // The plain text is set first, then bindHighlight receives the provider whose getTitle
            // returns this same field.
            title.setText(bean.getTitle());
            ThemeManager.getInstance().applyTextColor(title, R.color.oz);
            NewsItemViewBinder.bindHighlight(title, bean, titleStyle);

            // The digest follows the same pattern but with digestStyle, whose getTitle returns the
            // digest rather than the title.
            digest.setText(bean.getDigest());
            ThemeManager.getInstance().applyTextColor(digest, R.color.pm);
            NewsItemViewBinder.bindHighlight(digest, bean, digestStyle);
        }
    }
}
