/*
 * Carries one top column's tid. equals and hashCode use only the tid, with two null tids counting
 * as equal, and NewsColumnInfo depends on this for its contains and remove calls.
 */
package com.netease.newsreader.newarch.news.column.bean;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class BeanNewsTopColumn implements IPatchBean {

    private String tid;

    public BeanNewsTopColumn(String tid) {
        this.tid = tid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeanNewsTopColumn that = (BeanNewsTopColumn) o;

        return tid != null ? tid.equals(that.tid) : that.tid == null;

    }

    @Override
    public int hashCode() {
        return tid != null ? tid.hashCode() : 0;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
