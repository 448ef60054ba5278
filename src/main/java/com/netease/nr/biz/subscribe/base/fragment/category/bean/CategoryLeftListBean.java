/*
 * Built in code through the constructor; name and id stay as set, since there are no setters.
 */
package com.netease.nr.biz.subscribe.base.fragment.category.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 分类页左侧列表的一项：显示的名称和用来取右侧列表的分类 id
 */
public class CategoryLeftListBean implements IGsonBean, IPatchBean {

    private String name;
    private String id;

    public CategoryLeftListBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
