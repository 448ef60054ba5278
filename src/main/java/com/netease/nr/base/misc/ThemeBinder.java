/*
 * Holds an activity and a view id. apply resolves a colour resource through ThemeManager's current
 * theme, paints that view's background and, for a FragmentActivity that has a status bar tint,
 * tints the status bar the same colour. applyColor and setColor do exactly what apply does.
 */
package com.netease.nr.base.misc;

import android.app.Activity;
import android.view.View;

import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.StatusBarTint;
import com.netease.util.theme.ThemeManager;

/**
 * Colours one view of an activity (the strip behind the status bar) and the status bar tint with a colour of the
 * current theme.
 */
public class ThemeBinder {

    private final Activity activity;
    private final int viewId;

    public ThemeBinder(Activity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }

    public void apply(int colorRes) {
        if (activity == null) {
            return;
        }
        // getDefaultColor takes the colour for the default state, so state-specific variants in
        // the list are ignored.
        int color = ThemeManager.getInstance().getColorStateList(activity, colorRes).getDefaultColor();
        // The view is looked up on every call, so a missing id only skips the background step, and
        // the tint is still applied.
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        if (activity instanceof FragmentActivity) {
            StatusBarTint tint = ((FragmentActivity) activity).getStatusBarTint();
            if (tint != null) {
                tint.setColor(color);
            }
        }
    }

    public void applyColor(int colorRes) {
        apply(colorRes);
    }

    public void setColor(int colorRes) {
        apply(colorRes);
    }
}
