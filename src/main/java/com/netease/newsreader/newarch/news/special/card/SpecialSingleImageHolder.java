/*
 * Shows one image for a special-topic bean and hides the whole row when the bean has no image
 * source.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

public class SpecialSingleImageHolder extends BaseItemHolder<SpecialCommonBean> {
    public SpecialSingleImageHolder(GlideRequestManager glideManager, ViewGroup parent) {
        super(glideManager, parent, R.layout.bk);
    }

    @Override
    public void bindData(SpecialCommonBean data) {
        super.bindData(data);
        itemView.setEnabled(false);

        String image = data.getImgsrc();

        if(!TextUtils.isEmpty(image)){

            itemView.setVisibility(View.VISIBLE);

            NTESImageView2 imageView = findCachedView(R.id.ch);
            if (imageView != null) {
                // The image view is looked up only when there is an image to load. If the layout
                // lacks that view, the row stays visible but empty.
                imageView.loadImage(getGlideRequests(),image);
            }

        }else {
            itemView.setVisibility(View.GONE);
        }

    }
}
