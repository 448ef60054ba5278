/*
 * Summarises host subscriptions as two counts and three prompt texts, which Gson fills from keys
 * that match the field names. The class has only plain getters and setters. No count is checked
 * against the other, so nothing here keeps subsLivingNum at or below subsNum.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class LiveSubSummaryBean implements IGsonBean,IPatchBean{

    /**
     * A missing count key reads as 0, which callers cannot tell apart from a real zero.
     */
    private int subsNum;//订阅主播总数
    private int subsLivingNum;//正在直播中的主播数

    /**
     * Each text stays null when its key is absent.
     */
    private String noSubsText;//没有订阅内容的提示
    private String noLivingText;//订阅主播未直播时的提示
    private String subsMoreText;//更多订阅主播的提示

    public int getSubsNum() {
        return subsNum;
    }

    public int getSubsLivingNum() {
        return subsLivingNum;
    }

    public String getNoSubsText() {
        return noSubsText;
    }

    public String getNoLivingText() {
        return noLivingText;
    }

    public String getSubsMoreText() {
        return subsMoreText;
    }

    public void setSubsNum(int subsNum) {
        this.subsNum = subsNum;
    }

    public void setSubsLivingNum(int subsLivingNum) {
        this.subsLivingNum = subsLivingNum;
    }

    public void setNoSubsText(String noSubsText) {
        this.noSubsText = noSubsText;
    }

    public void setNoLivingText(String noLivingText) {
        this.noLivingText = noLivingText;
    }

    public void setSubsMoreText(String subsMoreText) {
        this.subsMoreText = subsMoreText;
    }
}
