/*
 * Holds three independent boolean vote flags, bored, enjoy and laugh, each false until set.
 * Nothing here keeps them mutually exclusive, so any combination can be stored.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class SegmentVoteStateBean implements IGsonBean, IPatchBean {
    private boolean bored;

    private boolean enjoy;

    private boolean laugh;

    public boolean isBored() {
        return bored;
    }

    public void setBored(boolean bored) {
        this.bored = bored;
    }

    public boolean isEnjoy() {
        return enjoy;
    }

    public void setEnjoy(boolean enjoy) {
        this.enjoy = enjoy;
    }

    public boolean isLaugh() {
        return laugh;
    }

    public void setLaugh(boolean laugh) {
        this.laugh = laugh;
    }
}
