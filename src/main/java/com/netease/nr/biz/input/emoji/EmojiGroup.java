/*
 * Holds one tab's emoji group: its name, which FlexTabLayout matches against tab titles, its emoji
 * list, and the page total and current page that FlexTabLayout passes to PagerIndicator when one
 * of the group's pages is selected.
 */
package com.netease.nr.biz.input.emoji;

import java.util.List;

public class EmojiGroup {
    private String name;
    private int position;
    private List<EmojiInfo> emojis;
    private int totalItems;
    private int currentItem;
    /**
     * Starts at one row when setRows is never called.
     */
    private int rows = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<EmojiInfo> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<EmojiInfo> emojis) {
        this.emojis = emojis;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
