/*
 * Binds a topic card on layout bg. It sets a themed background, title and tags, then up to two
 * sub-entries the callback returns from getHuatiInfoAt for indexes 0 and 1. Then come a reply
 * count and themed backgrounds for the two divider groups. Each sub-entry row is shown only when
 * the callback returns a non-null object for its index; with no callback both rows are hidden.
 * Theme resources are applied again on every bind, so reused views take the current theme.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 话题卡片
 */

public class TopicHolder extends BaseItemHolder<IListBean> {
    public TopicHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<IListBean> itemDataProvider) {
        super(requestManager, parent, R.layout.bg, itemDataProvider);
    }

    @Override
    public void bindData(IListBean item) {
        super.bindData(item);
        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

        NewsItemViewBinder.bindTitle((TextView) findCachedView(R.id.cl), item, getCallback());
        NewsItemViewBinder.bindTags((TagsView) findCachedView(R.id.dv), item, getCallback());
        // Topic rows, comment count and background are bound after title and tags; none of them
        // depends on the others.
        bindTopic(item);
        bindCommentCount(item);
        bindBackground();
    }

    /**
     * Locals start null, so an object that is not a HuatiInfoBean leaves the URL and text null.
     */
    private void bindTopic(IListBean bean) {
        String firstImgUrl = null;
        String secondImgUrl = null;
        String firstDesc = null;
        String secondDesc = null;
        if (bean != null) {
            Object firstObject;
            if (getCallback() != null) {
                firstObject = getCallback().getHuatiInfoAt(bean, 0);
            } else {
                firstObject = null;
            }
            if (firstObject != null && firstObject instanceof NewsItemBean.HuatiInfoBean) {
                firstImgUrl = (((NewsItemBean.HuatiInfoBean) firstObject).getImg());
                firstDesc = (((NewsItemBean.HuatiInfoBean) firstObject).getText());
            }

            Object secondObject;
            if (getCallback() != null) {
                secondObject = getCallback().getHuatiInfoAt(bean, 1);
            } else {
                secondObject = null;
            }
            if (secondObject != null && secondObject instanceof NewsItemBean.HuatiInfoBean) {
                secondImgUrl = (((NewsItemBean.HuatiInfoBean) secondObject).getImg());
                secondDesc = (((NewsItemBean.HuatiInfoBean) secondObject).getText());
            }


            View first = findCachedView(R.id.hn);
            if (first != null) {
                // Row visibility depends only on whether the callback returned an object, not on
                // its type.
                if (firstObject != null) {
                    first.setVisibility(View.VISIBLE);
                    ((NTESImageView2) findCachedView(R.id.ho)).loadImage(getGlideRequests(), firstImgUrl);

                    TextView text = ((TextView) findCachedView(R.id.hp));
                    text.setText(firstDesc);
                    ThemeManager.getInstance().applyTextColor(text, R.color.gc);
                    ThemeManager.getInstance().applyImageDrawable(((ImageView) findCachedView(R.id.hq)), R.drawable.zc);
                    ThemeManager.getInstance().applyImageDrawable(((ImageView) findCachedView(R.id.hr)), R.drawable.zb);
                } else {
                    first.setVisibility(View.GONE);
                }
            }

            View second = findCachedView(R.id.hs);
            if (second != null) {
                if (secondObject != null) {
                    second.setVisibility(View.VISIBLE);
                    ((NTESImageView2) findCachedView(R.id.ht)).loadImage(getGlideRequests(), secondImgUrl);
                    TextView text = ((TextView) findCachedView(R.id.hu));
                    text.setText(secondDesc);
                    ThemeManager.getInstance().applyTextColor(text, R.color.gc);
                    ThemeManager.getInstance().applyImageDrawable(((ImageView) findCachedView(R.id.hv)), R.drawable.zc);
                    ThemeManager.getInstance().applyImageDrawable(((ImageView) findCachedView(R.id.hw)), R.drawable.zb);
                } else {
                    second.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * With no callback the count is 0. For example a count of 5 shows "5" with the label visible.
     * A count of 0 or less hides both views, though the text is still set.
     */
    private void bindCommentCount(IListBean item) {
        int viewCount;
        if (getCallback() != null) {
            viewCount = getCallback().getReplyCount(item);
        } else {
            viewCount = 0;
        }
        TextView commentCount = ((TextView) findCachedView(R.id.gm));
        TextView comment = ((TextView) findCachedView(R.id.gl));
        if (commentCount != null) {
            commentCount.setVisibility(viewCount > 0 ? View.VISIBLE : View.GONE);
            commentCount.setText("" + viewCount);
        }

        if (comment != null) {
            comment.setVisibility(viewCount > 0 ? View.VISIBLE : View.GONE);
        }

        ThemeManager.getInstance().applyTextColor(commentCount, R.color.a2);
        ThemeManager.getInstance().applyTextColor(comment, R.color.a2);

        ThemeManager.getInstance().applyTextColor(((TextView) findCachedView(R.id.gk)), R.color.a2);
        ThemeManager.getInstance().applyCompoundDrawables((TextView) findCachedView(R.id.gk), 0, 0, R.drawable.xb, 0);
    }


    /**
     * R.id.g8 and R.id.ej each hold children with the same ids f6, f7 and f8, so each lookup
     * starts from its own container to reach that container's child. The outer two get color jj
     * and the middle one ji.
     */
    private void bindBackground() {
        View firstView = findCachedView(R.id.g8);
        if (firstView != null) {
            ThemeManager.getInstance().applyBackground(firstView.findViewById(R.id.f6), R.color.jj);
            ThemeManager.getInstance().applyBackground(firstView.findViewById(R.id.f7), R.color.ji);
            ThemeManager.getInstance().applyBackground(firstView.findViewById(R.id.f8), R.color.jj);
        }

        View secondView = findCachedView(R.id.ej);

        if (secondView != null) {
            ThemeManager.getInstance().applyBackground(secondView.findViewById(R.id.f6), R.color.jj);
            ThemeManager.getInstance().applyBackground(secondView.findViewById(R.id.f7), R.color.ji);
            ThemeManager.getInstance().applyBackground(secondView.findViewById(R.id.f8), R.color.jj);
        }

        ThemeManager.getInstance().applyImageDrawable(((ImageView) findCachedView(R.id.gb)), R.drawable.b5);
        ThemeManager.getInstance().applyImageDrawable(((ImageView) findCachedView(R.id.gi)), R.drawable.b5);
    }


}
