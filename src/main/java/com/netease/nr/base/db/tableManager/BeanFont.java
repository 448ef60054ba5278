/*
 * Holds one font entry as eight text fields with plain getters and setters, including a size, a
 * URL and two separate names, regularName and boldName.
 */
package com.netease.nr.base.db.tableManager;

public class BeanFont {

    private String img;
    private String title;
    /**
     * size is text, not a number, so any arithmetic or comparison on it needs parsing first.
     */
    private String size;
    /**
     * The field keeps its all-capital spelling, which gives the accessors getURL and setURL.
     */
    private String URL;
    private String author;
    private String prizeid;
    private String regularName;
    private String boldName;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPrizeid() {
        return prizeid;
    }

    public void setPrizeid(String prizeid) {
        this.prizeid = prizeid;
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
}
