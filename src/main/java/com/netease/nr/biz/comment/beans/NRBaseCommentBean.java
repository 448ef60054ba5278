/*
 * Holds the fields shared by the comment-list items in this package: document id, board id,
 * comment kind, an item type number and a read flag. Each field has a plain getter and setter that
 * store values without checks. Subclasses add the data for comments, ads and defriended entries.
 */
package com.netease.nr.biz.comment.beans;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.comment.common.CommentsConfigs;

import java.io.Serializable;

/**
 * 列表基础的item
 */
public class NRBaseCommentBean implements IGsonBean, IPatchBean, Serializable {
    //文档id
    private String docId;
    //话题id
    private String boardId;
    //跟帖类型
    private CommentsConfigs.Kind kind = CommentsConfigs.Kind.OTHER;
    //item类型
    private int itemType;
    //是否已读
    private boolean isRead = true;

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

    /**
     * Returns OTHER until setKind is called, because the field starts at that value; setKind
     * stores null as given, and this getter then returns null.
     */
    public CommentsConfigs.Kind getKind() {
        return kind;
    }

    public void setKind(CommentsConfigs.Kind kind) {
        this.kind = kind;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * A new item reports true, since the field starts as true; it only reads as unread after
     * setRead(false).
     */
    public boolean isRead() {
        return isRead;
    }
}
