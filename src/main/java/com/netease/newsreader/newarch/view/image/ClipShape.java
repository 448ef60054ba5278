/*
 * Base shape for NTESImageView2 that draws a background colour and a centred, down-scaled
 * drawable, optionally clipped to a path. draw is final and asks getClipPath for the clip. The
 * base returns null, so nothing is clipped, while subclasses supply a path and override
 * drawBackground, drawOverlay and applyTransformations for Glide. The shared Paint is antialiased
 * and is handed to subclasses through getPaint.
 */
package com.netease.newsreader.newarch.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.DrawableRequestBuilder;
import com.netease.newsreader.newarch.view.NTESImageView2;

public class ClipShape {
    private NTESImageView2 view;
    private Paint paint;

    public ClipShape(@NonNull NTESImageView2 view) {
        this.view = view;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @NonNull
    protected Paint getPaint() {
        return paint;
    }

    protected NTESImageView2 getView() {
        return view;
    }

    public void applyTransformations(Context context, @NonNull DrawableRequestBuilder requestBuilder) {}

    public Path getClipPath() {
        return null;
    }

    private boolean isValidPath(Path path) {
        return path != null && !path.isEmpty();
    }

    /**
     * Save and restore happen only when a clip is applied, which keeps them paired; a null or
     * empty path draws unclipped.
     */
    public final void draw(@NonNull Canvas canvas, int bgColor, Drawable scalableImg) {
        Path clipPath = getClipPath();
        boolean pathIsValid = isValidPath(clipPath);
        if (pathIsValid) {
            canvas.save();
            canvas.clipPath(clipPath);
        }
        // The base fill runs here rather than drawBackground, so subclass overrides of
        // drawBackground don't affect this method.
        fillColor(canvas, bgColor);
        drawCenteredImage(canvas, scalableImg);
        if (pathIsValid) {
            canvas.restore();
        }
    }

    public void drawBackground(@NonNull Canvas canvas, int color) {
        fillColor(canvas, color);
    }

    public void drawOverlay(@NonNull Canvas canvas, int color) {
        fillColor(canvas, color);
    }

    private void fillColor(@NonNull Canvas canvas, int color) {
        if (color != Color.TRANSPARENT) {
            canvas.drawColor(color);
        }
    }

    /**
     * Scales down only, never up. Example: content 200×100 and image 400×100 give a width scale of
     * 0.5 and a height scale of 1, so the result is 0.5. A non-positive size leaves that axis at
     * 1.
     */
    private float computeScale(int imageWidth, int imageHeight) {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float widthScale = 1f, heightScale = 1f;
        if (imageWidth > 0 && width > 0 && imageWidth > width) {
            widthScale = ((float) width) / imageWidth;
        }
        if (imageHeight > 0 && height > 0 && imageHeight > height) {
            heightScale = ((float) height) / imageHeight;
        }
        float scale = Math.min(widthScale, heightScale);
        return scale;
    }

    private void drawCenteredImage(Canvas canvas, Drawable drawable) {
        if (drawable != null) {
            canvas.save();
            float scale = computeScale(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            if (scale < 1.0f) {
                // Centring uses the full view size, not the padded area.
                canvas.translate((view.getWidth() - drawable.getIntrinsicWidth() * scale) / 2.0f,
                    (view.getHeight() - drawable.getIntrinsicHeight() * scale) / 2.0f);
                canvas.scale(scale, scale);
            } else {
                canvas.translate((view.getWidth() - drawable.getIntrinsicWidth()) / 2.0f,
                    (view.getHeight() - drawable.getIntrinsicHeight()) / 2.0f);
            }
            // Bounds are set at intrinsic size at the origin, because the translate and scale
            // above place and size the image.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
