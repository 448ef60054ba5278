/*
 * Carries the basic data of one expert as strings and int counters, with no logic. Every int reads
 * 0 when never set, so a missing count shows as 0 and a missing state reads as 0, not 2. expertId,
 * headpicurl, picurl and answerCount have getters but no setters, so only code that writes the
 * fields directly can fill them.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 问吧专家的基本信息；state 为 2 表示问吧已结束
 */
public class BaseExpertBean implements IGsonBean, IPatchBean {
    private String expertId;
    private String name;
    private String alias;
    private String title;
    private String description;
    private String headpicurl;
    private String picurl;
    private int state;
    /**
     * These counts are ints, while RelateExpertBean keeps concernCount as a String, so values
     * copied between the two need parsing or formatting.
     */
    private int concernCount;
    private int questionCount;
    private int answerCount;

    public String getExpertId() {
        return expertId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeadpicurl() {
        return headpicurl;
    }

    public String getPicurl() {
        return picurl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getConcernCount() {
        return concernCount;
    }

    public void setConcernCount(int concernCount) {
        this.concernCount = concernCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
