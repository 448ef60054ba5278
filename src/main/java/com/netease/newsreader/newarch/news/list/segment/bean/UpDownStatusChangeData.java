/*
 * Message for a change in an item's up or down state: column id, document id, the two flags and
 * the extra counters, all fixed at construction and exposed through getters only.
 */
package com.netease.newsreader.newarch.news.list.segment.bean;

import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 赞、踩按钮的状态发生改变时传递的数据。
 */

public class UpDownStatusChangeData implements IPatchBean {
    //栏目id
    private String columnId;

    //文档id
    private String docId;

    private boolean up;

    private boolean down;

    private SegmentExtraData extraData;


    /**
     * The suid argument is stored as the column id; up and down are set independently, and the
     * extra data is kept by reference.
     */
    public UpDownStatusChangeData(String suid, String docId, boolean isUp, boolean isDown, SegmentExtraData extraData) {
        this.columnId = suid;
        this.docId = docId;
        this.up = isUp;
        this.down = isDown;
        this.extraData = extraData;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getDocId() {
        return docId;
    }

    public boolean isUp() {
        return up;
    }

    public boolean isDown() {
        return down;
    }

    public SegmentExtraData getExtraData() {
        return extraData;
    }

}
