/*
 * Static helpers that turn a live item's fields into display values: whether the item carries
 * video, a league class for a match source, and a drawable or string resource for live status 0, 1
 * or 2. For status values outside 0 to 2, the switches match no case, so the icon is 0 and the
 * text is empty.
 */
package com.netease.newsreader.newarch.news.list.live;

import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

public class LiveHelper {

    /**
     * A null item counts as having no video; otherwise either the multi-video flag or the
     * single-video flag is enough.
     */
    public static boolean hasVideo(LiveItemBean liveItemBean) {
        if (liveItemBean != null) {
            boolean isMulti = liveItemBean.isMultiVideo();
            boolean isVideo = liveItemBean.isVideo();
            return isMulti || isVideo;
        }
        return false;
    }


    /**
     * Returns 1 for the "nba" and "cba" sources, 2 for any other source.
     */
    public static int getLeagueType(String key) {
        // Calling equals on the literals means a null key gives 2 instead of throwing; matching is
        // case-sensitive, so "NBA" also gives 2.
        if ("nba".equals(key) || "cba".equals(key)) {
            return 1;
        }
        return 2;

    }

    /**
     * The result is 0 when the item is null or its status is not 0, 1 or 2, so 0 means no icon was
     * picked.
     */
    public static int getLiveStatusIcon(LiveItemBean liveItemBean) {
        int resId = 0;
        if (liveItemBean != null) {
            switch (liveItemBean.getLiveStatus()) {
                case 0:
                    resId = R.drawable.yc;
                    break;
                case 1:
                    resId = R.drawable.yb;
                    break;
                case 2:
                    resId = R.drawable.yd;
                    break;
            }
        }
        return resId;
    }

    /**
     * Strings are read through the application singleton, so no Context is needed; any other
     * status returns the empty string it started with.
     */
    public static String getLiveStatusText(int liveStatus) {
        String live = "";
        switch (liveStatus) {
            case 0:
                live = BaseApplication.getInstance().getString(R.string.mh);
                break;
            case 1:
                live = BaseApplication.getInstance().getString(R.string.mg);
                break;
            case 2:
                live = BaseApplication.getInstance().getString(R.string.mi);
                break;
        }
        return live;
    }


}
