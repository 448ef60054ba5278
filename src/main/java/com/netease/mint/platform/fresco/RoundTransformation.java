/*
 * Crops a bitmap to a centred circle for Glide and can draw a ring along its edge. transform cuts
 * the central square of side min(width, height) and paints it through a clamping BitmapShader as a
 * filled circle on a pooled or new ARGB_8888 bitmap. It then strokes the border if one was given.
 * The result is always that square's size, whatever outWidth and outHeight ask for. getId includes
 * the border width in pixels and the colour, so each variant is cached apart.
 */
package com.netease.mint.platform.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形裁剪，可带一圈边框
 */
public class RoundTransformation extends BitmapTransformation {
    private final float borderWidth;
    private final int borderColor;

    public RoundTransformation(Context context) {
        this(context, 0, 0);
    }

    /** borderWidth in dp. */
    public RoundTransformation(Context context, float borderWidth, int borderColor) {
        super(context);
        // Converts dp to pixels once; for example 2 dp at density 3 gives a 6 px stroke.
        this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Offsets centre the square; for example 300x200 gives size 200, x = 50, y = 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the whole ring inside the bitmap. For example, with size 200 and a 6 px border
            // the path radius is 97 and the ring spans 94..100.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundTransformation(borderWidth=" + borderWidth + ", borderColor=" + borderColor + ")";
    }
}
