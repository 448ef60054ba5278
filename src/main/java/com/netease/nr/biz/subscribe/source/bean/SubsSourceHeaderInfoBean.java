/*
 * Pairs a SubscribeItemBean with a list of TabDataWrapper.TabInfo entries, using plain getters and
 * setters and no logic. Field and accessor names keep their underscores, e.g. getSubscribe_info
 * and getTab_list.
 */
package com.netease.nr.biz.subscribe.source.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.news.bean.SubscribeItemBean;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;

import java.util.List;

public class SubsSourceHeaderInfoBean implements IGsonBean, IPatchBean {

    private SubscribeItemBean subscribe_info;
    private List<TabDataWrapper.TabInfo> tab_list;

    public SubscribeItemBean getSubscribe_info() {
        return subscribe_info;
    }

    public void setSubscribe_info(SubscribeItemBean subscribe_info) {
        this.subscribe_info = subscribe_info;
    }

    public List<TabDataWrapper.TabInfo> getTab_list() {
        return tab_list;
    }

    public void setTab_list(List<TabDataWrapper.TabInfo> tab_list) {
        this.tab_list = tab_list;
    }


}
