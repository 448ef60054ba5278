/*
 * Bundles a Gson JsonObject result with a keyword and a session string. All three are set in the
 * only constructor and can be replaced through setters. The JsonObject is kept by reference, so
 * later changes made through getResult are visible to every holder of this bean.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.google.gson.JsonObject;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class SearchResultWebBean implements IGsonBean, IPatchBean {
    private JsonObject result;
    /**
     * 搜索关键字
     */
    private String keyword;
    private String schsession;

    public SearchResultWebBean(JsonObject result,String keyword, String schsession) {
        this.result = result;
        this.keyword = keyword;
        this.schsession = schsession;
    }

    public JsonObject getResult() {
        return result;
    }

    public void setResult(JsonObject result) {
        this.result = result;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSchsession() {
        return schsession;
    }

    public void setSchsession(String schsession) {
        this.schsession = schsession;
    }
}
