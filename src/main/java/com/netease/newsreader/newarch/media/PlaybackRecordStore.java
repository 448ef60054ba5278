/*
 * Turns the PlayHistoryCache entry for a url into a PlaybackRecord, through one eagerly created
 * shared instance.
 */
package com.netease.newsreader.newarch.media;

import com.netease.newsreader.newarch.media.model.PlayProgress;
import com.netease.newsreader.newarch.media.record.PlaybackRecord;

/**
 * Playback records by media URL, read from the play history the player keeps: a media that has
 * not ended counts as playing.
 */
public class PlaybackRecordStore {

    private static final PlaybackRecordStore INSTANCE = new PlaybackRecordStore();

    public static PlaybackRecordStore getInstance() {
        return INSTANCE;
    }

    public PlaybackRecord getRecord(String url) {
        PlayProgress progress = PlayHistoryCache.getInstance().get(url);
        // A url with no history entry yields null, not a record at position zero.
        return progress == null ? null : new PlaybackRecord(progress.getPosition(), !progress.isEnded());
    }
}
