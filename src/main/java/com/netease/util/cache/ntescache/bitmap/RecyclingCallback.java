package com.netease.util.cache.ntescache.bitmap;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 * 图片设置与回收的回调
 * </pre>
 */
public interface RecyclingCallback {
    /**
     * 设置图片
     *
     * @param d
     *        待设置的图片
     */
    void setDrawable(Drawable d);

    /**
     * 清理view组件
     */
    void recycle();
}
