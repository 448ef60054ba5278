/*
 * An image view that shows the live-status icon LiveHelper picks for a live item, and hides itself
 * when no icon applies.
 */
package com.netease.newsreader.newarch.news.list.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.newsreader.newarch.news.list.live.LiveHelper;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.view.NTESImageView2;

public class LiveStatusTagView extends NTESImageView2 {
    public LiveStatusTagView(Context context) {
        this(context, null);
    }

    public LiveStatusTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNightType(-1);
        setVisibility(GONE);
    }


    public void setLiveItem(LiveItemBean liveItem) {
        int drawableId = LiveHelper.getLiveStatusIcon(liveItem);
        // A resource id of 0 means there is no icon, so the view is hidden instead of loading an
        // image.
        if (drawableId != 0) {
            setVisibility(VISIBLE);
            loadImageRes(drawableId);
        } else {
            setVisibility(GONE);
        }
    }
}
