/*
 * Three-image row for view type 17. It binds the shared texts through PhotoSetBaseHolder, then
 * hands the first three picture URLs to OneBigTwoSmallPicsView, passing null for missing slots, so
 * two pictures give (p0, p1, null). A null or empty picture list loads nothing.
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.OneBigTwoSmallPicsView;
import com.nt.topline.R;

public class PhotoSetOneBigTwoSmallHolder extends PhotoSetBaseHolder {
    public PhotoSetOneBigTwoSmallHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.bb);
    }

    @Override
    public void bindData(PhotoSetBean photoSetBean) {
        super.bindData(photoSetBean);
        if (photoSetBean != null && photoSetBean.getPics() != null && !photoSetBean.getPics().isEmpty()) {
            int size = photoSetBean.getPics().size();
            ((OneBigTwoSmallPicsView) findCachedView(R.id.hc)).loadImages(getGlideRequests(),
                    size > 0 ? photoSetBean.getPics().get(0) : null,
                    size > 1 ? photoSetBean.getPics().get(1) : null,
                    size > 2 ? photoSetBean.getPics().get(2) : null);

        }
    }
}
