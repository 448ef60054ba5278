/*
 * Feeds an ActionMenuPopup's ListView from its own copy of the item list. setItems replaces that
 * copy and notifies the list. getView inflates or reuses a row, fills in the item's icon and
 * title, and then applies the theme colours and background. The row height comes from a dimension
 * and is recorded on each bind.
 */
package com.netease.newsreader.newarch.view.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an action menu: the item's icon and title, all rows of the same height.
 */
public class ActionMenuAdapter extends ActionMenuPopup.MenuAdapter<ActionMenuItemBean> {

    /**
     * A private list filled by copying in setItems, so later changes to the caller's list do not
     * reach the menu without another setItems.
     */
    private final List<ActionMenuItemBean> items = new ArrayList<>();
    private int itemHeight;

    public void setItems(List<ActionMenuItemBean> newItems) {
        items.clear();
        // A null list clears the menu, and the notify still runs, so a showing list empties.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActionMenuItemBean getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getItemId turns that into
        // -1.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        ActionMenuItemBean item = getItem(position);
        return item != null ? item.getId() : -1;
    }

    /**
     * Height of one row in pixels; 0 until a row has been created.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_menu_item, parent, false);
        }
        // Read from the dimension on every bind; before the first getView call this field holds 0.
        itemHeight = parent.getResources().getDimensionPixelSize(R.dimen.action_menu_item_height);
        ActionMenuItemBean item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.action_menu_icon);
        TextView title = (TextView) convertView.findViewById(R.id.action_menu_title);
        ThemeManager themeManager = ThemeManager.getInstance();
        if (item != null) {
            themeManager.applyImageDrawable(icon, item.getIconRes());
            title.setText(item.getTitleRes());
        }
        // Colours and background are applied on every bind, so a recycled row follows the theme in
        // force when it is shown.
        themeManager.applyTextColor(title, R.color.s);
        themeManager.applyBackground(convertView, R.drawable.b4);
        return convertView;
    }
}
