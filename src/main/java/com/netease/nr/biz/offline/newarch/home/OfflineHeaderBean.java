/*
 * Header item for one column group on the offline home list. It holds the column title and the
 * update time of the group's first news item, both stored in a nested HeaderInfo that
 * OfflineHeaderHolder reads.
 */
package com.netease.nr.biz.offline.newarch.home;

import com.netease.newsreader.newarch.base.list.group.IHeaderBean;

/**
 * 栏目、时间
 */
public class OfflineHeaderBean implements IHeaderBean {
    /**
     * Created eagerly so the constructor can fill it directly.
     */
    private HeaderInfo headerInfo = new HeaderInfo();

    public OfflineHeaderBean(String title, long updateTime) {
        headerInfo.setTitle(title);
        headerInfo.setUpdateTime(updateTime);
    }


    @Override
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    @Override
    public void setHeaderInfo(IHeaderBean.HeaderInfo headerInfo) {
        // Only this class's HeaderInfo is accepted; any other subclass fails the cast.
        this.headerInfo = (HeaderInfo) headerInfo;
    }

    class HeaderInfo extends IHeaderBean.HeaderInfo {
        /**
         * OfflineHeaderHolder subtracts this from System.currentTimeMillis, so it is compared in
         * milliseconds.
         */
        private long updateTime;

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

}
