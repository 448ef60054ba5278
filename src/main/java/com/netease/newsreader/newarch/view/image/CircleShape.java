/*
 * Circular variant of ClipShape. The clip path and the background are a circle centred in the view
 * whose radius is half the padded content width. The overlay is a circle of half the full width,
 * and Glide loads get a circle-crop transformation.
 */
package com.netease.newsreader.newarch.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.view.View;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.netease.newsreader.newarch.glide.transformations.CircleCropTransformation;
import com.netease.newsreader.newarch.view.NTESImageView2;

public class CircleShape extends ClipShape {
    private Path path = new Path();

    public CircleShape(NTESImageView2 view) {
        super(view);
        // Switches the view to software rendering before any path clipping is drawn through it.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public Path getClipPath() {
        // The Path is reused, and reset drops the previous circle so a resize leaves no stale
        // shape.
        path.reset();
        path.addCircle(getView().getWidth() / 2.0f, getView().getHeight() / 2.0f,
            radius(), Path.Direction.CCW);
        return path;
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas, int color) {
        if (color != Color.TRANSPARENT) {
            getPaint().setColor(color);
            canvas.drawCircle(getView().getWidth() / 2.0f, getView().getHeight() / 2.0f,
                radius(), getPaint());
        }
    }

    private float radius() {
        // Only width is used, so in a non-square view the circle is sized by width; for example,
        // width 100 with padding 10 on each side gives radius 40.
        return (getView().getWidth() - getView().getPaddingLeft() - getView().getPaddingRight()) / 2f;
    }

    @Override
    public void drawOverlay(@NonNull Canvas canvas, int color) {
        if (color != Color.TRANSPARENT) {
            getPaint().setColor(color);
            canvas.drawCircle(getView().getWidth() / 2f, getView().getHeight() / 2f, getView().getWidth() / 2f, getPaint());
        }
    }

    @Override
    public void applyTransformations(Context context, @NonNull DrawableRequestBuilder requestBuilder) {
        requestBuilder.bitmapTransform(new Transformation[]{
            new CircleCropTransformation(context)
        });
    }
}
