/*
 * Binds an advertisement row in the live list from an AdItemBean. bindData fills the title, image,
 * tag and source views in turn, then hides the title and the fh and fg views together when the
 * title has no text. It reports the impression through AdHelper and logs the ad id. reportShow is
 * called on every bindData, so each rebind of a recycled row calls it again. Each bind step looks
 * its view up by id and skips its work when the view is absent.
 */
package com.netease.newsreader.newarch.news.list.live.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveAdHolder extends BaseItemHolder<AdItemBean> {
    public LiveAdHolder(GlideRequestManager glideManager, ViewGroup parent, int layoutId) {
        super(glideManager, parent, layoutId);
    }

    @Override
    public void bindData(AdItemBean data) {
        super.bindData(data);
        bindTitle(data);
        bindImage(data);
        bindTag(data);
        bindSource(data);
        // One flag derived from the title drives all three views, so an ad without title text
        // hides the title view and the fh and fg views at once.
        boolean gone = !LiveValueUtils.hasText(data.getTitle());
        LiveViewUtils.setGone(findCachedView(R.id.cl), gone);
        LiveViewUtils.setGone(findCachedView(R.id.fh), gone);
        LiveViewUtils.setGone(findCachedView(R.id.fg), gone);
        AdHelper.reportShow(data);
        Logger.debug("LiveItemADHolder", "Live AdShow:" + (data != null ? data.getAdId() : ""));
    }

    private void bindTitle(AdItemBean adItemBean) {
        TextView title = findCachedView(R.id.cl);
        if (title != null) {
            String text = adItemBean.getTitle();
            // A null title becomes empty text, so a reused row does not keep the previous ad's
            // title.
            if (text == null) {
                text = "";
            }
            ThemeManager.getInstance().applyTextColor(title, R.color.hl);
            title.setText(text);
        }
    }

    private void bindImage(AdItemBean adItemBean) {
        NTESImageView2 imageView = findCachedView(R.id.ch);
        if (imageView != null) {
            String url = adItemBean.getImgUrl();
            // An empty URL skips loading, so the view keeps whatever image it last showed.
            if (!TextUtils.isEmpty(url)) {
                imageView.loadImage(getGlideRequests(), url);
            }
        }

    }

    private void bindTag(AdItemBean adItemBean) {
        TextView tag = findCachedView(R.id.fi);
        if (tag != null) {
            ThemeManager.getInstance().applyTextColor(tag, R.color.a7);
            ThemeManager.getInstance().applyBackground(tag, R.drawable.xl);
            String text = adItemBean.getTag();
            // When the ad has no tag, a default string resource is shown instead.
            if (TextUtils.isEmpty(text)) {
                tag.setText(R.string.ne);
            } else {
                tag.setText(text);
            }
        }
    }

    private void bindSource(AdItemBean adItemBean) {
        TextView source = findCachedView(R.id.fj);
        if (source != null) {
            ThemeManager.getInstance().applyTextColor(source, R.color.h1);
            String text = adItemBean.getSource();
            // Both branches set visibility and text explicitly, because a reused view may still
            // carry the other state from an earlier ad.
            if (TextUtils.isEmpty(text)) {
                source.setVisibility(View.GONE);
                source.setText("");
            } else {
                source.setVisibility(View.VISIBLE);
                source.setText(text);
            }
        }

    }


}
