/*
 * Three-image row for view type 18. It binds the shared texts through PhotoSetBaseHolder, then
 * passes up to three picture URLs in list order to TwoSmallOneBigPicsView, filling absent slots
 * with null. A null or empty picture list skips the image load entirely.
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.TwoSmallOneBigPicsView;
import com.nt.topline.R;

public class PhotoSetTwoSmallOneBigHolder extends PhotoSetBaseHolder{

    public PhotoSetTwoSmallOneBigHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.bc);
    }

    @Override
    public void bindData(PhotoSetBean photoSetBean) {
        super.bindData(photoSetBean);
        if (photoSetBean != null && photoSetBean.getPics() != null && !photoSetBean.getPics().isEmpty()) {
            int size = photoSetBean.getPics().size();
            ((TwoSmallOneBigPicsView)findCachedView(R.id.hc)).loadImages(getGlideRequests(),
                    size > 0 ? photoSetBean.getPics().get(0) : null,
                    size > 1 ? photoSetBean.getPics().get(1) : null,
                    size > 2 ? photoSetBean.getPics().get(2) : null);
        }
    }
}
