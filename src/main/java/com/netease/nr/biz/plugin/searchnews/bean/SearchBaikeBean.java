/*
 * Holds one encyclopedia result as gson fills it, with setters for all four strings. It also
 * serves as an IChildBean, so a grouped list can attach a ChildInfo to it.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Encyclopedia entry of a search response; title and digest mark the matched words with em tags.
 */
public class SearchBaikeBean implements IChildBean, IGsonBean, IPatchBean {

    private String title;
    private String digest;
    private String imgsrc;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returned exactly as stored, em tags included, so display code must handle the markup.
     */
    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stored by setChildInfo and handed back unchanged by getChildInfo; it is null until something
     * sets it.
     */
    private ChildInfo childInfo;

    @Override
    public ChildInfo getChildInfo() {
        return childInfo;
    }

    @Override
    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }
}
