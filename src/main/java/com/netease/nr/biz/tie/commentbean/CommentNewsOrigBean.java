/*
 * Serializable holder for the news a comment belongs to; TieRankFragment reads boardId, docId and
 * title from it to open that news's comments, and ignores a tap on a thread whose bean is missing.
 * All fields stay null until set.
 */
package com.netease.nr.biz.tie.commentbean;

import java.io.Serializable;

/**
 * The news a comment was written on.
 */
public class CommentNewsOrigBean implements Serializable {

    private String docId;
    private String boardId;
    private String title;
    private String url;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
