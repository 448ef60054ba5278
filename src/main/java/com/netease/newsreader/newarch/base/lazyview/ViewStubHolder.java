/*
 * Inflates a ViewStub the first time its view is shown, then only toggles visibility. On
 * inflation, a click on the view calls the listener's onRetry, and the listener hears onInflated
 * and then onBound. refresh repeats onBound later. Inflation needs a parent, a positive stub id
 * and a positive layout, and the stub must still be found in the parent.
 */
package com.netease.newsreader.newarch.base.lazyview;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewStub;

import com.netease.newsreader.newarch.live.LiveViewUtils;

public class ViewStubHolder {
    private View view;
    private View parentView;
    private int stubId;
    private int layoutRes;
    private ViewStubListener listener;

    public ViewStubHolder(View parentView, @IdRes int stubId, @LayoutRes int layoutRes, ViewStubListener listener) {
        this.parentView = parentView;
        this.stubId = stubId;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    private void bindListeners() {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onRetry();
                    }
                }
            });
            if(listener != null){
                // Runs once, right after inflation; refresh repeats only onBound.
                listener.onInflated(view);
                listener.onBound(view);
            }
        }

    }

    public void setShown(boolean shown) {
        // Inflates at most once. Later calls only change visibility, and hiding before inflation
        // never inflates.
        if (shown && view == null && parentView != null && stubId > 0) {
            // A ViewStub leaves its parent when inflated, so the inflated view is kept in the
            // field rather than looked up again.
            ViewStub stub = (ViewStub) parentView.findViewById(stubId);
            if (layoutRes > 0 && stub != null) {
                stub.setLayoutResource(layoutRes);
                view = stub.inflate();
                if(view != null){
                    bindListeners();
                }
            }
        }
        // Applied on every call, so showing after a hide makes the inflated view visible again.
        LiveViewUtils.setGone(view, !shown);
    }

    public void refresh() {
        // Does nothing before inflation.
        if(listener != null && view != null){
            listener.onBound(view);
        }
    }

    public void triggerRetry(){
        // Same effect as a click on the inflated view, and it works even before inflation.
        if (listener != null) {
            listener.onRetry();
        }
    }

    public interface ViewStubListener {
        void onRetry();
        void onInflated(View view);
        void onBound(View view);
    }
}
