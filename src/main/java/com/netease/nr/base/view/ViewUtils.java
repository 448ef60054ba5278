/*
 * Static helpers for views: screen positions, hit tests against raw touch points, visibility
 * changes that skip null views and unchanged states, moving or replacing a child inside a parent,
 * and text updates that can also hide an empty TextView.
 */
package com.netease.nr.base.view;

import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.live.LiveValueUtils;

/**
 * View常用操作
 */
public class ViewUtils {

    /**
     * Screen y of the top edge plus the height; a view at y 100 and 50 px tall gives 150.
     */
    public static int getBottomOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight();
    }

    public static int getTopOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static void setVisibility(View view, int visibility) {
        // Setting only on change skips a redundant setVisibility call, and null views are ignored.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns false for a null event; otherwise it compares the event's raw screen point with the
     * view's on-screen bounds.
     */
    public static boolean isTouchInside(MotionEvent event, View view) {
        if (event == null) {
            return false;
        }
        Rect inRect = new Rect();
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // Both the rectangle and getRawX/getRawY are in screen coordinates, so the test works
        // whatever the parents' offsets are.
        inRect.set(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
        return inRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static void showById(View parent, @IdRes int viewId) {
        if (parent != null) {
            show(parent.findViewById(viewId));
        }
    }

    public static void show(View view) {
        setVisibility(view ,View.VISIBLE);
    }

    public static void hideById(View parent, @IdRes int viewId) {
        if (parent != null) {
            hide(parent.findViewById(viewId));
        }
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void setVisibilityById(View parent, @IdRes int viewId, int visibility) {
        if (parent != null) {
            setVisibility(parent.findViewById(viewId), visibility);
        }
    }

    /**
     * Adds child as the last child of parent, taking it from its old parent first. Does nothing
     * unless parent is a ViewGroup.
     */
    public static void addChild(View parent, View child) {
        if (parent instanceof ViewGroup && child != null) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            ((ViewGroup) parent).addView(child);
        }
    }

    public static void replaceView(View oldView, View newView) {
        if (oldView != null && newView != null) {
            // The new view takes the old one's layout params and its index, so it fills the same
            // slot in the parent.
            newView.setLayoutParams(oldView.getLayoutParams());
            ViewGroup parent = (ViewGroup) oldView.getParent();
            int index = parent.indexOfChild(oldView);
            parent.removeView(oldView);
            parent.addView(newView, index);
        }
    }

    public static void setText(TextView textView, String text) {
        setTextWithVisibility(textView, text, false);
    }

    public static void setTextWithVisibility(TextView textView, String text, boolean dynamicSetVisibility) {
        if (textView != null) {
            // Null becomes an empty string, so the text is cleared rather than left unchanged.
            if (text == null) {
                text = "";
            }
            // String.equals matches only when getText returns an equal String; any other
            // CharSequence type leads to setText.
            if (!text.equals(textView.getText())) {
                textView.setText(text);
            }

            // Visible when LiveValueUtils.hasText accepts the text, otherwise GONE.
            if (dynamicSetVisibility) {
                setVisibility(textView, LiveValueUtils.hasText(text) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
