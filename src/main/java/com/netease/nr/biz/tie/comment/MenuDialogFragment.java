/*
 * Shows the report menu inflated from comment_report_menu, with this fragment as click listener
 * for every id in ITEMS. A tap reads "position" from the arguments at that moment, reports the
 * tapped view id to both listeners if set, and always removes the dialog from the activity; show
 * attaches it through addToActivity.
 */
package com.netease.nr.biz.tie.comment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.util.fragment.DialogFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 举报菜单: the reasons a comment can be reported for, and cancel. The chosen item id goes to the
 * listener with the "position" of the arguments; cancel only closes the menu.
 */
public class MenuDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface ItemListener {
        void onItemSelected(int id, int position);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int menuId, int position);
    }

    /**
     * Every id here must exist in the layout, since onCreateView and onApplyTheme call
     * findViewById on each without a null check; R.id.a5k is the one tap that reports nothing.
     */
    private static final int[] ITEMS = {R.id.a5g, R.id.a5h, R.id.a5i, R.id.a5j, R.id.a5k};

    private ItemListener itemListener;
    private OnMenuItemClickListener menuItemClickListener;

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void show(FragmentActivity activity) {
        addToActivity(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_report_menu, container, false);
        for (int id : ITEMS) {
            view.findViewById(id).setOnClickListener(this);
        }
        markRegistered();
        return view;
    }

    @Override
    protected void onApplyTheme(ThemeManager themeManager, View view) {
        super.onApplyTheme(themeManager, view);
        themeManager.applyBackground(view, R.color.comment_dialog_bg);
        for (int id : ITEMS) {
            themeManager.applyTextColor((TextView) view.findViewById(id), R.color.comment_dialog_text);
        }
    }

    @Override
    public void onClick(View v) {
        // A missing arguments bundle or key gives -1, so listeners must accept -1 as no position.
        int position = getArguments() != null ? getArguments().getInt("position", -1) : -1;
        if (v.getId() != R.id.a5k) {
            if (itemListener != null) {
                // Both listeners receive the same id and position; either, both or neither may be
                // set.
                itemListener.onItemSelected(v.getId(), position);
            }
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(v.getId(), position);
            }
        }
        // Runs for every tap, reported or not, so the menu closes after any choice.
        removeFromActivity();
    }
}
