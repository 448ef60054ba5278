/*
 * Stand-in for the maker's bullet-comment (danmaku) library (com.netease.meteor), which the tree
 * lacks: a view over the video that would fly the comments. The stand-in draws none; it keeps the
 * comments, its clock (started, paused, seeked, stopped) and its visibility.
 */
package com.netease.meteor;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MeteorView extends View {
    private final List<MeteorData> comments = new ArrayList<>();
    private boolean running;
    private long positionMs;
    private long resumedAt;

    public MeteorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void prepare(List<MeteorData> list) {
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void hide() {
        setVisible(false);
    }

    public void start() {
        positionMs = 0;
        resume();
    }

    public void resume() {
        if (!running) {
            running = true;
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (running) {
            positionMs += SystemClock.elapsedRealtime() - resumedAt;
            running = false;
        }
    }

    public void seekTo(long position) {
        positionMs = position;
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        running = false;
        positionMs = 0;
    }

    public void release() {
        stop();
        comments.clear();
    }
}
