/*
 * Row for view type 16 and any unmapped type; after the shared text binding it loads one cover
 * image. The first picture is preferred, and clientcover1 is the fallback whenever that entry is
 * missing or empty, so pics ["", "b"] still falls back, because only index 0 is checked. When both
 * are empty, no image load is requested.
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.nt.topline.R;

public class PhotoSetSingleImageHolder extends PhotoSetBaseHolder {
    public PhotoSetSingleImageHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.bd);
    }

    @Override
    public void bindData(PhotoSetBean photoSetBean) {
        super.bindData(photoSetBean);
        if (photoSetBean != null) {
            String cover;
            if (photoSetBean.getPics() != null && photoSetBean.getPics().size() > 0) {
                cover = photoSetBean.getPics().get(0);
            } else {
                cover = null;
            }
            if (TextUtils.isEmpty(cover)) {
                cover = photoSetBean.getClientcover1();
            }
            if (!TextUtils.isEmpty(cover)) {
                ((RatioByWidthImageView) findCachedView(R.id.hc)).loadImage(getGlideRequests(), cover);
            }
        }
    }
}
