/*
 * Holds the comment page's content view for theming and throttles floor drawing from scroll
 * callbacks, pausing the adapter's FloorsView controller while the first visible row keeps
 * changing and resuming it once a callback reports the same row again.
 */
package com.netease.nr.biz.tie.comment;

import android.view.View;

import com.netease.nr.base.view.FloorsView;
import com.netease.nr.biz.tie.comment.common.CommentAdapter;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Keeps the comment page readable while its list scrolls fast: the floors of the rows pass by
 * unbound and are bound once the scrolling settles on a screen. It owns the page's content view.
 */
public class FloorsHelper {

    private final View contentView;
    /**
     * -1 means no scroll seen yet, so the first callback resumes rather than pauses.
     */
    private int lastFirstVisible = -1;

    public FloorsHelper(View view) {
        View content = view.findViewById(R.id.oj);
        // Falls back to the given view when it has no R.id.oj child, so getContentView is never
        // null for a non-null view.
        this.contentView = content != null ? content : view;
    }

    public View getContentView() {
        return contentView;
    }

    public void applyTheme(ThemeManager themeManager) {
        themeManager.applyBackground(contentView, R.color.ar);
    }

    /**
     * Pauses the floors while the first visible row moves, and binds them once it stays.
     */
    public void onScroll(CommentAdapter adapter, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        FloorsView.Controller controller = adapter.getFloorsController();
        if (controller == null) {
            return;
        }
        // Example: first visible rows 0, 3, 3 give resume, pause, resume; the visible and total
        // counts play no part.
        if (firstVisibleItem != lastFirstVisible && lastFirstVisible != -1) {
            controller.pause();
        } else {
            controller.resume();
        }
        lastFirstVisible = firstVisibleItem;
    }
}
