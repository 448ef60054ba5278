/*
 * Shows a list of strings as a dialog and reports the tapped position. Builder copies the items
 * into an ArrayList stored in the fragment's arguments and wraps its listener in a DialogInterface
 * click listener. onCreateDialog later reads the list back and hands it to ItemAdapter, which
 * renders each row with the theme manager fetched in onCreate.
 */
package com.netease.nr.base.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.util.fragment.DialogFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示item的列表的对话框
 */

public class ListDialogFragment extends DialogFragment {

    /**
     * Set only by the Builder; it is not stored in the arguments.
     */
    private DialogInterface.OnClickListener clickListener;
    /**
     * Read by the adapter on every row bind; null until onCreate has run.
     */
    private ThemeManager themeHelper;

    public ListView listView;


    /**
     * The list travels in the arguments under "item_list", which onCreateDialog reads back.
     */
    private static ListDialogFragment newInstance(ArrayList<String> stringList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("item_list", stringList);
        ListDialogFragment dialogFragment = new ListDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markRegistered();
        this.themeHelper = getHostManager();
    }

    /**
     * A null listener leaves any earlier one in place.
     */
    private void setClickListener(DialogInterface.OnClickListener clickListener) {
        if (clickListener != null) {
            this.clickListener = clickListener;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> items = getArguments().getStringArrayList("item_list");

        Dialog dialog;
        // With no items the fragment falls back to the parent class's dialog and removes itself;
        // the finally block makes the removal happen even if super.onCreateDialog throws.
        if (items == null || items.isEmpty()) {
            try {
                dialog = super.onCreateDialog(savedInstanceState);
            } finally {
                removeFromActivity();
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setAdapter(new ItemAdapter(items), clickListener)
                    .create();
            // Kept so onApplyTheme can restyle the list background; dividers are dropped.
            listView = alertDialog.getListView();
            listView.setDivider(null);
            dialog = alertDialog;

        }

        return dialog;
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View parent) {
        super.onApplyTheme(tm, parent);

        // Null when the dialog took the empty-list path.
        if (listView != null) {
            tm.applyBackground(listView, R.drawable.as);
        }
    }


    private class ItemAdapter extends BaseAdapter {

        private List<String> items;

        public ItemAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so clicks are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row stores its ViewHolder as its tag, and a reused row
            // reads it back instead of looking up the TextView again.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.cj, viewGroup, false);
                holder.titleView = (TextView) view.findViewById(R.id.ki);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(items.get(i));

            // Colours are applied on every bind, so a recycled row picks up the current theme.
            if (themeHelper != null) {
                themeHelper.applyTextColor(holder.titleView, R.color.q);
                themeHelper.applyBackground(view, R.drawable.b6);
            }

            return view;
        }

        private class ViewHolder {
            TextView titleView;
        }
    }

    public static class Builder {
        private List<String> items;
        private OnItemClickListener listener;

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The items are copied, so later changes to the caller's list do not reach the dialog; a
         * null list gives an empty one, which makes the fragment remove itself when its dialog is
         * created.
         */
        public ListDialogFragment build() {
            ArrayList<String> list = new ArrayList<>();
            if (items != null) {
                list.addAll(items);
            }
            final ListDialogFragment fragment = ListDialogFragment.newInstance(list);
            if (listener != null) {
                fragment.setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        listener.onItemClick(fragment, position);
                    }
                });
            }
            return fragment;
        }

        public interface OnItemClickListener {
            void onItemClick(ListDialogFragment fragment, int position);
        }
    }
}
