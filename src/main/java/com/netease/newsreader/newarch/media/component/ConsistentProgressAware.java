/*
 * Declares one callback through which a media component is told which of its two modes to use.
 */
package com.netease.newsreader.newarch.media.component;

/**
 * A component that can follow the player's progress (pause, resume, seek) or run on its own.
 */
public interface ConsistentProgressAware {
    void consistentProgress(boolean consistent);
}
