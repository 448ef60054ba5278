/*
 * Holds one int feed count with a getter and setter, typed as event data and as a Gson and patch
 * bean through the three interfaces it implements.
 */
package com.netease.nr.biz.pc.commentfollow.bean;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class FeedCountBean implements IEventData, IGsonBean, IPatchBean {

    private int feedcount;

    public int getFeedcount() {
        return feedcount;
    }

    public void setFeedcount(int feedcount) {
        this.feedcount = feedcount;
    }

}
