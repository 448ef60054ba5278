/*
 * Immutable menu entry pairing an id for the click handler with drawable and string resource ids,
 * all fixed at construction.
 */
package com.netease.newsreader.newarch.view.actionbar;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One entry of an action menu: an id the click handler switches on, an icon and a title.
 */
public class ActionMenuItemBean {

    /**
     * Returned by ActionMenuAdapter.getItemId, so each entry should get a distinct value.
     */
    private final int id;
    private final int iconRes;
    private final int titleRes;

    public ActionMenuItemBean(int id, @DrawableRes int iconRes, @StringRes int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
