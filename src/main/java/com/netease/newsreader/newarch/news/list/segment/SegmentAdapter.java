/*
 * Chooses and builds the row holders for the segment news list. getDataViewType looks at each
 * item's media and picks a numeric view type. newHolder forwards that type to
 * createNewsViewHolder, which maps it to one of four holder classes. Every holder gets the same
 * DigestFormatter, whose title accessor returns an item's digest instead of its title.
 */
package com.netease.newsreader.newarch.news.list.segment;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemDataAccessor;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentHolder;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentImgHolder;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentMultiImgHolder;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentVideoHolder;

public class SegmentAdapter extends NewsListAdapter<Void>
{
    /**
     * One instance is shared by every holder this adapter creates, and it keeps no per-item state.
     */
    private DigestFormatter digestFormatter = new DigestFormatter();

    @Override
    public BaseHolder newHolder(GlideRequestManager glide, ViewGroup parent, int tt)
    {
        return createNewsViewHolder(glide, parent, tt);
    }

    public SegmentAdapter(GlideRequestManager manager)
    {
        super(manager);
    }

    @Override
    protected boolean isHistoryMode()
    {
        return false;
    }

    @Override
    public int getDataViewType(int position)
    {
        IListBean bean = getItem(position);
        // Default type, kept for rows that are not NewsItemBean and for items with no video, no
        // image set and no single image.
        int type = 501;
        if (bean instanceof NewsItemBean)
        {
            NewsItemBean newsItem = (NewsItemBean) bean;
            // The checks run in priority order: video info beats an image set, and an image set
            // beats a single image. So an item that has both video and images gets 504.
            if (newsItem.getVideoinfo() != null)
            {
                type = 504;
            } else
            {
                if (!TextUtils.isEmpty(newsItem.getImgsetUrls()))
                {
                    type = 503;
                } else
                {
                    if (!TextUtils.isEmpty(newsItem.getImgsrc()))
                    {
                        type = 502;
                    }
                }
            }
        }
        return type;
    }

    @Override
    public BaseItemHolder<NewsItemBean> createNewsViewHolder(GlideRequestManager glide, ViewGroup parent, int tt)
    {
        BaseItemHolder<NewsItemBean> holder;
        switch (tt)
        {
            case 501:
                holder = new SegmentHolder(glide, parent, digestFormatter);
                break;
            case 502:
                holder = new SegmentImgHolder(glide, parent, digestFormatter);
                break;
            case 503:
                holder = new SegmentMultiImgHolder(glide, parent, digestFormatter);
                break;
            case 504:
                holder = new SegmentVideoHolder(glide, parent, digestFormatter);
                break;
            // An unknown type gets the same plain holder as 501.
            default:
                holder = new SegmentHolder(glide, parent, digestFormatter);
        }
        return holder;
    }

    /**
     * Holders use this as their data accessor, so whatever they show as the title comes from
     * getDigest.
     */
    public static class DigestFormatter extends NewsItemDataAccessor
    {
        public String formatItem(Object object)
        {
            // The cast is unchecked, so any argument that is not a NewsItemBean throws
            // ClassCastException.
            return getTitle((NewsItemBean) object);
        }

        @Override
        public String getTitle(NewsItemBean bean)
        {
            return bean.getDigest();
        }
    }
}
