/*
 * Builds the ordered action menu for one video. Entry 0 comes first, then entry 1, whose icon and
 * text depend on whether the video's vid is already favorited. Entry 8 appears only when the video
 * has unlike reasons, and entry 5 always comes last.
 */
package com.netease.newsreader.newarch.news.list.video;

import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.biz.video.VideoUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuBuilder {
    public static List<ActionMenuItemBean> createActionMenus(BeanVideo video) {
        if (video == null) {
            // A null video gives null, not an empty list.
            return null;
        }

        String vid = video.getVid();
        List<String> unlikeReason = video.getUnlikeReason();
        boolean isFavorited = VideoUtils.isFavorited(vid);

        List<ActionMenuItemBean> menuList = new ArrayList<>();
        menuList.add(new ActionMenuItemBean(0, R.drawable.a1m, R.string.l0));
        if (isFavorited) {
            menuList.add(new ActionMenuItemBean(1, R.drawable.ys, R.string.kp));
        } else {
            menuList.add(new ActionMenuItemBean(1, R.drawable.yt, R.string.ks));
        }
        // Example: null or empty reasons yield three entries (0, 1, 5); one or more reasons yield
        // four (0, 1, 8, 5).
        if (unlikeReason != null && !unlikeReason.isEmpty()) {
            menuList.add(new ActionMenuItemBean(8, R.drawable.a6d, R.string.kt));
        }

        menuList.add(new ActionMenuItemBean(5, R.drawable.v7, R.string.kv));

        return menuList;
    }
}
