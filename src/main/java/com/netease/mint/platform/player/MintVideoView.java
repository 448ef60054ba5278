/*
 * Extends NEVideoView so a LiveRoomFragment can drive playback. setupPlayer registers the fragment
 * for error, completion, info and parse-error callbacks and loads the first URL. playUrl and
 * reload later restart playback from a URL. The last URL given is kept so reload can replay it,
 * while start and pause only add debug logging around the parent's calls.
 */
package com.netease.mint.platform.player;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mint.platform.mvp.audience.LiveRoomFragment;
import com.orhanobut.logger.Logger;

public class MintVideoView extends NEVideoView {

    String url;

    public MintVideoView(Context context) {
        super(context);
    }

    public MintVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MintVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void pause() {
        super.pause();
        Logger.d("pause() called with: ");
    }

    @Override
    public void start() {
        super.start();
        Logger.d("start() called with: ");
    }

    /**
     * The fragment must implement all four listener types. Unlike playUrl, this only sets the path
     * and does not call start.
     */
    public void setupPlayer(LiveRoomFragment fragment, String url) {

        this.url = url;

        setOnErrorListener(fragment);
        setOnCompletionListener(fragment);
        setOnInfoListener(fragment);
        setOnVideoParseError(fragment);
        setVideoPath(url);
        setVideoScalingMode(4);
    }

    public void reload() {
        // Before setupPlayer or playUrl has run, url is null and reload does nothing.
        if (url != null) {
            playUrl(url);
        }
    }

    public void playUrl(String url) {
        this.url = url;
        // The current resources are released before the new path is set, then start is called on
        // the fresh path.
        release_resource();
        setVideoPath(url);
        start();
    }

    @Override
    public void release_resource() {
        super.release_resource();
    }


}
