/*
 * Gson data bean for one search response: the raw JSON object searchResultForWeb, the doc, topic,
 * baike, star and topic_list sections, the hot words block and a search URL. Each field has a
 * plain getter and setter. Gson leaves a field null when the response lacks it, so every section
 * may be null.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.google.gson.JsonObject;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class SearchResultBean implements IGsonBean, IPatchBean {
    private JsonObject searchResultForWeb;

    private SearchNewsBean doc;
    /**
     * topic and topic_list share the SearchTopicBean type and are set independently.
     */
    private SearchTopicBean topic;
    private SearchBaikeBean baike;
    private SearchStarBean star;
    private SearchTopicBean topic_list;

    private HotWordBean hotWords;

    /**
     * Under Gson's default field naming, underscored names such as this one and topic_list are
     * read from JSON keys spelled the same way.
     */
    private String search_url;

    public JsonObject getSearchResultForWeb() {
        return searchResultForWeb;
    }

    public void setSearchResultForWeb(JsonObject searchResultForWeb) {
        this.searchResultForWeb = searchResultForWeb;
    }

    public SearchNewsBean getDoc() {
        return doc;
    }

    public void setDoc(SearchNewsBean doc) {
        this.doc = doc;
    }

    public SearchTopicBean getTopic() {
        return topic;
    }

    public void setTopic(SearchTopicBean topic) {
        this.topic = topic;
    }

    public SearchBaikeBean getBaike() {
        return baike;
    }

    public void setBaike(SearchBaikeBean baike) {
        this.baike = baike;
    }

    public SearchStarBean getStar() {
        return star;
    }

    public void setStar(SearchStarBean star) {
        this.star = star;
    }

    public SearchTopicBean getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(SearchTopicBean topic_list) {
        this.topic_list = topic_list;
    }


    public HotWordBean getHotWords() {
        return hotWords;
    }

    public void setHotWords(HotWordBean hotWords) {
        this.hotWords = hotWords;
    }

    public String getSearch_url() {
        return search_url;
    }

    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }
}
