package com.netease.nr.biz.comment.callback;

import android.view.View;

/**
 * 子点击监听
 */
public interface ViewActionListener<T> {
    /**
     * 子点击动作
     *
     * @param view    子项
     * @param bean    数据
     * @param trackId 统计
     */
    void onViewAction(View view, T bean, String trackId);
}
