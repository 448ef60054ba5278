/*
 * Hosts a video render target inside a centered child container and keeps itself at a requested
 * aspect ratio. setDisplay swaps the container's child between a SurfaceView (mode 1), a
 * TextureView (mode 2) or nothing (mode 3), and both view kinds report through one SurfaceCallback
 * into updateSurface. updateSurface keeps the latest non-null Surface and passes each update,
 * including null on destruction, to the registered SurfaceListeners. dispatchEvent re-announces
 * the stored surface or, on event 4, either tears down the render view or just announces null,
 * depending on setInteractive.
 */
package com.netease.newsreader.newarch.media.component.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.newsreader.newarch.media.component.DisplayView;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.Player;

import java.util.concurrent.CopyOnWriteArraySet;

public class BaseDisplayComp extends FrameLayout implements DisplayView, GestureView {

    private FrameLayout container;

    private Surface surface;

    /**
     * Starts at 0, which matches no case in setDisplay, so the first call with mode 1, 2 or 3
     * always runs clearViews and that mode's setup.
     */
    private int displayMode;

    /**
     * Width divided by height; 0 or below turns off the correction in onMeasure.
     */
    private float aspectRatio;

    private SurfaceHolder surfaceHolder;

    private SurfaceCallback surfaceCallback = new SurfaceCallback();

    private CopyOnWriteArraySet<SurfaceListener> listeners = new CopyOnWriteArraySet<>();

    private boolean retainSurface;

    public BaseDisplayComp(@NonNull Context context) {
        this(context, null);
    }

    public BaseDisplayComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDisplayComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
        addView(container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0f) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float ratio = ((float) width) / height;
        // dev is the relative gap between the wanted and measured ratios, and within 1% the first
        // measurement stands; e.g. a ratio of 16/9 on 1080x1080 gives dev 0.78, so height becomes
        // 1080 / 1.78 = 607, while 1080x400 gives dev -0.34 and width becomes 400 * 1.78 = 711.
        float dev = aspectRatio / ratio - 1;
        if (Math.abs(dev) <= 0.01f) {
            return;
        }
        if (dev > 0) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        int widthMeasSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Measuring again with EXACTLY specs makes the children fill the corrected box; only one
        // side changes, and it only ever shrinks below the first measurement.
        super.onMeasure(widthMeasSpec, heightMeasSpec);
    }

    public void addListener(SurfaceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setDisplay(int mode) {
        // Repeating the current mode leaves the existing view and its surface untouched.
        if (mode == displayMode) {
            return;
        }
        clearViews();
        switch (mode) {
            case 1:
                addSurfaceView();
                break;
            case 2:
                addTextureView();
                break;
            case 3:
                setupNone();
                break;
            default:
                break;
        }
        displayMode = mode;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
        }
        requestLayout();
    }

    @Override
    public void setInteractive(boolean interactive) {
        retainSurface = interactive;
    }

    @Override
    public void dispatchEvent(int eventType, Object arg) {
        switch (eventType) {
            case 1:
                // Re-sends the stored surface, which is null if none was ever created, so
                // listeners receive the current one again.
                updateSurface(surface);
                break;
            case 4:
                if (retainSurface) {
                    // Forgets the stored surface and sets the mode back to 0, so a later
                    // setDisplay rebuilds the render view even for the same mode.
                    surface = null;
                    displayMode = 0;
                    clearViews();
                } else {
                    // The stored surface is kept here; only the listeners are told of null.
                    updateSurface((Surface) null);
                }
                break;
            default:
                break;
        }
    }

    public void bindMedia(Player player) {
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public void reset() {
        listeners.clear();
    }


    private void clearViews() {
        container.removeAllViews();
        if (surfaceHolder != null) {
            // Only the SurfaceView path keeps a holder, and detaching its callback stops a removed
            // SurfaceView from reaching updateSurface.
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
    }

    private void addSurfaceView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.setLayoutParams(layoutParams);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(surfaceCallback);
        container.addView(surfaceView);
        surfaceHolder = holder;
    }

    private void addTextureView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextureView textureView = new TextureView(getContext());
        textureView.setLayoutParams(layoutParams);
        textureView.setSurfaceTextureListener(surfaceCallback);
        container.addView(textureView);
    }

    private void setupNone() {
    }

    private void updateSurface(Surface surface) {
        // A null or repeated surface leaves the stored one as it is, so a destroy callback never
        // releases anything here; a different new surface releases the old one first and then
        // takes its place.
        if (surface != null && surface != this.surface) {
            if (this.surface != null) {
                this.surface.release();
            }
            this.surface = surface;
        }
        for (SurfaceListener listener : listeners) {
            // Listeners get the argument rather than the stored field, so destruction is announced
            // as null; the second argument is always false from this class.
            listener.onSurfaceUpdated(surface, false);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            updateSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            updateSurface((Surface) null);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Each available texture is wrapped in a new Surface, which updateSurface releases
            // once a different one replaces it.
            updateSurface(new Surface(surface));
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            updateSurface((Surface) null);
            // Returning true tells the TextureView to release the SurfaceTexture itself after this
            // callback.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

}
