/*
 * Gathers stateless static helpers for the comment area of the detail page. They switch header
 * views by a state number, check whether a document is favorited, and decide from stored intervals
 * and counts whether comment popups may appear. They also detect the account tag in article tags
 * and read or write the comment text size through ConfigDefault.
 */
package com.netease.nr.biz.news.detailpage;

import android.text.TextUtils;
import android.view.View;

import com.netease.nr.base.config.ConfigActiveEvent;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
import com.nt.topline.R;

/**
 * 跟帖业务辅助工具类
 */
public class CommentHelper {

    /**
     * 根据状态更新评论列表头部各视图的可见性
     */
    public static void updateTabVisibility(View headerView, int hotCount) {
        if (headerView != null) {
            View tabUnfold = headerView.findViewById(R.id.vl);
            View tabFold = headerView.findViewById(R.id.vm);
            View commentHot = headerView.findViewById(R.id.vg);
            // The value of hotCount picks the layout: 0 shows tabUnfold and commentHot and hides
            // tabFold, 1 hides both tabs and keeps commentHot, and 2 shows tabFold and commentHot.
            // Any other value leaves all three views as they were, and a null header does nothing.
            switch (hotCount) {
                case 0:
                    tabUnfold.setVisibility(View.VISIBLE);
                    commentHot.setVisibility(View.VISIBLE);
                    tabFold.setVisibility(View.GONE);
                    break;
                case 1:
                    tabUnfold.setVisibility(View.GONE);
                    commentHot.setVisibility(View.VISIBLE);
                    tabFold.setVisibility(View.GONE);
                    break;
                case 2:
                    tabUnfold.setVisibility(View.GONE);
                    commentHot.setVisibility(View.VISIBLE);
                    tabFold.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 判断是否收藏
     * @param docid id
     * @return 收藏判断结果
     */
    public static boolean isDocFavorited(String docid) {
        // A null or empty docid returns false without touching FavoriteDao; otherwise a record
        // must exist under type "doc".
        return !TextUtils.isEmpty(docid) && FavoriteDao.findFavorite(docid, "doc") != null;
    }

    /**
     * 是否显示跟帖弹窗
     */
    public static boolean shouldShowCommentPopup() {
        // All three stored values must pass: the open-comment interval above 2, the popup interval
        // at least 3, and the popup count below 4. For example, readings of 3, 3 and 3 return
        // true, while an open-comment interval of 2 returns false.
        return ConfigActiveEvent.getLastOpenCommentTimeInterval() > 2
                && ConfigActiveEvent.getLastShowPopupTimeInterval() >= 3
                && ConfigDefault.getShowCommentPopupCount() < 4;
    }

    /**
     * 是否显示发表跟帖弹窗
     */
    public static boolean shouldShowSendCommentPopup() {
        // The open-comment interval must be at most 2, the reverse of shouldShowCommentPopup, so
        // for one reading of that interval at most one of the two popups qualifies.
        return ConfigActiveEvent.getLastOpenCommentTimeInterval() <= 2
                && ConfigActiveEvent.getLastSendCommentTimeInterval() > 5
                && ConfigActiveEvent.getLastShowPopupTimeInterval() >= 5
                && ConfigDefault.getShowCommentPopupCount() < 4;
    }

    // 判断文章标签是否为关联账号
    public static boolean isNeteaseAccount(String articleTags) {
        // Null or empty tags give false; otherwise this is a plain substring test against the
        // fixed tag text.
        return !TextUtils.isEmpty(articleTags) && articleTags.contains("网易号");
    }



    /**
     *  跟帖字号设置
     */
    public static int getSettingTextSize () {
        return ConfigDefault.getSettingTextSize(2);
    }
    public static void setSettingTextSize(int textSize) {
        ConfigDefault.setSettingTextSize(textSize);
    }



}
