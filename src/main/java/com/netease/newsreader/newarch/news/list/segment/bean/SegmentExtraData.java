/*
 * Extra counters for a list item as a patch bean. The up and down counts are ints, and three
 * further counts are kept as strings, so they are stored and returned exactly as given, with no
 * parsing or formatting. UpDownStatusChangeData carries one of these alongside an up or down
 * change.
 */
package com.netease.newsreader.newarch.news.list.segment.bean;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class SegmentExtraData implements IPatchBean {

    private String pixel;
    private int upTimes;
    private int downTimes;
    private String laughNum;
    private String enjoyNum;
    private String boredNum;
    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }
    public int getUpTimes() {
        return upTimes;
    }
    public void setUpTimes(int upTimes) {
        this.upTimes= upTimes;
    }
    public int getDownTimes() {
        return downTimes;
    }
    public void setDownTimes(int downTimes) {
        this.downTimes = downTimes;
    }
    public String getLaughNum() {return laughNum;}
    public void setLaughNum(String laughNum) {this.laughNum = laughNum;}
    public String getEnjoyNum() {return enjoyNum;}
    public void setEnjoyNum(String enjoyNum) {this.enjoyNum = enjoyNum;}
    public String getBoredNum() {return boredNum;}
    public void setBoredNum(String boredNum) {this.boredNum = boredNum; }
}
