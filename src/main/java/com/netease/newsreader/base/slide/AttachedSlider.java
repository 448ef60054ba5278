package com.netease.newsreader.base.slide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nt.topline.R;

/**
 * 把 {@link SlideLayout} 挂到 Activity 的视图树上的滑动控制器，只有在 {@link #canSlide()} 为真时才允许改变滑动位移。
 */
public abstract class AttachedSlider extends SlideController {

    private Activity activity;

    public AttachedSlider(Activity activity, SlideProgressListener l) {
        this.activity = activity;
        setListener(l);
    }

    /**
     * Final, so subclasses cannot bypass the canSlide gate; while it is false, every offset
     * becomes 0.
     */
    @Override
    protected final int clampOffset(int offset) {
        // 当前不能滑动时，不允许外部控制offset
        if (!canSlide()) {
            return 0;
        }
        return super.clampOffset(offset);
    }

    /**
     * 用于按照需求在activity视图中attach对应的SlideLayout
     */
    public void attachToActivity() {
        // Inflated with no parent; its layout params come from the later addView into the decor.
        SlideLayout layout = (SlideLayout) LayoutInflater.from(activity).inflate(R.layout.cz, null);
        attachLayout(layout);

        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // clear background
        root.setBackgroundDrawable(null);
        // Assumes the decor view's first child is the window content. It is moved under the slide
        // layout, which then becomes the decor's only child.
        ViewGroup contentView = (ViewGroup) root.getChildAt(0);
        // remove it in order to attach SlideLayout
        root.removeView(contentView);
        // contentView will fill slide layout
        layout.addView(contentView);
        // keep reference of content view
        layout.setContentView(contentView);
        // add slide layout
        root.addView(layout);
    }

    /**
     * do not forget to call this at proper time
     */
    public void release() {
    }
}
