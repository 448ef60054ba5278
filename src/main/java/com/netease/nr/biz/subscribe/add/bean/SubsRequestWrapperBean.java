/*
 * Holds a subscription response as two lists of AddSubsListBean, one of categories and one of
 * items, filled by Gson. Each field accepts several JSON key names, so responses with different
 * key names can be parsed into this one bean.
 */
package com.netease.nr.biz.subscribe.add.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 订阅数据封装
 * subs为左侧类别列表
 * sublives为右侧列表
 */
public class SubsRequestWrapperBean implements IGsonBean, IPatchBean {

    /**
     * Filled from "subs" or "androidCategoryList", whichever the JSON carries.
     */
    @SerializedName(value = "subs", alternate = {"androidCategoryList"})
    private List<AddSubsListBean> subCategories;
    /**
     * Filled from "sublives" or any of the three alternate keys, so list-shaped responses under
     * different names land here.
     */
    @SerializedName(value = "sublives", alternate = {"recommendList", "localTopicList", "tList"})
    private List<AddSubsListBean> subItems;

    public List<AddSubsListBean> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<AddSubsListBean> subItems) {
        this.subItems = subItems;
    }

    public List<AddSubsListBean> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<AddSubsListBean> subCategories) {
        this.subCategories = subCategories;
    }
}
