/*
 * Read-only recommendation data: there are no setters, so the fields are only set from outside
 * this class's code, and position is 0 when it is never set.
 */
package com.netease.newsreader.newarch.bean;

/**
 * A recommended subscription source; position is where the recommendation goes in the list.
 */
public class SubsRecommendBean implements IGsonBean, IPatchBean {

    private String tid;
    private String tname;
    private String topic_icons;
    private int position;

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public String getTopic_icons() {
        return topic_icons;
    }

    public int getPosition() {
        return position;
    }
}
