/*
 * Carries a document id and an emoji type as a patch bean; both are set once in the constructor
 * and read through getters, and the class has no setters.
 */
package com.netease.newsreader.newarch.news.list.segment.bean;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class EmojiActionChangeData implements IPatchBean {
    private String docid;
    private int actionType;
    private int emojiType;

    public EmojiActionChangeData(String docid, int emojiType) {
        this.docid = docid;
        this.emojiType = emojiType;
    }

    public String getDocid() {
        return docid;
    }

    public int getEmojiType() {
        return emojiType;
    }

    public int getActionType() {
        return actionType;
    }
}
