/*
 * Plain data holder with a getter and a setter for most fields. tagDate, animationText and special
 * have getters only, so they are filled by deserialization alone. Identity is the tid alone, so a
 * hash set or a list lookup matches any bean with the same tid, whatever its name, type or flags.
 */
package com.netease.newsreader.newarch.news.column.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One news column as the column list api sends it (an entry of "tList", gson) and as the
 * news_selected_columns table keeps it. Equality and hash depend only on tid: the column store
 * looks columns up with a bare bean that has only the tid set.
 */
public class BeanNewsColumn implements IGsonBean, IPatchBean {

    /**
     * This is the only field equals and hashCode read. Changing it while the bean sits in a
     * hash-based collection leaves the bean filed under its old hash.
     */
    private String tid;
    private String cid;
    private String type;
    private String tname;
    private String ename;
    private String subnum;
    /**
     * hasIcon and hasCover are booleans, while hashead and hasAD below are ints; each type has to
     * be kept when mapping to the api or the table.
     */
    private boolean hasIcon;
    private boolean hasCover;
    private int hashead;
    private int hasAD;
    private String template;
    /**
     * The field names, underscore included, follow the column list's keys, and the getter and
     * setter keep the same spelling.
     */
    private int ad_type;
    private String showType;
    private String img;
    private String weburl;
    private String alias;
    private int isNew;
    private int isHot;
    private String tagDate;
    private String animationText;
    private int special;

    /**
     * Kept only in memory; a column without the flag shows as a list.
     */
    private transient boolean listMode = true;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // BeanNewsColumn, even with the same tid.
        if (o == null || getClass() != o.getClass()) return false;

        BeanNewsColumn that = (BeanNewsColumn) o;

        // Two beans with a null tid are equal, and both hash to 0.
        return tid != null ? tid.equals(that.tid) : that.tid == null;
    }

    @Override
    public int hashCode() {
        return tid != null ? tid.hashCode() : 0;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getSubnum() {
        return subnum;
    }

    public void setSubnum(String subnum) {
        this.subnum = subnum;
    }

    public boolean isHasIcon() {
        return hasIcon;
    }

    public void setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;
    }

    public boolean isHasCover() {
        return hasCover;
    }

    public void setHasCover(boolean hasCover) {
        this.hasCover = hasCover;
    }

    public int getHashead() {
        return hashead;
    }

    public void setHashead(int hashead) {
        this.hashead = hashead;
    }

    public int getHasAD() {
        return hasAD;
    }

    public void setHasAD(int hasAD) {
        this.hasAD = hasAD;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public String getTagDate() {
        return tagDate;
    }

    public String getAnimationText() {
        return animationText;
    }

    public int getSpecial() {
        return special;
    }

    /**
     * Being transient, the flag is skipped by gson both ways, so a freshly parsed column keeps its
     * initial true.
     */
    public boolean isListMode() {
        return listMode;
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }
}
