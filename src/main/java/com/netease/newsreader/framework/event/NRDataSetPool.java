/*
 * Singleton pool of at most 20 idle NRDataSet objects. obtain takes the front entry or creates a
 * new set. recycle clears the given set and keeps it only while fewer than 20 are pooled.
 */
package com.netease.newsreader.framework.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desc  :缓存池
 */

public class NRDataSetPool {
    private static NRDataSetPool mInstance = null;

    private int POOL_SIZE = 20;

    private List<NRDataSet> list;

    private NRDataSetPool() {
        list = Collections.synchronizedList(new ArrayList<NRDataSet>());
    }

    public static NRDataSetPool getInstance() {
        if (mInstance == null) {
            synchronized (NRDataSetPool.class) {
                if (mInstance == null) {
                    mInstance = new NRDataSetPool();
                }
            }
        }

        return mInstance;
    }

    public NRDataSet obtain() {
        // Locking the list makes the isEmpty check and remove(0) one step, so two threads cannot
        // both take the last entry.
        synchronized (list) {
            if (list.isEmpty()) {
                return new NRDataSet();
            }
            else {
                return list.remove(0);
            }
        }
    }

    public void recycle(NRDataSet dataSet) {
        dataSet.recycle();
        if (list.size() < POOL_SIZE) {
            list.add(dataSet);
        }
    }
}
