/*
 * Carries a source account's id, names, avatar and count, all as strings parsed from JSON; tcount
 * stays a string, so any arithmetic on it needs parsing first.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 直播间的来源订阅号：id、英文名、名称、头像和关注数
 */
public class LiveSourceInfo implements IGsonBean, IPatchBean {

    private String tid;
    private String ename;
    private String tname;
    private String timg;
    private String tcount;

    public String getTid() {
        return tid;
    }

    public String getEname() {
        return ename;
    }

    public String getTname() {
        return tname;
    }

    public String getTimg() {
        return timg;
    }

    public String getTcount() {
        return tcount;
    }
}
