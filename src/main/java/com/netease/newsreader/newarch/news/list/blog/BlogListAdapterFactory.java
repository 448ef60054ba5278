/*
 * News list adapter for blog lists. Each position gets view type 15 unless its item is an
 * AdItemBean, whose type comes from BaseNewsListAdModel, and createNewsViewHolder turns that type
 * into a holder. Ad holders share one AdItemInfoProvider and article holders share one
 * NewsItemDataAccessor, both created once per adapter. The article layout depends on whether the
 * channel is an Rpic channel.
 */
package com.netease.newsreader.newarch.news.list.blog;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.AdActionHolder;
import com.netease.newsreader.newarch.base.holder.AdItemHolder;
import com.netease.newsreader.newarch.base.holder.AdVideoHolder;
import com.netease.newsreader.newarch.base.holder.ArticleTagsHolder;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.base.holder.ImageAdHolder;
import com.netease.newsreader.newarch.base.holder.ThreePicsAdHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListAdModel;
import com.netease.newsreader.newarch.news.list.base.NewsItemDataAccessor;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.nt.topline.R;

public class BlogListAdapterFactory<HD> extends NewsListAdapter<HD> {

    /**
     * Shared by every article-tags holder this adapter creates.
     */
    private ItemDataProvider itemViewFactory = new NewsItemDataAccessor();
    private BaseNewsListAdModel.AdItemInfoProvider sharedHelper = new BaseNewsListAdModel.AdItemInfoProvider();

    public BlogListAdapterFactory(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        // Every holder, ad or article, is built by createNewsViewHolder.
        return createNewsViewHolder(requestManager, parent, viewType);
    }

    @Override
    public int getDataViewType(int position) {
        IListBean item = getItem(position);
        // 15 is the type that createNewsViewHolder maps to ArticleTagsHolder; every non-ad item, a
        // null one included, gets it.
        int reType = 15;
        if (item instanceof AdItemBean) {
            reType = BaseNewsListAdModel.getAdViewType((AdItemBean)item);
        }
        return reType;
    }

    @Override
    public BaseItemHolder createNewsViewHolder(GlideRequestManager xrm, ViewGroup viewGroup, int viewType) {
        BaseItemHolder viewHolder;
        // Types 8 to 12 map to the five ad holders. Type 15 and any unknown type both fall back to
        // ArticleTagsHolder, so an ad type without a case is shown with the article holder.
        switch (viewType) {
            case 8:
                // Only the plain ad holder takes a layout resource, from getAdLayoutRes.
                viewHolder = new AdItemHolder(xrm, viewGroup, getAdLayoutRes(), sharedHelper);
                break;
            case 9:
                viewHolder = new AdActionHolder(xrm, viewGroup, sharedHelper);
                break;
            case 10:
                viewHolder = new ThreePicsAdHolder(xrm, viewGroup, sharedHelper);
                break;
            case 11:
                viewHolder = new AdVideoHolder(xrm, viewGroup, sharedHelper);
                break;
            case 12:
                viewHolder = new ImageAdHolder(xrm, viewGroup, sharedHelper);
                break;
            case 15:
                viewHolder = new ArticleTagsHolder(xrm, viewGroup, getNewsLayoutRes(), itemViewFactory);
                break;
            default:
                viewHolder = new ArticleTagsHolder(xrm, viewGroup, getNewsLayoutRes(), itemViewFactory);
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getNewsLayoutRes() {
        // Checked each time an article holder is created, so holders made after the channel
        // setting changes use the other layout.
        return NewsListHelper.isRpicChannel() ? R.layout.az : R.layout.ay;
    }

}
