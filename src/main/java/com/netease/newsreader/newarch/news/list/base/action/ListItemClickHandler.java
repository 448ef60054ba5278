/*
 * Action menu popup whose item clicks go to an ItemClickCallback together with extra click data
 * set beforehand. It also moves the popup above anchors that sit in the lower half of the screen.
 */
package com.netease.newsreader.newarch.news.list.base.action;

import android.content.Context;
import android.view.View;

import com.netease.newsreader.newarch.view.actionbar.ActionMenuAdapter;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuPopup;
import com.netease.util.system.SystemUtils;

public class ListItemClickHandler<T, D> extends ActionMenuPopup<T> {
    /** 额外点击数据. */
    protected D clickData;
    /**
     * 子项目点击回调监听器
     * @see ItemClickCallback
     */
    protected ItemClickCallback<T, D> clickListener;

    public void setClickData(D data) {
        clickData = data;
    }

    public void setItemClickListener(ItemClickCallback<T, D> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void performItemClick(int positioin) {
        // A click on a null item, or a click with no listener set, is dropped; clickData may still
        // be null when passed on.
        T tData = adapter.getItem(positioin);
        if (null != tData && null != clickListener) {
            clickListener.onItemClick(tData, clickData);
        }
    }

    @Override
    protected int calculateHorizontalOffset(Context context, View anchorView) {
        return 0;
    }

    @Override
    protected int calculateVerticalOffset(Context context, View anchorView) {
        int verticalOffset = 0;
        // Below the middle, the popup moves up by the anchor height plus the menu height. Example:
        // 3 items of 40px under a 50px anchor give -50 - 120 = -170. An adapter that is not an
        // ActionMenuAdapter shifts by the anchor height only.
        if (isViewBelowMiddle(anchorView)) {
            if (adapter instanceof ActionMenuAdapter) {
                int itemCount = adapter.getCount();
                verticalOffset = itemCount * ((ActionMenuAdapter) adapter).getItemHeight();
            }
            verticalOffset = - anchorView.getHeight() - verticalOffset;
        }
        return verticalOffset;
    }

    private boolean isViewBelowMiddle(View view) {
        boolean isBelow = false;
        int[] position = new int[2];

        view.getLocationOnScreen(position);
        // Compares the anchor's top edge on screen with half the screen height; an anchor exactly
        // at the middle counts as not below.
        isBelow = position[1] > SystemUtils.getScreenHeight() / 2 ;
        return isBelow;
    }
}
