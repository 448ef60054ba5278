package com.netease.newsreader.base.slide;

/**
 * Slide progress listener interface
 */
public interface SlideProgressListener {
    /**
     * called when slide changed
     *
     * @param offset the new offset
     * @param range the total range
     */
    void onSlideChanged(int offset, int range);
}
