/*
 * Rounded-rectangle variant of ClipShape that uses the view's getRoundRectRadius. The clip path
 * and background cover the padded content area, the overlay covers the whole view, and Glide loads
 * get a rounded-corners transformation. The Path and both RectFs are fields recomputed on each
 * call, so drawing allocates nothing; cornerType only feeds the Glide transformation.
 */
package com.netease.newsreader.newarch.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.netease.newsreader.newarch.glide.transformations.RoundedCornersTransformation;
import com.netease.newsreader.newarch.view.NTESImageView2;

public class RoundedRectShape extends ClipShape {
    private Path path = new Path();
    private RectF bounds = new RectF();
    private RectF fullBounds = new RectF();
    private RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;

    public RoundedRectShape(NTESImageView2 view) {
        super(view);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Affects only transformations applied after this call; the clip path and background keep all
     * four corners rounded.
     */
    public void setCornerType(RoundedCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
    }

    @Override
    public Path getClipPath() {
        // Takes the bounds inside the padding; for example, a 120×80 view with padding 10 on each
        // side gives the rect (10,10)-(110,70).
        fillBounds(bounds, getView());
        path.reset();
        path.addRoundRect(bounds, getView().getRoundRectRadius(), getView().getRoundRectRadius(), Path.Direction.CCW);
        return path;
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas, int color) {
        if (color != Color.TRANSPARENT) {
            getPaint().setColor(color);
            fillBounds(bounds, getView());
            canvas.drawRoundRect(bounds, getView().getRoundRectRadius(), getView().getRoundRectRadius(), getPaint());
        }
    }

    /**
     * Writes into and returns the given rect, so callers reuse the bounds field instead of
     * allocating.
     */
    private RectF fillBounds(@NonNull RectF bounds, @NonNull ImageView view) {
        bounds.set(view.getPaddingLeft(), view.getPaddingTop(), view.getWidth() - view.getPaddingRight(), view.getHeight()
            - view.getPaddingBottom());
        return bounds;
    }

    @Override
    public void drawOverlay(@NonNull Canvas canvas, int color) {
        if(color != Color.TRANSPARENT) {
            getPaint().setColor(color);
            // Uses the full view bounds, ignoring padding, unlike the background.
            fullBounds.set(0f, 0f, getView().getWidth(), getView().getHeight());
            canvas.drawRoundRect(fullBounds, getView().getRoundRectRadius(), getView().getRoundRectRadius(), getPaint());
        }
    }

    @Override
    public void applyTransformations(Context context, @NonNull DrawableRequestBuilder requestBuilder) {
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context, getView().getRoundRectRadius(), 0, cornerType);
        ImageView.ScaleType scaleType = getView().getScaleType();
        // CENTER_CROP and FIT_CENTER get the matching scale step placed before rounding, so
        // corners are cut from the already-scaled bitmap; other scale types get rounding alone.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            requestBuilder.bitmapTransform(new Transformation[]{
                new CenterCrop(context),
                transformation
            });
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            requestBuilder.bitmapTransform(new Transformation[]{
                new FitCenter(context),
                transformation
            });
        } else {
            requestBuilder.bitmapTransform(new Transformation[]{transformation});
        }
    }
}
