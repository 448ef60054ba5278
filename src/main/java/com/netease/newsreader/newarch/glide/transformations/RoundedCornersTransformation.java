/*
 * Copies the source at the same size onto an ARGB_8888 bitmap from Glide's pool or a new one,
 * painting only a rounded rectangle inset by the margin.
 */
package com.netease.newsreader.newarch.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the image with the radius (in pixels), inside a transparent margin.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Which corners are rounded.
     */
    public enum CornerType {
        /**
         * The only value: transform rounds all four corners whatever the type.
         */
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The shader is neither shifted nor scaled, so each pixel keeps its place and the source's
        // margin strip is simply not drawn.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 200x100 source, margin 10 and radius 20 give the rectangle (10, 10) to (190,
        // 90) with corners of radius 20; the 10-pixel border is left undrawn.
        RectF bounds = new RectF(margin, margin, width - margin, height - margin);
        new Canvas(result).drawRoundRect(bounds, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Every parameter goes into the id, so Glide caches results with a different radius,
        // margin or type apart.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
