/*
 * An immutable pair of a position and a playing flag; both are fixed at construction and only read
 * afterwards.
 */
package com.netease.newsreader.newarch.media.record;

/**
 * Where playback of one media stood when it was recorded, and whether it was playing then.
 */
public class PlaybackRecord {

    private final long position;
    private final boolean playing;

    public PlaybackRecord(long position, boolean playing) {
        this.position = position;
        this.playing = playing;
    }

    public long getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }
}
