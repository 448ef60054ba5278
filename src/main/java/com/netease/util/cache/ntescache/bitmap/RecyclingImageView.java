/*
 * An ImageView whose drawable changes all go through setDrawableAndRecycle. That method marks
 * RecyclingBitmapDrawables in the new drawable as in use and those in the old one as released,
 * searching layered drawables recursively. The view is its own RecyclingCallback, and those
 * callbacks call ImageView's methods directly so the static helpers do not loop back into the
 * overrides. On detach it clears its drawable so the released bitmaps can be recycled.
 */
package com.netease.util.cache.ntescache.bitmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <pre>
 * 扩展的ImageView组件,可用来显示需要内存回收功能的图片
 * </pre>
 * <pre>
 * 使用方法如下:
 * recycleImageView.setImageDrawable(drawable);
 * </pre>
 */
public class RecyclingImageView extends ImageView implements RecyclingCallback {

    /**
     * When true, detaching first sets a null drawable, releasing the current bitmaps, and only
     * then runs the framework detach.
     */
    private boolean recycleOnDetach = true;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 根据是否在使用改变recycling flag
     *
     * @param d 待处理的图片
     * @param isInUse 正在使用与否
     */
    private static void setRecyclingFlag(Drawable d, boolean isInUse) {
        // Null and any other drawable types match neither branch and are ignored.
        if (d instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) d).setInUse(isInUse);
        } else if (d instanceof LayerDrawable) {
            // recursively update layers
            LayerDrawable layerDrawable = (LayerDrawable) d;
            int layerCount = layerDrawable.getNumberOfLayers();
            for (int j = 0; j < layerCount; j++) {
                setRecyclingFlag(layerDrawable.getDrawable(j), isInUse);
            }
        }
    }

    /**
     * 将新图片绑定到View并释放原有的图片
     *
     * @param view
     *        the view
     * @param newDrawable
     *        the new drawable
     * @param callback
     *        the callback
     */
    public static void setDrawableAndRecycle(ImageView view, Drawable newDrawable, RecyclingCallback callback) {
        if (view != null) {
            final Drawable oldDrawable = view.getDrawable();
            if (callback != null) {
                // The new drawable is shown before any counts change.
                callback.setDrawable(newDrawable);
            }
            // The new drawable is marked before the old one is released. If the same drawable is
            // set again, its count goes from 1 to 2 and back to 1, so it never reaches zero and is
            // not recycled while shown.
            setRecyclingFlag(newDrawable, true);
            setRecyclingFlag(oldDrawable, false);
        }
    }

    /**
     * 清除view旧的图片.如果有回调,则调用回调的recycle()
     *
     * @param view
     *        the view
     * @param callback
     *        the callback
     */
    public static void clearImageView(ImageView view, RecyclingCallback callback) {
        if (view != null) {
            setDrawableAndRecycle(view, null, callback);
            if (callback != null) {
                callback.recycle();
            }
        }
    }

    @Override
    public void recycle() {
        // This calls ImageView's detach directly, because the override here would otherwise call
        // clearImageView again.
        super.onDetachedFromWindow();
    }

    @Override
    public void setDrawable(Drawable d) {
        // This goes to ImageView directly and avoids this class's setImageDrawable override, which
        // calls this method.
        super.setImageDrawable(d);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recycleOnDetach) {
            clearImageView(this, this);
        } else {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // NTESImageView's override also ends up here through its call to super.
        setDrawableAndRecycle(this, drawable, this);
    }
}
