/*
 * Supplies the left category pane: it keeps its own copy of the category beans, tracks one
 * selected position, and renders each row's name in a selected or unselected theme color. Changing
 * the items or the selection re-renders the list.
 */
package com.netease.nr.biz.subscribe.base.fragment.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftAdapter extends BaseAdapter {

    /**
     * Never null in this class; setItems copies into it rather than replacing it.
     */
    private List<CategoryLeftListBean> items = new ArrayList<CategoryLeftListBean>();
    private Context context;
    private ThemeManager themeHelper;
    /**
     * Starts at 0. setItems neither resets it nor checks its range, so callers must keep it within
     * the list.
     */
    private int selectedPosition = 0;

    public CategoryLeftAdapter(Context context) {
        this.context = context;
        themeHelper = ThemeManager.getInstance();
    }

    public void setItems(List<CategoryLeftListBean> list) {
        // A null list is ignored and the old items stay. An empty list clears the pane.
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * With no items this falls back to getEmptyId, which subclasses can override.
     */
    public String getSelectedId() {
        if (null != items && items.size() > 0) {
            return items.get(getSelectedPosition()).getId();
        }
        return getEmptyId();
    }

    protected String getEmptyId() {
        return "";
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public CategoryLeftListBean getItemAt(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryLeftViewHolder viewHolder;
        // Rows are inflated once and then reused through the tag holder, so only text and color
        // change per bind.
        if (view == null) {
            viewHolder = new CategoryLeftViewHolder();
            view = View.inflate(context, R.layout.i5, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.cl);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CategoryLeftViewHolder) view.getTag();
        }
        CategoryLeftListBean listBean = items.get(position);
        viewHolder.nameView.setText(listBean.getName());
        // Color is set on every bind, because a reused row may carry the other state's color.
        if (selectedPosition == position) {//选中
            themeHelper.applyTextColor(viewHolder.nameView, R.color.pa);
        } else {
            themeHelper.applyTextColor(viewHolder.nameView, R.color.pb);
        }
        return view;
    }

    private static class CategoryLeftViewHolder {
        private TextView nameView;
    }
}
