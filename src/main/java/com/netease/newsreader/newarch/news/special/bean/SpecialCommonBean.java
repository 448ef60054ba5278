/*
 * Serves both as a parsed head picture or banner and as a row the list builds itself, with type
 * telling them apart. Only type, imgsrc, digest, specialId, webviews, navis, foldNavi and
 * refreshId have setters. title, tag, url and doctag come only from parsing.
 */
package com.netease.newsreader.newarch.news.special.bean;

import java.util.List;

/**
 * A special-topic row that is not a section item: a head picture of the banner as the special api
 * sends it (title, imgsrc, tag, url, doctag), or one of the rows the list builds itself (its type
 * is then one of the custom_type_ values: introduction digest, push follow, navigation, web views,
 * footer).
 */
public class SpecialCommonBean implements ISpecialBean {

    private String title;
    private String imgsrc;
    private String tag;
    private String url;
    private String doctag;
    private String type;
    private String digest;
    private String specialId;
    private List<SpecialWebviewBean> webviews;
    /**
     * Section names shown by the navigation row, in the order given.
     */
    private List<String> navis;
    /**
     * Defaults to false; the navigation row is built with true and is unfolded by setting it back
     * to false.
     */
    private boolean foldNavi;
    /**
     * Transient, so Gson skips it and Java serialization drops it; it is filled only through
     * setRefreshId.
     */
    private transient String refreshId;

    public String getTitle() {
        return title;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public String getDoctag() {
        return doctag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public List<SpecialWebviewBean> getWebviews() {
        return webviews;
    }

    public void setWebviews(List<SpecialWebviewBean> webviews) {
        this.webviews = webviews;
    }

    public List<String> getNavis() {
        return navis;
    }

    public void setNavis(List<String> navis) {
        this.navis = navis;
    }

    public boolean isFoldNavi() {
        return foldNavi;
    }

    public void setFoldNavi(boolean foldNavi) {
        this.foldNavi = foldNavi;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }
}
