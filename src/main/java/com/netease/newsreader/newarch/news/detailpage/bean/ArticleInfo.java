/*
 * Plain data holder of five string fields about an article, each with a getter and a setter and no
 * logic. Values stay null until they are set or filled from JSON. No field is derived from
 * another, so callers must keep them consistent themselves.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class ArticleInfo implements IGsonBean, IPatchBean {
    private String docId;
    private String referredColumnId;
    private String from;
    private String referredColumnName;
    private String city;

    /**
     * The unused-warning suppression on each accessor only silences tooling warnings; it changes
     * nothing at runtime.
     */
    @SuppressWarnings("unused")
    public String getDocId() {
        return docId;
    }

    @SuppressWarnings("unused")
    public void setDocId(String docId) {
        this.docId = docId;
    }

    @SuppressWarnings("unused")
    public String getReferredColumnId() {
        return referredColumnId;
    }

    @SuppressWarnings("unused")
    public void setReferredColumnId(String referredColumnId) {
        this.referredColumnId = referredColumnId;
    }

    @SuppressWarnings("unused")
    public String getFrom() {
        return from;
    }

    @SuppressWarnings("unused")
    public void setFrom(String from) {
        this.from = from;
    }

    @SuppressWarnings("unused")
    public String getReferredColumnName() {
        return referredColumnName;
    }

    @SuppressWarnings("unused")
    public void setReferredColumnName(String referredColumnName) {
        this.referredColumnName = referredColumnName;
    }

    @SuppressWarnings("unused")
    public String getCity() {
        return city;
    }

    @SuppressWarnings("unused")
    public void setCity(String city) {
        this.city = city;
    }
}
