/*
 * Keeps a single, lazily created audio player for the whole process and wraps play, stop and
 * release around it. init builds the player once and registers the listener. play does nothing
 * until init has run. release unregisters the listener, frees the player and clears the reference,
 * so the next init builds a new one. The caller must release before calling init again if it wants
 * to pass a new listener.
 */
package com.netease.newsreader.newarch.live.studio.sub.room;

import android.content.Context;
import android.net.Uri;

import com.netease.newsreader.newarch.media.BasePlayer;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.model.UriQueue;

public class AudioPlayerManager {

    private AudioPlayerManager() {}

    /**
     * The nested holder class is loaded on the first getInstance call, so the JVM's class
     * initialisation creates the instance lazily and only once.
     */
    private static class SingletonHolder {
        private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    }

    public static AudioPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BasePlayer player;

    private Player.PlayerListener listener;

    public void init(Context context, Player.PlayerListener listener) {
        // While a player exists the new listener is dropped: it is neither added to the player nor
        // stored.
        if (player != null) {
            return;
        }
        player = new BasePlayer(context);
        player.addListener(listener);
        this.listener = listener;
    }

    public void play(String url) {
        if (player == null) {
            return;
        }
        player.prepare(new UriQueue(Uri.parse(url)));
        player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player != null) {
            // The player is stopped, not destroyed, so it stays non-null and a later play reuses
            // it.
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.removeListener(listener);
            player.release();
            player = null;
        }
    }

    public boolean hasPlayer() {
        // True only after the player reports it is prepared, so it stays false between init and a
        // completed prepare.
        return player != null && player.isPrepared();
    }

    public boolean isPlaying() {
        // 3：就绪，2：缓冲中
        return player != null && player.getPlayWhenReady()
                && (player.getPlaybackState() == 3 || player.getPlaybackState() == 2);
    }
}
