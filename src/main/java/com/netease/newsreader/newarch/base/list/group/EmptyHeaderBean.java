/*
 * Header bean with no content of its own. Its HeaderInfo starts as a fresh instance and can be
 * replaced through setHeaderInfo.
 */
package com.netease.newsreader.newarch.base.list.group;

public class EmptyHeaderBean implements IHeaderBean {

    private HeaderInfo headerInfo = new HeaderInfo();

    @Override
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    @Override
    public void setHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }
}
