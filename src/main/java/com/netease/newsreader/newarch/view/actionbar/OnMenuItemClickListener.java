/*
 * Callback with a single method that receives the tapped item, of the generic type T.
 */
package com.netease.newsreader.newarch.view.actionbar;

/**
 * Told which item of an ActionMenuPopup was tapped.
 */
public interface OnMenuItemClickListener<T> {
    void onMenuItemClick(T item);
}
