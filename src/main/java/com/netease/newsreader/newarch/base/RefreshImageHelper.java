/*
 * Loads an image into the pull-to-refresh list's header indicator, shrinks the indicator once the
 * image arrives, and resets the header on release. After release the helper holds no list, so
 * later loads and callbacks do nothing.
 */
package com.netease.newsreader.newarch.base;

import android.graphics.drawable.Drawable;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.PullRefreshRecyclerView;

/**
 * 图片下拉刷新相关属性资源释放工具类，当图片加载完成时，会控制下拉刷新图标显示，并能在恰当时机释放资源
 */

public class RefreshImageHelper {
    private PullRefreshRecyclerView recyclerView;
    private NTESImageView2.ImageCallback imageCallback;

    public RefreshImageHelper(PullRefreshRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void loadImage(GlideRequestManager requestManager, String url) {
        if (recyclerView != null) {
            // The indicator is restored to full size before each load so a previous shrink does
            // not carry over.
            recyclerView.setIndicatorViewScale(1f);
            recyclerView.loadImage(requestManager, url, getImageCallback());
        }
    }

    private NTESImageView2.ImageCallback getImageCallback(){
        // The callback is created once and reused for every load.
        if(imageCallback == null){
            imageCallback = new NTESImageView2.ImageCallback() {
                @Override
                public void onLoadStarted() {

                }

                @Override
                public void onLoadFinished(Drawable drawable) {
                    // Only a non-null drawable shrinks the indicator to 0.7; the null check on
                    // recyclerView turns callbacks arriving after release into no-ops.
                    if (drawable != null && recyclerView != null) {
                        recyclerView.setIndicatorViewScale(0.7f);
                    }
                }

                @Override
                public void onLoadFailed() {

                }
            };
        }
        return imageCallback;
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.resetHeaderState();
            // Dropping the reference makes later loadImage calls skip work.
            recyclerView = null;
        }
    }
}
