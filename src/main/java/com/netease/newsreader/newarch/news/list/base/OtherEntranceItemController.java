/*
 * Adds an openOtherEntrance hook for other-entrance beans to the inherited URL-opening handler.
 * The hook's body is empty.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Context;

import com.netease.newsreader.newarch.bean.IEntranceOtherBean;

/**
 * 附加功能入口的单次点击回调处理
 */
public class OtherEntranceItemController extends EntranceListener {

    public void openOtherEntrance(Context activity, int position, IEntranceOtherBean data) {
    }

}
