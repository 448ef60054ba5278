package com.netease.newsreader.newarch.news.list.base.action;

/**
 * 列表子项目内容的点击响应接口定义，不区分点击热区
 */

public interface ItemClickCallback<T,D> {
    /**
     * 列表子项目内容的点击响应
     * @param itemData 用户点击的响应子项目数据
     * @param data 来自点击响应控件持有，由其他数据赋值后传递过来的扩展数据
     */
    public void onItemClick(T itemData, D data);
}
