/*
 * ImageView that loads URLs or drawable resources and draws decoration around the image. The URL
 * path goes through Glide and updates imageLoaded only for answers that match the latest url. draw
 * then decides what to paint from that flag. Before a load it paints the shape's placeholder;
 * after a load it can add the night overlay. The current ClipShape clips the image, and an
 * optional border is drawn last on top. Setters that change appearance invalidate at once. noAnima
 * and useOriginSize take effect only on the next loadImage.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.image.CircleShape;
import com.netease.newsreader.newarch.view.image.ClipShape;
import com.netease.newsreader.newarch.view.image.RoundedRectShape;
import com.netease.util.theme.ThemeManager;

/**
 * Image view that loads a URL through Glide. Until an image has loaded it draws a placeholder
 * (a background colour and a centred icon) inside its shape: plain, circle or rounded rectangle.
 * In night mode a loaded image is dimmed unless the night type is -1.
 */
public class NTESImageView2 extends AppCompatImageView {

    /**
     * Told about each load started through loadImage.
     */
    public interface ImageCallback {
        void onLoadStarted();

        void onLoadFinished(Drawable drawable);

        void onLoadFailed();
    }

    /**
     * Colour passed to the shape's drawOverlay over a loaded image in night mode.
     */
    private static final int NIGHT_OVERLAY = 0x66000000;

    /**
     * Starts as a plain ClipShape; setRoundAsCircle and setRoundRectRadius each replace it, and
     * whichever runs last wins.
     */
    private ClipShape shape;
    private int roundRectRadius;
    /**
     * Resource ids; 0 means none, which resolveDrawable turns into null and resolveColor into
     * transparent.
     */
    private int placeholderSrc;
    private int placeholderBgColor;
    private int borderColorRes;
    private int borderWidth;
    private Paint borderPaint;
    /**
     * Starts at 0, which dims in night mode the same way 1 does; only -1 changes behaviour.
     */
    private int nightType;
    private boolean noAnima;
    private boolean useOriginSize;
    /**
     * Set only by a successful load of the current url or by a non-zero resource. draw uses it to
     * choose between placeholder and overlay.
     */
    private boolean imageLoaded;
    /**
     * The latest requested URL. The listener compares each answer's model with it, so when url A
     * is replaced by B, a late answer for A neither sets imageLoaded nor reaches the callback.
     */
    private String url;
    private ImageCallback callback;

    public NTESImageView2(Context context) {
        this(context, null);
    }

    public NTESImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NTESImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ClipShape(this);
    }

    public void loadImage(String url) {
        loadImage(null, url);
    }

    /**
     * An empty url clears the image and shows the placeholder. Without a request manager the
     * view's own context is used.
     */
    public void loadImage(GlideRequestManager requestManager, final String url) {
        // Both fields are reset before any early return, so the placeholder shows again even for
        // an empty url.
        this.url = url;
        imageLoaded = false;
        RequestManager glide = requestManager != null ? requestManager.getGlideManager() : null;
        if (glide == null) {
            glide = Glide.with(getContext());
        }
        if (TextUtils.isEmpty(url)) {
            // Glide.clear cancels any request still loading into this view, so an older image
            // cannot arrive after the clear.
            Glide.clear(this);
            setImageDrawable(null);
            return;
        }
        // The source file stays in the disk cache too: GlideCacheUtils finds shown images there.
        DrawableRequestBuilder<String> builder = glide.load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
        if (noAnima) {
            builder.dontAnimate();
        }
        if (useOriginSize) {
            builder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
        // The shape gets to add its transformations to the request before the listener is attached
        // and the load starts.
        shape.applyTransformations(getContext(), builder);
        builder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (TextUtils.equals(model, NTESImageView2.this.url) && callback != null) {
                    callback.onLoadFailed();
                }
                // Returning false lets Glide still put the error result or the image into the view
                // itself.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Answers for any URL other than the latest are ignored, so switching URLs in a
                // recycled list row cannot mark the wrong image as loaded.
                if (TextUtils.equals(model, NTESImageView2.this.url)) {
                    imageLoaded = true;
                    if (callback != null) {
                        callback.onLoadFinished(resource);
                    }
                }
                return false;
            }
        });
        if (callback != null) {
            // onLoadStarted fires before into is called, so a callback always hears the start
            // before any finish or failure.
            callback.onLoadStarted();
        }
        builder.into(this);
    }

    /**
     * Shows a drawable resource; with night type -1 its night variant is used in night mode.
     */
    public void loadImageRes(@DrawableRes int resId) {
        // Clearing url makes a pending Glide answer for an earlier URL fail the listener's match,
        // and Glide.clear stops that request.
        url = null;
        Glide.clear(this);
        // A resId of 0 gives a null drawable and imageLoaded false, so the placeholder shows
        // again.
        Drawable drawable = resId == 0 ? null : nightType == -1
                ? ThemeManager.getInstance().getDrawable(getContext(), resId)
                : getResources().getDrawable(resId);
        setImageDrawable(drawable);
        imageLoaded = drawable != null;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setOnLoadListener(ImageCallback callback) {
        this.callback = callback;
    }

    public void setPlaceholderSrc(@DrawableRes int resId) {
        placeholderSrc = resId;
        invalidate();
    }

    public void setPlaceholderBgColor(@ColorRes int colorRes) {
        placeholderBgColor = colorRes;
        invalidate();
    }

    /**
     * 1 dims a loaded image in night mode (the default, as 0 does), -1 never dims it and takes the
     * night variant of drawable resources instead.
     */
    public void setNightType(int nightType) {
        this.nightType = nightType;
        invalidate();
    }

    /**
     * Loads without the fade-in animation.
     */
    public void setNoAnima(boolean noAnima) {
        this.noAnima = noAnima;
    }

    public void setImageOptions(boolean needAnim, boolean nightMode) {
        setNoAnima(!needAnim);
        // needAnim false turns the fade off; nightMode true gives type 1 (dimmed) and false gives
        // -1 (never dimmed, night resource variants).
        setNightType(nightMode ? 1 : -1);
    }

    /**
     * Loads the image at its own size instead of the view's.
     */
    public void setUseOriginSize(boolean useOriginSize) {
        this.useOriginSize = useOriginSize;
    }

    public void setRoundAsCircle(boolean circle) {
        shape = circle ? new CircleShape(this) : new ClipShape(this);
        invalidate();
    }

    public void setRoundRectRadius(int radius) {
        roundRectRadius = radius;
        // A radius of 0 or less falls back to a plain ClipShape, which also undoes an earlier
        // setRoundAsCircle(true).
        shape = radius > 0 ? new RoundedRectShape(this) : new ClipShape(this);
        invalidate();
    }

    public int getRoundRectRadius() {
        return roundRectRadius;
    }

    /**
     * Draws a border of the given colour resource and width in pixels around the view.
     */
    public void setBorder(@ColorRes int colorRes, int width) {
        borderColorRes = colorRes;
        borderWidth = width;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The placeholder is painted before and outside the clip, so the shape draws it in its own
        // outline under the image.
        if (!imageLoaded) {
            shape.draw(canvas, resolveColor(placeholderBgColor), resolveDrawable(placeholderSrc));
        }
        Path clipPath = shape.getClipPath();
        // A null or empty clip path skips the save, clip and restore entirely and draws unclipped.
        boolean clip = clipPath != null && !clipPath.isEmpty();
        if (clip) {
            canvas.save();
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        if (clip) {
            canvas.restore();
        }
        // The overlay goes on after the restore, so the shape bounds it itself. It needs a loaded
        // image, a nightType other than -1 and the theme's night mode all at once.
        if (imageLoaded && nightType != -1 && ThemeManager.getInstance().isNightMode()) {
            shape.drawOverlay(canvas, NIGHT_OVERLAY);
        }
        // A border needs both a width and a colour resource. The paint is created on first use and
        // reused, and its colour is resolved again each frame so it follows a theme change.
        if (borderWidth > 0 && borderColorRes != 0) {
            if (borderPaint == null) {
                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
            }
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(resolveColor(borderColorRes));
            // Strokes are centred on their path, so the border is inset by half its width to stay
            // inside the view. A 4 px border on a 100 x 100 view draws the rectangle from 2 to 98,
            // or a circle of radius 48.
            float half = borderWidth / 2f;
            if (shape instanceof CircleShape) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, borderPaint);
            } else {
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
            }
        }
    }

    private int resolveColor(int colorRes) {
        if (colorRes == 0) {
            return Color.TRANSPARENT;
        }
        // Takes the default colour of the themed ColorStateList, so state-dependent colours are
        // not applied here.
        return ThemeManager.getInstance().getColorStateList(getContext(), colorRes).getDefaultColor();
    }

    private Drawable resolveDrawable(int resId) {
        return resId == 0 ? null : ThemeManager.getInstance().getDrawable(getContext(), resId);
    }
}
