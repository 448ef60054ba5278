/*
 * Stops any smooth scroll or fling of a ListView by starting a zero-distance smooth scroll,
 * printing and swallowing any exception it throws.
 */
package com.netease.nr.base.view;

import android.widget.ListView;

/**
 *  处理ListView的一些方法
 */

public class ListViewHelper {

    /**
     * 停止平滑滚动的方法
     *
     */
    public static void stopSmoothScroll(ListView listView) {
        if (listView != null) {
            try {
                listView.smoothScrollBy(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
