/*
 * Slides a set of views off to the right when the root view is dragged far enough, and back when
 * it is dragged the other way. RelativeRootView calls onSlide during a drag, which moves the views
 * with the finger. On release it calls onSlideEnd, which decides the new cleared state, animates
 * the views to it and notifies the listener.
 */
package com.netease.mint.platform.view.clearscreen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 清屏：在根布局上向右拖过三分之一屏宽，加入的 View 移出屏幕；向左拖回则恢复
 */
public class ClearScreenController implements View.OnSlideListener {
    private final View.RelativeRootView rootView;
    private final List<android.view.View> clearViews = new ArrayList<>();
    private OnClearScreenListener listener;
    private boolean cleared;

    public ClearScreenController(Context context, View.RelativeRootView rootView) {
        this.rootView = rootView;
        rootView.setOnSlideListener(this);
    }

    public void addClearView(android.view.View view) {
        if (view != null && !clearViews.contains(view)) {
            clearViews.add(view);
        }
    }

    /** The view stops moving with the gesture and goes back into place. */
    public void removeClearView(android.view.View view) {
        if (view != null) {
            clearViews.remove(view);
            view.setTranslationX(0);
        }
    }

    public void setOnClearScreenListener(OnClearScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSlide(float dx) {
        // Drags start from where the views rest: with width 1080 and the screen cleared, dx -300
        // puts them at 780. The result is kept between 0 and the width.
        float base = cleared ? rootView.getWidth() : 0;
        float x = Math.max(0, Math.min(rootView.getWidth(), base + dx));
        for (android.view.View view : clearViews) {
            view.setTranslationX(x);
        }
    }

    @Override
    public void onSlideEnd(float dx) {
        float threshold = rootView.getWidth() / 3f;
        // Only a drag past a third of the width flips the state: at 1080 px wide, dx 400 clears
        // the screen, while dx 300 snaps back.
        if (!cleared && dx > threshold) {
            cleared = true;
        } else if (cleared && -dx > threshold) {
            cleared = false;
        }
        for (android.view.View view : clearViews) {
            view.animate().translationX(cleared ? rootView.getWidth() : 0).setDuration(200).start();
        }
        // The listener is told on every release, even when the state did not change.
        if (listener != null) {
            if (cleared) {
                listener.onClearScreen();
            } else {
                listener.onRestoreScreen();
            }
        }
    }
}
