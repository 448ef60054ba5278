/*
 * Holds a list of AddSubsListBean entries under one result field, read and replaced through its
 * getter and setter; it has no logic of its own.
 */
package com.netease.nr.biz.news.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;

import java.util.List;

public class SubscribeSearchBean implements IGsonBean, IPatchBean {

    private List<AddSubsListBean> result;

    public List<AddSubsListBean> getResult() {
        return result;
    }

    public void setResult(List<AddSubsListBean> result) {
        this.result = result;
    }
}
