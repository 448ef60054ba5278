package com.netease.nr.biz.comment.callback;

/**
 * 子项点击监听
 */
public interface ItemActionListener<T> {
    /**
     * 子项点击
     *
     * @param data 数据
     * @param act  行为
     */
    void onItemAction(T data, int act);
}
