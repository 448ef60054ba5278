/*
 * Helpers for menus. They set item icons from the theme and fill in condensed titles for a menu
 * and all its sub-menus.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.util.theme.ThemeManager;

public class MenuIconHelper {

    public static void setMenuIcon(Context context, ThemeManager themeManager, Menu menu, int menuId, int resId) {
        if (menu != null) {
            // A menu id with no item is ignored through the null check in setItemIcon.
            setItemIcon(context, themeManager, menu.findItem(menuId), resId);
        }
    }

    public static void setItemIcon(Context context, ThemeManager themeManager, MenuItem item, int resId) {
        if (item != null) {
            // themeManager must be non-null whenever an item is found.
            item.setIcon(themeManager.getDrawable(context, resId));
        }
    }

    public static void condenseTitles(Menu menu) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // An item with no title gets "menu" as its condensed title.
                item.setTitleCondensed(item.getTitle() != null ? item.getTitle().toString(): "menu");
                // Recurses into each sub-menu. Items without one return null, which the menu null
                // check stops.
                condenseTitles(item.getSubMenu());
            }
        }
    }
}
