/*
 * Binds a news list item that also shows one comment. After the base news binding, it asks the
 * callback for the item's comment info. When that is a CommentSingleBean, it fills the content,
 * support count, author name with location and avatar, then applies theme colors. With no callback
 * or another result type, the comment views keep whatever an earlier bind put there.
 */
package com.netease.newsreader.newarch.base.holder;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.CommentUserBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 评论列表项
 */

public class CommentHolder extends NewsItemHolder {
    public CommentHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<IListBean> itemDataProvider) {
        super(requestManager, parent, R.layout.b1, itemDataProvider);
    }

    @Override
    public void bindData(IListBean itemBean) {
        // The comment is bound after the base news fields, and the special tag is reset last.
        super.bindData(itemBean);
        bindComment(itemBean);
        NewsItemViewBinder.resetSpecialTag(this);
    }

    private void bindComment(IListBean bean) {
        if (bean != null && getCallback() != null) {
            Object extra = getCallback().getCommentInfo(bean);
            if (extra instanceof CommentSingleBean) {
                CommentUserBean user = ((CommentSingleBean) extra).getUser();
                // An empty nickname falls back to the R.string.yy resource when a context is
                // available.
                String nickname = user.getNickname();
                if (TextUtils.isEmpty(nickname) && getContext() != null) {
                    nickname = getContext().getString(R.string.yy);
                }
                String location = user.getLocation();
                String icon = user.getAvatar();

                String content = ((CommentSingleBean) extra).getContent();
                int upCount = ((CommentSingleBean) extra).getSupportNum();
                MyTextView commentView = (MyTextView) findCachedView(R.id.gw);
                MyTextView upCountView = (MyTextView) findCachedView(R.id.gu);
                MyTextView nameView = (MyTextView) findCachedView(R.id.gv);

                commentView.setTextWithEmoji(content);

                // For example a support count of 12 shows "12顶".
                upCountView.setText(upCount + "顶");
                // For example nickname "a" with location "b" shows "a[b]"; an empty location shows
                // the nickname alone.
                if (!TextUtils.isEmpty(location)) {
                    nameView.setText(nickname + "[" + location + "]");
                } else {
                    nameView.setText(nickname);
                }
                loadAvatar(icon);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.gr), R.drawable.fg);
                ThemeManager.getInstance().applyTextColor(commentView, R.color.as);
                ThemeManager.getInstance().applyTextColor(upCountView, R.color.av);
                ThemeManager.getInstance().applyTextColor(nameView, R.color.av);
            }
        }
    }

    /**
     * The avatar is drawn as a circle on a transparent placeholder. With no URL the local a5r
     * drawable is loaded; otherwise a5s is shown while the URL loads.
     */
    private void loadAvatar(String icon) {
        NTESImageView2 avatar = (NTESImageView2) findCachedView(R.id.gt);
        avatar.setRoundAsCircle(true);
        avatar.setPlaceholderBgColor(android.R.color.transparent);
        if (TextUtils.isEmpty(icon)) {
            avatar.loadImageRes(R.drawable.a5r);
        } else {
            avatar.setPlaceholderSrc(R.drawable.a5s);
            avatar.loadImage(getGlideRequests(), icon);
        }
    }

}
