/*
 * Shows a segment item with several images, on top of the shared SegmentHolder binding, by
 * splitting the item's comma-separated image URLs into entries for a MultiImageLayout. A tap on
 * any image goes to the pager as event 1032 with the layout's click data. The layout is hidden
 * when no usable URL remains.
 */
package com.netease.newsreader.newarch.news.list.segment.holder;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.news.list.segment.NewsSegmentUtils;
import com.netease.newsreader.newarch.news.list.segment.bean.ImageData;
import com.netease.newsreader.newarch.news.list.segment.view.MultiImageLayout;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentMultiImgHolder extends SegmentHolder {

    public SegmentMultiImgHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<NewsItemBean> provider) {
        super(glideRequestManager, parent, provider);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.j3;
    }

    @Override
    public void bindData(NewsItemBean data) {
        super.bindData(data);
        if (data == null) {
            return;
        }

        MultiImageLayout imageLayout = (MultiImageLayout) findCachedView(R.id.aao);
        imageLayout.setOnItemClickListener(new MultiImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(MultiImageLayout.ItemClickData data) {
                getPrimaryPager().onItemBindWithData(SegmentMultiImgHolder.this, data, 1032);
            }
        });

        String multiImgUrls = data.getImgsetUrls();
        // A null or empty string gives a null array, which buildImageList turns into null and
        // bindImages into a hidden layout.
        String[] imageUrlArray = TextUtils.isEmpty(multiImgUrls) ? null : multiImgUrls.split(",");
        bindImages(imageUrlArray, imageLayout);
    }

    private void bindImages(String[] array, MultiImageLayout multiImageLayout) {
        List<ImageData> imageDataList = buildImageList(array);
        // Hidden when the list is null or empty, and images are only set when there is at least
        // one.
        LiveViewUtils.setGone(multiImageLayout, !LiveValueUtils.hasItems(imageDataList));
        if (LiveValueUtils.hasItems(imageDataList)) {
            multiImageLayout.setImages(getGlideRequests(), imageDataList);
        }
    }

    private List<ImageData> buildImageList(String[] array) {
        if (!LiveValueUtils.hasElements(array)) {
            return null;
        }

        List<ImageData> list = new ArrayList<>();
        // Empty entries are skipped and GIF URLs get a "GIF" tip; e.g. "a.jpg,,b.gif" yields two
        // entries with the second tipped, and since split drops trailing empties, "a,b," also
        // gives two.
        for (String url : array) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            ImageData imageData = new ImageData();
            imageData.setUrl(url);
            if(NewsSegmentUtils.isGifUrl(url)){
                imageData.setTips("GIF");
            }
            list.add(imageData);
        }

        return list;
    }

    @Override
    protected int getMaxLines() {
        // Four digest lines instead of the base seven.
        return 4;
    }
}
