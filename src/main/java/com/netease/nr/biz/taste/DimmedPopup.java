/*
 * Darkens the activity while the popup is shown by adding a full-screen black view at 0.6 alpha to
 * the window's decor view, and removes that view when the popup goes away. showAt is routed to
 * showDimmedAt, which adds the layer before the base class positions the popup. The dismiss
 * listener set in the constructor calls setDimAlpha(1), which removes the layer.
 */
package com.netease.nr.biz.taste;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

public class DimmedPopup<T extends DimmedPopup> extends ReasonPopupBase implements PopupWindow.OnDismissListener {

    // 显示时同时加暗背景
    @Override
    public ReasonPopupBase showAt(View anchor) {
        return showDimmedAt(anchor);
    }

    public DimmedPopup(Activity context) {
        super(context);
        setOnDismissListener(this);
    }

    private View dimView;

    /**
     * A value of 1 or more removes the layer; a smaller value adds one only if none exists yet, so
     * repeated calls never stack layers. Nothing happens if the context is not an Activity or the
     * decor view is not a ViewGroup.
     */
    private void setDimAlpha(float dimAmount) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Window window = ((Activity) getContext()).getWindow();
        View decorView = window.getDecorView();

        if (decorView instanceof ViewGroup) {
            if (dimAmount >= 1.0f) {
                if (dimView != null) {
                    ((ViewGroup) decorView).removeView(dimView);
                    dimView = null;
                }
            } else {
                if (dimView == null) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dimView = new View(getContext());
                    dimView.setBackgroundColor(0xFF000000);
                    dimView.setAlpha(dimAmount);
                    dimView.setLayoutParams(layoutParams);
                    ((ViewGroup) decorView).addView(dimView);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // PopupWindow.dismiss runs the dismiss listener, so onDismiss has already removed the view
        // before this reference is cleared.
        dimView = null;
    }

    public T showDimmedAt(View anchor) {
        // The check stops an already-showing popup from dimming again; the base showAt makes the
        // same check and returns early.
        if (canShow()) {
            setDimAlpha(0.6f);
        }
        super.showAt(anchor);
        return (T) self();
    }

    @Override
    public void onDismiss() {
        setDimAlpha(1);
    }
}
