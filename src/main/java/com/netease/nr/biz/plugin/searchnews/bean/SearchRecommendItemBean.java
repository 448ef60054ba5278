/*
 * Carries one suggestion string behind a getter only, so the value stays null unless something
 * outside these methods fills it.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One suggestion while typing; the text marks the typed part with em tags.
 */
public class SearchRecommendItemBean implements IGsonBean, IPatchBean {

    private String suggestion;

    public String getSuggestion() {
        return suggestion;
    }
}
