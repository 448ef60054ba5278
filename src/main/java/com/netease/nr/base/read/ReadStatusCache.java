/*
 * Keeps one process-wide list of read-status rows in memory. The list is loaded once from
 * ReadStatusDb.queryAll. getStatusList loads it on the calling thread, and logs that it did so, if
 * initDataFromDB has not run yet.
 */
package com.netease.nr.base.read;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.read.bean.ReadStatusBean;

import java.util.List;

class ReadStatusCache {
    private boolean initialized;
    private List<ReadStatusBean> statusList;
    private static ReadStatusCache instance = new ReadStatusCache();

    private ReadStatusCache() {}

    static ReadStatusCache getInstance() {
        return instance;
    }

    void initDataFromDB() {
        if (!initialized) {
            statusList = ReadStatusDb.queryAll();
            initialized = true;
        }
    }

    List<ReadStatusBean> getStatusList() {
        if (!initialized) {
            initDataFromDB();
            Logger.d("ReadStatusInfo", "Should call initDataFromDB first!");
        }
        return statusList;
    }
}
