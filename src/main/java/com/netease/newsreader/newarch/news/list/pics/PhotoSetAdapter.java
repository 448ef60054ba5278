/*
 * Builds the photo-set list rows. getDataViewType picks a view type from the position,
 * createItemHolder maps that type to one of three holders, and bindItem tags each bound row with
 * an ExposureRecord that NewarchPhotoSetFragment reads when reporting a click.
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.nt.topline.R;

public class PhotoSetAdapter extends HeaderOnlyAdapter<PhotoSetBean, Void> {
    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return createItemHolder(requestManager, parent, viewType);
    }

    public PhotoSetAdapter(GlideRequestManager glideRequests) {
        super(glideRequests);
    }

    public BaseItemHolder createItemHolder(GlideRequestManager glideRequests, ViewGroup parent, int viewType) {
        switch (viewType) {
            // Types 17 and 18 come from getDataViewType; 16 and any other value fall through to
            // the single-image holder.
            case 17:
                return new PhotoSetOneBigTwoSmallHolder(glideRequests, parent);
            case 18:
                return new PhotoSetTwoSmallOneBigHolder(glideRequests, parent);
            default:
                return new PhotoSetSingleImageHolder(glideRequests, parent);
        }
    }

    @Override
    public int getDataViewType(int relPosition) {
        // Positions cycle in fours: 0→16, 1→17, 2→16, 3→18, then 4→16 again, so single-image rows
        // alternate with the two three-image layouts.
        if (relPosition % 4 == 1) {
            return 17;
        } else if (relPosition % 4 == 3) {
            return 18;
        } else {
            return 16;
        }
    }

    @Override
    protected void bindItem(BaseHolder<PhotoSetBean> holder, int position) {
        super.bindItem(holder, position);
        bindRefreshTag(holder, position);
    }

    private void bindRefreshTag(BaseHolder holder, int position) {
        // Checks that the position is inside the data range before getItem. The record holds the
        // bean's refresh id, its set id, the type string "photo" and the position.
        if (holder != null && holder.getItemView() != null && position >= 0 && position < getDataCount()) {
            PhotoSetBean photoSetBean = getItem(position);
            if (photoSetBean != null) {
                holder.getItemView().setTag(R.id.ee, new ExposureRecord(photoSetBean.getRefreshId(), photoSetBean.getSetid(), "photo", position, ""));
            }
        }

    }
}
