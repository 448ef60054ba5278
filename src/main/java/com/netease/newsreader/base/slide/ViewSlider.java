package com.netease.newsreader.base.slide;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * Slider which attaches only to a target view(actually, this view is in one of the activity's layout).
 * 实际项目中，需要对视图树中某一个视图（如，对一个Fragment）进行滑动的需求，可以用这个进行实际的具体实现。
 */
public class ViewSlider extends AttachedSlider {

    private SoftReference<View> viewRef;

    /**
     * Constructor
     *
     * @param activity Used to find right {@link SlideLayout} and attach it in activity view tree
     * @param view The attaching target view
     * @param l The listener notified when slide changed
     */
    public ViewSlider(Activity activity, View view, SlideProgressListener l) {
        super(activity, l);
        if (view != null) {
            // A soft reference, so the slider does not keep the target view alive; canSlide turns
            // false once it is cleared.
            viewRef = new SoftReference<View>(view);
        }
    }

    @Override
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    @Override
    public boolean canSlide() {
        boolean r = viewRef != null && viewRef.get() != null;
        // isAttachedToWindow exists only from API 19; on older versions a still-referenced view
        // counts as slidable.
        if (r && (Build.VERSION.SDK_INT >= 19)) {
            r = r && viewRef.get().isAttachedToWindow(); // Make sure the target view is attached to activity window
        }
        return r;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        SlideLayout slideLayout = getLayout();

        // align to bottom
        final int offsetY = slideLayout.getHeight() - viewRef.get().getHeight();
        if (offsetY != 0) {
            canvas.translate(0, offsetY);
        }

        viewRef.get().draw(canvas);
    }
}
