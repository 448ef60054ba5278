/*
 * Blurs a bitmap for Glide by averaging every pixel with its neighbours within the radius, each
 * ARGB channel on its own. transform copies the pixels into an int array and runs a row pass into
 * a second array. A column pass then writes back into the first array, and the pixels go into a
 * pooled or new ARGB_8888 bitmap of the same size; outWidth and outHeight are ignored. getId puts
 * the radius into the cache key, so blurs of different radii are cached apart.
 */
package com.netease.mint.platform.fresco;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 模糊：按半径做横竖两遍盒式模糊
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        // A radius of zero or less becomes 1, so each window spans at least three pixels in the
        // middle of a line.
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        blur(pixels, temp, width, height, true);
        // The second pass reads temp and writes back into pixels, so the finished image ends in
        // pixels without a third array.
        blur(temp, pixels, width, height, false);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One box blur pass along rows (horizontal) or columns. */
    private void blur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only real pixels. For example,
                // with radius 2 at i = 0, k runs 0..2, n is 3 and each sum is divided by 3, not 5;
                // n is never zero.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps the alpha byte from being sign-extended when the
                    // top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
