/*
 * CopyOnWriteArrayList that places each new element by scanning back from the end past the
 * elements it should come before, so equal elements keep their insertion order. Every add copies
 * the backing array.
 */
package com.netease.newsreader.framework.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Desc  :按Priority排序的消息队列
 */

public class SortedCopyOnWriteArrayList<T extends Comparable> extends CopyOnWriteArrayList {
    /**
     * 按照降序排列(<0 向后插入)
     */
    public void addReversedOrder(T t) {
        addByOrder(t, false);
    }

    /**
     * 按照升序排列
     */
    public void addPositiveOrder(T t) {
        addByOrder(t, true);
    }

    private void addByOrder(T t, boolean isPositiveOrder) {
        int size = size();
        int index;

        if (size == 0) {
            add(0, t);
        }
        else {
            // Descending example: adding 4 to [5,3,1] moves past 1 and 3, stops at 5 with index 1,
            // and gives [5,4,3,1].
            for (index = size(); index > 0; index--) {
                if (isPositiveOrder ? t.compareTo(get(index - 1)) < 0 : t.compareTo(get(index - 1)) > 0) {
                }
                else {
                    break;
                }
            }

            add(index, t);
        }
    }
}
