/*
 * Holds an offline article's title, document id, column and update time, filled by Gson from the
 * offline list answer. The group list separately attaches the ChildInfo it uses to place this item
 * under its column group.
 */
package com.netease.nr.biz.offline.newarch.repo;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IGsonBean;

/**
 * 一条离线新闻：从离线列表接口下载，保存在离线表中；在离线首页作为栏目分组下的子项显示
 */
public class OfflineNewsBean implements IChildBean, IGsonBean {

    private String title;
    /**
     * Gson reads and writes this field under the JSON key "docid", while Java code uses docId.
     */
    @SerializedName("docid")
    private String docId;
    private String columnId;
    /**
     * Stays 0 when the answer gives no update time.
     */
    private long updateTime;
    /**
     * Transient, so Gson neither reads it from nor writes it to JSON. The list's grouping logic
     * sets it through setChildInfo at runtime.
     */
    private transient ChildInfo childInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public ChildInfo getChildInfo() {
        return childInfo;
    }

    @Override
    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }
}
