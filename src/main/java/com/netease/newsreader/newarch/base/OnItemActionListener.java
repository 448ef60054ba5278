/*
 * Callback for item binding, given the bound holder and position, optionally with extra data.
 */
package com.netease.newsreader.newarch.base;

import com.netease.newsreader.newarch.base.holder.BaseHolder;

public interface OnItemActionListener<T> {
    void onItemBind(BaseHolder<T> holder, int position);

    void onItemBindWithData(BaseHolder<T> holder, Object data, int position);
}
