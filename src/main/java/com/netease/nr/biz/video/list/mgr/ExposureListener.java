/*
 * Implemented by video list items: getVisiblePercent reports how much of the row shows, and
 * onActivate and onDeactivate pass the row's view and position when it gains or loses the active
 * state.
 */
package com.netease.nr.biz.video.list.mgr;

import android.view.View;

/**
 * An item of a video list that is told when its row becomes the active one, and says how much of
 * its row is on screen.
 */
public interface ExposureListener {

    /**
     * The visible part of the row, 0 to 100.
     */
    int getVisiblePercent(View convertView);

    void onActivate(View view, int position);

    void onDeactivate(View view, int position);
}
