package com.netease.nr.biz.comment.callback;

import android.view.View;

/**
 * 列表子项点击监听
 */
public interface ItemClickListener<T> {
    /**
     * 列表子项点击
     *
     * @param position 子项位置
     * @param view     子项
     * @param data     子项数据
     */
    void onItemClick(int position, View view, T data);
}
