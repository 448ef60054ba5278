/*
 * Gson model of one image in a room message: an address, two more address strings, a size kept as
 * text, and an expression flag.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 图片
 */
public class RoomMessageImage implements IGsonBean, IPatchBean {

    /**
     * Filled from the JSON key fullSizeSrc; outerUrl, innerUrl and expression have no annotation,
     * so Gson reads them from keys named like the fields.
     */
    @SerializedName("fullSizeSrc")
    private String url;
    private String outerUrl;
    private String innerUrl;

    /**
     * Read from fullSrcSize and kept as a String, so any numeric use must parse it.
     */
    @SerializedName("fullSrcSize")
    private String size;
    private boolean expression;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOuterUrl() {
        return outerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isExpression() {
        return expression;
    }

    public void setExpression(boolean expression) {
        this.expression = expression;
    }
}
