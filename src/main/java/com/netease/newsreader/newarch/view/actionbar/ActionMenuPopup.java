/*
 * Shows the adapter's rows in a new ListView inside a PopupWindow dropped below an anchor. show
 * builds the window, wires row taps to performItemClick, reports state 1 once shown, and a dismiss
 * listener reports 0. A second show dismisses the first window before building a new one.
 * setAdapter must be called before show, or show returns at once. Subclasses can move the window
 * by overriding the two offset methods.
 */
package com.netease.newsreader.newarch.view.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Pop-up menu shown under an anchor view, listing the items of its adapter. The state listener
 * hears 1 when the menu shows and 0 when it goes away.
 */
public class ActionMenuPopup<T> {

    /**
     * Adapter whose items are of the menu's item type.
     */
    public abstract static class MenuAdapter<T> extends BaseAdapter {
        /**
         * Narrowing getItem to T lets performItemClick pass the item to the listener without
         * casting.
         */
        @Override
        public abstract T getItem(int position);
    }

    public interface PopupStateListener {
        void onPopupStateChanged(int state);
    }

    protected MenuAdapter<T> adapter;
    private OnMenuItemClickListener<T> itemClickListener;
    private PopupStateListener popupStateListener;
    private PopupWindow popupWindow;
    /**
     * A focusable menu takes the back key and closes on a touch outside it.
     */
    private final boolean focusable;

    public ActionMenuPopup() {
        this(false);
    }

    public ActionMenuPopup(boolean focusable) {
        this.focusable = focusable;
    }

    public void setAdapter(MenuAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setItemClickListener(OnMenuItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setPopupStateListener(PopupStateListener listener) {
        this.popupStateListener = listener;
    }

    public void show(Activity activity, View anchor) {
        // Nothing is shown without an activity, an anchor or an adapter, or while the activity is
        // finishing, and no state is reported then.
        if (activity == null || anchor == null || adapter == null || activity.isFinishing()) {
            return;
        }
        // Dismissing the old window first fires its onDismiss, so the state listener hears 0 and
        // then 1 for the new window.
        dismiss();
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performItemClick(position);
            }
        });
        listView.setDivider(null);
        ThemeManager.getInstance().applyBackground(listView, R.drawable.as);
        // The width comes from a dimension resource and the height wraps the rows. The focusable
        // flag set at construction goes straight to the window.
        popupWindow = new PopupWindow(listView, activity.getResources().getDimensionPixelSize(R.dimen.action_menu_width),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popupWindow.setOutsideTouchable(true);
        // A transparent background drawable is set because a PopupWindow without a background may
        // not close on an outside touch on older platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupStateListener != null) {
                    popupStateListener.onPopupStateChanged(0);
                }
            }
        });
        // Offsets are measured from the anchor's bottom-left corner; the default 0 and 0 put the
        // menu directly under the anchor.
        popupWindow.showAsDropDown(anchor, calculateHorizontalOffset(activity, anchor),
                calculateVerticalOffset(activity, anchor));
        if (popupStateListener != null) {
            popupStateListener.onPopupStateChanged(1);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The field is nulled even when the window had already closed by an outside touch, so
        // isShowing reports false until the next show.
        popupWindow = null;
    }

    /**
     * Hands the tapped item to the listener; the menu stays open until dismissed.
     */
    public void performItemClick(int position) {
        // A missing adapter, or a position the adapter maps to null, means the listener is not
        // called.
        T item = adapter != null ? adapter.getItem(position) : null;
        if (item != null && itemClickListener != null) {
            itemClickListener.onMenuItemClick(item);
        }
    }

    /**
     * Extra horizontal pixels relative to the anchor; subclasses return non-zero values to shift
     * the menu.
     */
    protected int calculateHorizontalOffset(Context context, View anchorView) {
        return 0;
    }

    protected int calculateVerticalOffset(Context context, View anchorView) {
        return 0;
    }
}
