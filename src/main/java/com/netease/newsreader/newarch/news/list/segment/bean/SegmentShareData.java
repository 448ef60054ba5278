/*
 * Plain holder for what a share needs: document and column ids, content, digest, image url, link,
 * a type and a detail-page flag. Unlike the sibling beans, it does not implement IPatchBean. Each
 * field has a getter and a setter with no checks, so null strings pass through unchanged.
 */
package com.netease.newsreader.newarch.news.list.segment.bean;

/**
 * Share item bean; type starts at 1 (text) rather than 0 when nothing sets it.
 */
public class SegmentShareData {
    private String docId;
    private String content;
    private String digest;
    private String imageUrl;
    private String shareLink;
    /**
     * Defaults to 1, so an unset share item reports a text share.
     */
    private int type = 1;
    /**
     * Reads false unless a caller sets it.
     */
    private boolean fromDetailPage;
    private String columnId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFromDetailPage() {
        return fromDetailPage;
    }

    public void setFromDetailPage(boolean fromDetailPage) {
        this.fromDetailPage = fromDetailPage;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
