/*
 * Plain holder for one related-news entry: four strings with matching getters and setters and no
 * checks, so any field may be null when the data omits it. It is the element type of
 * SubjectDetailBean's relatedNews and of the innermost lists of its timeline.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 专家或话题的一条相关新闻；skipType 不为空时按它打开，否则按 docid 打开文章
 */
public class AskSubjectNewsBean implements IGsonBean, IPatchBean {
    private String title;
    private String docid;
    private String skipType;
    private String skipId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }
}
