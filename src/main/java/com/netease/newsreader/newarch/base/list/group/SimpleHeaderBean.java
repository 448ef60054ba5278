/*
 * Header bean whose group title is stored in its HeaderInfo rather than in a field of its own.
 */
package com.netease.newsreader.newarch.base.list.group;

public class SimpleHeaderBean implements IHeaderBean {

    private HeaderInfo headerInfo = new HeaderInfo();

    @Override
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    @Override
    public void setHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }


    public String getGroupTitle() {
        return headerInfo.getTitle();
    }

    /**
     * Returns this so calls can be chained. headerInfo must be non-null here and in getGroupTitle.
     */
    public SimpleHeaderBean setGroupTitle(String title) {
        headerInfo.setTitle(title);
        return this;
    }
}
