/*
 * Data holder pairing a description string with a list of SimilarSubsSourceBean entries and a type
 * string, with plain getters and setters. The two public constants give the type names "similar"
 * and "related". Nothing in this class compares them with abstractType.
 */
package com.netease.nr.biz.subscribe.source.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class SubsSourceDescBean implements IGsonBean,IPatchBean {

    public static final String TYPE_SIMILAR = "similar";
    public static final String TYPE_RELATED = "related";
    /**
     * abstractList : []
     * desc :
     */

    private List<SimilarSubsSourceBean> abstractList;
    private String desc;
    /**
     * Stored as given, with no check against the constants above.
     */
    private String abstractType;

    public List<SimilarSubsSourceBean> getAbstractList() {
        return abstractList;
    }

    public void setAbstractList(List<SimilarSubsSourceBean> abstractList) {
        this.abstractList = abstractList;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAbstractType() {
        return abstractType;
    }

    public void setAbstractType(String abstractType) {
        this.abstractType = abstractType;
    }
}
