/*
 * Adapts a video entity to the list's exposure callbacks: it measures what percentage of its row
 * view is on screen, and it expands or collapses the row when the row is activated or deactivated.
 * getVisiblePercent fills the shared visibleRect first, and both private helpers read that rect,
 * so they only mean something right after that call.
 */
package com.netease.nr.biz.video;

import android.graphics.Rect;
import android.view.View;

import com.netease.nr.biz.video.list.mgr.ExposureListener;

public class VideoListItem implements ExposureListener {

    private final VideoEntity videoEntity;
    private final Rect visibleRect = new Rect();

    public VideoListItem(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    private boolean isPartiallyBelow(int height) {
        return visibleRect.bottom > 0 && visibleRect.bottom < height;
    }

    private boolean isPartiallyAbove() {
        return visibleRect.top > 0;
    }

    @Override
    public int getVisiblePercent(View convertView) {
        int visibility = 0;
        if (convertView == null) {
            visibility = 0;
        } else {
            visibility = 100;
            convertView.getLocalVisibleRect(visibleRect);
            int height = convertView.getHeight();
            if (isPartiallyAbove()) {
                // Example: a height of 200 with the visible top clipped at 50 gives (200 - 50) *
                // 100 / 200 = 75.
                visibility = (height - visibleRect.top) * 100 / height;
            } else if (isPartiallyBelow(height)) {
                visibility = visibleRect.bottom * 100 / height;
            }
        }
        return visibility;
    }

    @Override
    public void onActivate(View view,int position) {
        if (view instanceof ViewDetailsListItemView) {
            ((ViewDetailsListItemView)view).expand(true);
        }
    }

    @Override
    public void onDeactivate(View view,int position) {
        if (view instanceof ViewDetailsListItemView) {
            ((ViewDetailsListItemView)view).collapse(true);
        }
    }
}
