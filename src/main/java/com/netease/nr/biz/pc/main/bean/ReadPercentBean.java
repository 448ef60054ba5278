/*
 * Carries one int rank that gson fills from the reply; with no setter, only parsing sets it, and
 * it reads 0 when the reply leaves it out.
 */
package com.netease.nr.biz.pc.main.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;

/**
 * The reading rank the server gives for a number of read articles: the percent of readers that
 * read fewer.
 */
public class ReadPercentBean implements IGsonBean {

    private int rank;

    public int getRank() {
        return rank;
    }
}
