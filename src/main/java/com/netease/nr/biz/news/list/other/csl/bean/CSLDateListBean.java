/*
 * Holds the league schedule's match dates as Gson reads them from the date-list answer.
 */
package com.netease.nr.biz.news.list.other.csl.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * The match dates of the league schedule (gson): the current date and all dates that have matches.
 */
public class CSLDateListBean implements IGsonBean, IPatchBean {

    private String currentdate;
    /**
     * Gson leaves this null when the answer has no "datelist", so callers must check it before
     * iterating.
     */
    private List<String> datelist;

    public String getCurrentdate() {
        return currentdate;
    }

    public List<String> getDatelist() {
        return datelist;
    }
}
