/*
 * Holds the data for a tabbed page: a header payload of a type T that the caller chooses, plus a
 * list of TabInfo entries, one per tab. Each tab is plain strings for its type, name and content,
 * plus newsType and sportType. Nothing here checks or derives these values, so any field that is
 * never set stays null.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class TabDataWrapper<T> implements IGsonBean, IPatchBean {
    private T headerData;
    /**
     * The getter and setter pass the same list reference through, so changes a caller makes to the
     * list after setting it show up here.
     */
    private List<TabInfo> tabInfoList;


    public T getHeaderData() {
        return headerData;
    }

    public void setHeaderData(T headerData) {
        this.headerData = headerData;
    }

    public List<TabInfo> getTabInfoList() {
        return tabInfoList;
    }

    public void setTabInfoList(List<TabInfo> tabInfoList) {
        this.tabInfoList = tabInfoList;
    }

    /**
     * Static nested, so it can be created without a TabDataWrapper instance.
     */
    public static class TabInfo implements IGsonBean, IPatchBean {
        private String tab_type;
        private String tab_name;
        private String tab_content;

        private String newsType;
        private String sportType;

        public String getTab_type() {
            return tab_type;
        }

        public void setTab_type(String tab_type) {
            this.tab_type = tab_type;
        }

        public String getTab_name() {
            return tab_name;
        }

        public void setTab_name(String tab_name) {
            this.tab_name = tab_name;
        }

        public String getTab_content() {
            return tab_content;
        }

        public void setTab_content(String tab_content) {
            this.tab_content = tab_content;
        }

        public String getNewsType() {
            return newsType;
        }

        public void setNewsType(String newsType) {
            this.newsType = newsType;
        }

        public String getSportType() {
            return sportType;
        }

        public void setSportType(String sportType) {
            this.sportType = sportType;
        }
    }
}
