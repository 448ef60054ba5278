/*
 * Holds the parsed suggestion answer as a two-level wrapper: the outer bean carries a DataBean,
 * and the DataBean carries the list of SearchRecommendItemBean entries.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * Answer of the suggestion request: data.text holds the suggestions.
 */
public class SearchRecommendBean implements IGsonBean, IPatchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {

        /**
         * Stays null until it is set, so a caller must check both getData() and getText() for null
         * before it reads any suggestion.
         */
        private List<SearchRecommendItemBean> text;

        public List<SearchRecommendItemBean> getText() {
            return text;
        }

        public void setText(List<SearchRecommendItemBean> text) {
            this.text = text;
        }
    }
}
