/*
 * Stores request-info records in a database table and trims that table when it grows too large.
 * saveBean drops null beans. Before each insert, it removes removeCount rows whenever the stored
 * count is above maxCount.
 */
package com.netease.thirdsdk.sentry;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.db.tableManager.SentryRequestTable;
import com.netease.thirdsdk.sentry.bean.SentryRequestInfoBean;

import java.util.ArrayList;

/**
 * Sentry数据缓存管理类.
 */

public class SentryDataStore {

    /**
     * 服务器请求信息缓存列表
     */
    private final ArrayList<SentryRequestInfoBean> cachedBeans = new ArrayList<SentryRequestInfoBean>();

    /**
     * LOG 标识字段
     */
    private String logTag = "SentryDataStore";

    private int cacheLimit = 20;

    /**
     * 数据库存储上限，超出则删除部分记录
     */
    private int maxCount = 500;


    /**
     * Passed to deleteFirst when the table is over maxCount.
     */
    private int removeCount = 50;

    /**
     * 保存 HTTP 请求信息 Bean 对象
     *
     * @param bean 要保存的 HTTP 请求信息 Bean 对象
     */
    public void saveBean(SentryRequestInfoBean bean) {
        if (bean != null) {


            // A maxCount of zero or less turns trimming off. The check runs before the insert and
            // is strict, so with 501 rows stored, 50 are deleted and the new row makes 452.
            if (maxCount > 0 && getStoredCount() > maxCount) {
                Logger.warn(logTag, "request_fail_table maxCount is big and remove top 100 ");
                SentryRequestTable.deleteFirst(removeCount);
            }

            SentryRequestTable.saveRequest(bean);
        }
    }

    /**
     * 获取数据库中已存储的数据个数
     *
     * @return 已存储的数据个数
     */
    public int getStoredCount() {
        return SentryRequestTable.count();
    }
}
