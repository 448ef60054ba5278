/*
 * Footer item for one column group on the offline home list. It carries only that column's id, so
 * a click on it can open the per-column list.
 */
package com.netease.nr.biz.offline.newarch.home;

import com.netease.newsreader.newarch.base.list.group.IFooterBean;

public class OfflineFooterBean implements IFooterBean {

    /**
     * Created eagerly so the constructor can store the column id without a null check.
     */
    private FooterInfo footerInfo = new FooterInfo();

    public OfflineFooterBean(String columnId) {
        super();
        footerInfo.setColumnId(columnId);
    }


    @Override
    public FooterInfo getFooterInfo() {
        return footerInfo;
    }

    @Override
    public void setFooterInfo(IFooterBean.FooterInfo footerInfo) {
        // Accepts only this class's own FooterInfo; any other IFooterBean.FooterInfo subclass
        // throws ClassCastException.
        this.footerInfo = (FooterInfo) footerInfo;
    }


    class FooterInfo extends IFooterBean.FooterInfo {
        /**
         * Read by OfflineFragment.onItemClick and passed to OfflineDetailFragment as its column id
         * argument.
         */
        String columnId;

        public String getColumnId() {
            return columnId;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }
    }

}
