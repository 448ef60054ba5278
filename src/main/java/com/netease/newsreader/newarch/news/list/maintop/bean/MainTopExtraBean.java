/*
 * Serializable holder for the 24-hour board. unread is the only field with a setter, so the count
 * can change after parsing while articles and ptime stay as received.
 */
package com.netease.newsreader.newarch.news.list.maintop.bean;

import com.netease.newsreader.newarch.bean.NewsItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * The 24-hour board shown above the main-top list: its latest articles, how many of them are
 * unread, and when it was updated ("yyyy-MM-dd HH:mm:ss").
 */
public class MainTopExtraBean implements Serializable {

    private List<NewsItemBean> articles;
    private int unread;
    private String ptime;

    public List<NewsItemBean> getArticles() {
        return articles;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getPtime() {
        return ptime;
    }
}
