/*
 * Mutable event payload recording which search word was clicked, at which list position, and from
 * which kind of list, as given by ClickItemType.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.nr.biz.plugin.searchnews.abtest.ClickItemType;

public class SearchHotWordEventBean implements IEventData {
    private String searchWord;
    private ClickItemType clickItemType;
    /**
     * Index of the clicked item within its list.
     */
    private int position;

    public SearchHotWordEventBean(String searchWord, ClickItemType clickItemType, int position) {
        this.searchWord = searchWord;
        this.clickItemType = clickItemType;
        this.position = position;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public ClickItemType getClickItemType() {
        return clickItemType;
    }

    public void setClickItemType(ClickItemType clickItemType) {
        this.clickItemType = clickItemType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
