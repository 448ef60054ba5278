/*
 * Gives all three photo-set row layouts their shared binding. It fills the title, reply count and
 * image count texts from a PhotoSetBean, then reapplies theme text colors, the image-count
 * background and icon, and the card background. Subclasses pick the layout in their constructor
 * and call this bindData before loading their own images.
 */
package com.netease.newsreader.newarch.news.list.pics;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class PhotoSetBaseHolder extends BaseItemHolder<PhotoSetBean> {
    public PhotoSetBaseHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int itemLayout) {
        super(glideRequests, parent, itemLayout);
    }

    @Override
    public void bindData(PhotoSetBean photoSetBean) {
        // A null bean leaves the view untouched, and the base bindData is skipped as well.
        if (photoSetBean != null) {
            super.bindData(photoSetBean);
            ((TextView) findCachedView(R.id.a5d)).setText(photoSetBean.getSetname());
            String replynum = photoSetBean.getReplynum();
            // A missing or "0" reply count clears the field, so the view never keeps a count from
            // an earlier bind; "12" is formatted through R.string.nc, while "0" leaves the field
            // empty.
            if (!TextUtils.isEmpty(replynum) && !replynum.equals("0")) {
                ((TextView) findCachedView(R.id.w1)).setText(getContext().getString(R.string.nc, replynum));
            } else {
                ((TextView) findCachedView(R.id.w1)).setText("");
            }
            ((TextView) findCachedView(R.id.a5e)).setText(getContext().getString(R.string.sc, photoSetBean.getImgsum()));
            // Theme colors are reapplied on every bind, so the row matches the current theme each
            // time it is filled.
            applyColors();
        }
    }

    private void applyColors() {
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.a5d), R.color.oh);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.w1), R.color.of);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.a5e), R.drawable.a1h);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.a5e), R.color.og);
        ThemeManager.getInstance().applyCompoundDrawables((TextView) findCachedView(R.id.a5e), R.drawable.a1i, 0, 0, 0);
        NewsItemViewBinder.applyCardBackground((CardView) findCachedView(R.id.hb));
    }
}
