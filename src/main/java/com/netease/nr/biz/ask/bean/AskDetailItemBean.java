/*
 * Pairs one question with its answer for the ask detail list; whether the answer is expanded is UI
 * state that travels with the item but is not part of the data.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

/**
 * 问吧详情的一条：一个问题和专家对它的回答；contentExpanded 记录回答是否已展开
 */
public class AskDetailItemBean implements IGsonBean, IPatchBean, Serializable {

    private static final long serialVersionUID = 1L;
    private QuestionBean question;
    private AnswerBean answer;
    /**
     * transient keeps it out of Java serialization, so it reads back as false.
     */
    private transient boolean contentExpanded;

    public QuestionBean getQuestion() {
        return question;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public boolean isContentExpanded() {
        return contentExpanded;
    }

    public void setContentExpanded(boolean contentExpanded) {
        this.contentExpanded = contentExpanded;
    }
}
