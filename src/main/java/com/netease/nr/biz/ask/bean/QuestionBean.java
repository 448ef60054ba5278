/*
 * Holds one user question: its id, the text, the asker's name and avatar url, the related expert
 * id and a long timestamp. It is Serializable, so it can be written as a whole. Only content and
 * userName have setters, and questionId has no getter.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

/**
 * 网友向专家提的一个问题
 */
public class QuestionBean implements IGsonBean, IPatchBean, Serializable {

    /**
     * A fixed value keeps serialized copies readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String questionId;
    private String content;
    private String userName;
    private String userHeadPicUrl;
    private String relatedExpertId;
    private long cTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadPicUrl() {
        return userHeadPicUrl;
    }

    public String getRelatedExpertId() {
        return relatedExpertId;
    }

    public long getCTime() {
        return cTime;
    }
}
