/*
 * Column data bean with an extra available flag; the house header uses it to choose its divider
 * and city-name display, and the house list uses it to decide whether more pages load.
 */
package com.netease.newsreader.newarch.news.list.house;

import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IListBean;

import java.util.List;

public class HouseCityList<T> extends ColumnDataBean<T> {
    private boolean available;

    public HouseCityList(List<IListBean> list, T[] extraDatas, boolean available) {
        super(list, extraDatas);
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
