/*
 * Bundles the inputs of one search into an immutable value. All five fields are final and set only
 * by the constructor, so a SearchData can be handed around as an IEventData without being changed
 * on the way.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.base.event.IEventData;

/**
 * What a search was started with: the words, where it came from, the clicked suggestion position, the suggestion session and the hot word position. Sent to the result page with event 10009.
 */
public class SearchData implements IEventData {

    private final String keyWords;
    private final String source;
    private final int suggestionClkPosition;
    private final String suggestionId;
    private final int hotTagPosition;

    /**
     * Takes the arguments in field order and stores them as given, without checks; null strings
     * stay null.
     */
    public SearchData(String keyWords, String source, int suggestionClkPosition, String suggestionId, int hotTagPosition) {
        this.keyWords = keyWords;
        this.source = source;
        this.suggestionClkPosition = suggestionClkPosition;
        this.suggestionId = suggestionId;
        this.hotTagPosition = hotTagPosition;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public String getSource() {
        return source;
    }

    public int getSuggestionClkPosition() {
        return suggestionClkPosition;
    }

    public String getSuggestionId() {
        return suggestionId;
    }

    public int getHotTagPosition() {
        return hotTagPosition;
    }
}
