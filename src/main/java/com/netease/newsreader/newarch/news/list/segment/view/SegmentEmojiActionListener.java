/*
 * Receives the emoji type each time one emoji item's vote is set or removed.
 */
package com.netease.newsreader.newarch.news.list.segment.view;

public interface SegmentEmojiActionListener {
    void onEmojiActionChanged(int emojiType);
}
