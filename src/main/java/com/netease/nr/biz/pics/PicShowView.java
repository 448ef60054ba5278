/*
 * A PhotoView that hands its drawables to NTESImageView's recycling helpers. It switches to a
 * software layer for very large images and darkens itself in night mode. Detaching clears the
 * image rather than running PhotoView's detach.
 */
package com.netease.nr.biz.pics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.netease.util.cache.ntescache.bitmap.NTESImageView;
import com.netease.util.cache.ntescache.bitmap.RecyclingCallback;
import com.netease.util.theme.ThemeManager;

import uk.co.senab.photoview.PhotoView;

public class PicShowView extends PhotoView implements RecyclingCallback {

    public PicShowView(Context context) {
        super(context);
    }

    public PicShowView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PicShowView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void recycle() {
        // Runs PhotoView's own detach handling, which the override below replaces with clearing
        // the image.
        super.onDetachedFromWindow();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Sets the drawable directly through the parent, bypassing this class's layer choice and
        // recycling.
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        NTESImageView.clearImageView(this, this);
    }

    @Override
    public void setImageDrawable(Drawable dr) {
        // Layer types exist only from Honeycomb onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A side over 4096 px switches to software rendering: 1080x5000 goes software, while
            // 4096x4096 stays on the default layer.
            if (dr != null && (dr.getIntrinsicWidth() > 4096 || dr.getIntrinsicHeight() > 4096)) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            } else {
                setLayerType(LAYER_TYPE_NONE, null);
            }
        }
        NTESImageView.setDrawableAndRecycle(this, dr, this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isNightMode()) {
            // Alpha 125 of 255 lays roughly 49% black over the content after it is drawn.
            canvas.drawARGB(125, 0, 0, 0);
        }
    }

    private boolean isNightMode() {
        return ThemeManager.getInstance().isNightMode();
    }
}
