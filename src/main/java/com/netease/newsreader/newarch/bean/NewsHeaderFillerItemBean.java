/*
 * Gson fills every field, and columnId is the only one with a setter, so the client can record
 * which column the entry was loaded for.
 */
package com.netease.newsreader.newarch.bean;

/**
 * An entry the list api puts into a column's header (ads, specials, photo sets, links...). The
 * tag tells what the url opens.
 */
public class NewsHeaderFillerItemBean implements IListBean, IGsonBean, IPatchBean {

    private String tag;
    private String title;
    private String imgsrc;
    private String url;
    /**
     * Null until setColumnId is called, unless the JSON carries the same key.
     */
    private String columnId;

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getUrl() {
        return url;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
}
