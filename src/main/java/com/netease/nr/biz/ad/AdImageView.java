package com.netease.nr.biz.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.view.NTESImageView2;

/**
 * 广告图片
 **/
public class AdImageView extends NTESImageView2 {

    private AdItemBean adInfo;

    private OnAdImageLoadListener listener;

    /**
     * Adapts the base image callback to the ad listener, reporting success only when a non-null
     * drawable arrived, and failure when the load failed; the start event is ignored.
     */
    private ImageCallback loadCallback = new ImageCallback() {

        @Override
        public void onLoadFinished(Drawable drawable) {
            // 图片下载完成
            if (listener != null) {
                listener.onImageLoaded(AdImageView.this, drawable != null);
            }
        }

        @Override
        public void onLoadStarted() {

        }

        @Override
        public void onLoadFailed() {
            if (listener != null) {
                listener.onImageLoaded(AdImageView.this, false);
            }
        }
    };

    public AdImageView(Context context) {
        this(context, null);
    }

    /**
     * Clears the placeholder image and background and passes -1 as night type so nothing is drawn
     * before the ad loads.
     */
    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPlaceholderSrc(0);
        setPlaceholderBgColor(0);
        setNightType(-1);
    }

    public interface OnAdImageLoadListener {

        void onImageLoaded(AdImageView view, boolean success);

    }

    /**
     * The load callback is attached on every call; passing null keeps the callback but drops the
     * notifications.
     */
    public void setOnAdImageLoadListener(OnAdImageLoadListener listener) {
        // 需要额外知道图片下载是否完成
        setOnLoadListener(loadCallback);
        this.listener = listener;
    }

    /**
     * Clears the image of an earlier ad so nothing shows until the new one loads.
     */
    public void resetImage() {
        setImageDrawable(null);
    }

    public AdItemBean getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdItemBean adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Loads through a Glide request bound to this view's context instead of the base class
     * default.
     */
    @Override
    public void loadImage(String url) {
        super.loadImage(GlideHelper.with(getContext()), url);
        Logger.info("AdImageView", "loadImage image: " + url);
    }
}
