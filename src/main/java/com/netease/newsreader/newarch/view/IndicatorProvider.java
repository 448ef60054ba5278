package com.netease.newsreader.newarch.view;

/**
 * Provides the number of indicators to show.
 */
public interface IndicatorProvider {
    /**
     * Number of indicator marks to draw, such as one per page.
     */
    int getIndicatorCount();
}
