/*
 * Mutable holder for a playback position together with an ended flag; the flag defaults to false
 * and is only read in this class.
 */
package com.netease.newsreader.newarch.media.model;

public class PlayProgress {

    private long position;

    private boolean ended;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isEnded() {
        return ended;
    }
}
