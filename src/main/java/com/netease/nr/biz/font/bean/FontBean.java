/*
 * Holds one entry of the font list as strings with getters and setters and no logic. Any value may
 * be null, and nothing here checks that the file names match the archive.
 */
package com.netease.nr.biz.font.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One font of the font list: title, preview picture, zip file and its size, the names of its
 * regular and bold files, author and the prize id that unlocks it.
 */
public class FontBean implements IGsonBean, IPatchBean {

    private String fontTitle;
    private String previewUrl;
    private String fileUrl;
    /**
     * fileSize is a string, so callers show it as given; any arithmetic on it needs parsing first.
     */
    private String fileSize;
    /**
     * regularName and boldName are kept apart from fileUrl, so the files to load are named
     * separately from the archive that holds them.
     */
    private String regularName;
    private String boldName;
    private String author;
    /**
     * prizeId is stored as a plain string, and nothing in this class decides whether the font is
     * unlocked.
     */
    private String prizeId;

    public String getFontTitle() {
        return fontTitle;
    }

    public void setFontTitle(String fontTitle) {
        this.fontTitle = fontTitle;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getRegularName() {
        return regularName;
    }

    public void setRegularName(String regularName) {
        this.regularName = regularName;
    }

    public String getBoldName() {
        return boldName;
    }

    public void setBoldName(String boldName) {
        this.boldName = boldName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }
}
