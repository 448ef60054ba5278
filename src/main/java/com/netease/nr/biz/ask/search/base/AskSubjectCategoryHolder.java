/*
 * Binds one subject or category entry in the recommended list. It shows the title, counts, follow
 * state, and either a head picture or a two-character initial, then applies theme colours. The
 * full bindData fills every view. The payload overload only refreshes the follow button when the
 * list fragment notifies with payload 1. The follow button never changes its own state: its click
 * hands the desired state to the primary pager's onItemBindWithData with action 2013, which in
 * this code records the choice, sends the concern request and calls showFollowedLabel.
 */
package com.netease.nr.biz.ask.search.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.BaseRatioImageView;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.search.bean.AskSubjectCategoryBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class AskSubjectCategoryHolder extends BaseHolder<AskSubjectCategoryBean.DataBean.ListBean> {

    public AskSubjectCategoryHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        super(glideRequestManager, parent, R.layout.kc);
    }

    @Override
    public void bindData(AskSubjectCategoryBean.DataBean.ListBean category) {
        super.bindData(category);

        final TextView nameText = (TextView) findCachedView(R.id.cl);
        BaseRatioImageView headImage = (BaseRatioImageView) findCachedView(R.id.ck);
        headImage.setRoundRectRadius(2);
        TextView initialText = (TextView) findCachedView(R.id.afd);
        final Button attentionBtn = (Button) findCachedView(R.id.xj);
        TextView contentText = (TextView) findCachedView(R.id.aey);
        TextView followedText = (TextView) findCachedView(R.id.pz);
        View divider = findCachedView(R.id.aex);
        TextView categoryTypeText = (TextView) findCachedView(R.id.afe);
        View bottomBg = findCachedView(R.id.ee);

        final String name = category.getName();
        String talkCount = String.valueOf(category.getTalkCount());
        String concernCount = String.valueOf(category.getConcernCount());
        String questionCount = String.valueOf(category.getQuestionCount());

        // The follower count is formatted by AskConcernHelper and inserted into the R.string.is
        // template.
        followedText.setText(String.format(getContext().getString(R.string.is), AskConcernHelper.formatCount(TextUtils.isEmpty(concernCount) ? "0" : concernCount)));

        final String id = category.getId();
        // A selected id shows the followed label instead of the button; otherwise showFollowButton
        // also picks the button background from isConcerned.
        if (AskConcernHelper.isSelected(id)) {
            showFollowedLabel();
        } else {
            showFollowButton();
        }

        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inverse of the current concern state, so a followed entry asks to
                // unfollow and an unfollowed one asks to follow; 2013 is the action code the
                // fragments' onItemBindWithData switches on.
                getPrimaryPager().onItemBindWithData(AskSubjectCategoryHolder.this, !AskConcernHelper.isConcerned(id), 2013);
            }
        });

        // Hidden by default so a recycled row that showed the label for an EX entry does not keep
        // it; only ids prefixed SJ or EX set the name and content text below.
        categoryTypeText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(id)) {
            // SJ entries show a discussion count and wrap the name in the R.string.yx template; EX
            // entries show the plain name, a themed type label and a question count.
            if (id.startsWith("SJ")) {
                contentText.setText(String.format(getContext().getString(R.string.ix), AskConcernHelper.formatCount(talkCount)));
                categoryTypeText.setVisibility(View.GONE);
                nameText.setText(String.format(getContext().getString(R.string.yx), name));
            } else if (id.startsWith("EX")) {
                categoryTypeText.setText(getContext().getString(R.string.gm));
                ThemeManager.getInstance().applyTextColor(categoryTypeText, R.color.tj);
                ThemeManager.getInstance().applyBackground(categoryTypeText, R.drawable.c8);
                contentText.setText(String.format(getContext().getString(R.string.h4), AskConcernHelper.formatCount(questionCount)));
                categoryTypeText.setVisibility(View.VISIBLE);
                nameText.setText(name);
            }
        }

        String headpicurl = category.getHeadpicurl();
        // With a picture URL the initial is hidden; without one, a placeholder drawable is shown
        // with at most the first two characters of the name on top, e.g. "abcd" becomes "ab" while
        // "a" stays "a".
        if (!TextUtils.isEmpty(headpicurl)) {
            headImage.loadImage(getGlideRequests(), headpicurl);
            headImage.setRoundRectRadius(2);
            initialText.setVisibility(View.GONE);
        } else {
            String text = name;
            if (!TextUtils.isEmpty(text) && text.length() > 2) {
                text = text.substring(0, 2);
            }
            initialText.setText(text);
            ThemeManager.getInstance().applyImageDrawable(headImage, R.drawable.a47);
            initialText.setVisibility(View.VISIBLE);
        }

        // Theme colours are reapplied on every bind so rows follow the current theme.
        ThemeManager.getInstance().applyTextColor(nameText, R.color.t4);
        ThemeManager.getInstance().applyTextColor(contentText, R.color.t3);
        ThemeManager.getInstance().applyTextColor(followedText, R.color.t3);
        ThemeManager.getInstance().applyBackground(divider, R.drawable.hw);
        ThemeManager.getInstance().applyBackgroundColor(bottomBg, R.color.tk);
        ThemeManager.getInstance().applyTextColor(initialText, R.color.a6);
    }

    @Override
    public void bindData(AskSubjectCategoryBean.DataBean.ListBean category, @NonNull List<Object> payloads) {
        super.bindData(category, payloads);

        switch ((int) payloads.get(0)) {
            case 1:
                showFollowButton();
                break;
        }
    }

    /**
     * Hides the followed label with INVISIBLE so it keeps its layout space, shows the button, and
     * uses drawable gs when the current item's id is concerned, gp otherwise.
     */
    public void showFollowButton() {
        findCachedView(R.id.oq).setVisibility(View.INVISIBLE);
        findCachedView(R.id.xj).setVisibility(View.VISIBLE);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.xj), AskConcernHelper.isConcerned(getData().getId()) ? R.drawable.gs : R.drawable.gp);
    }

    /**
     * The reverse of showFollowButton; the button becomes invisible but still occupies its space.
     */
    public void showFollowedLabel() {
        findCachedView(R.id.oq).setVisibility(View.VISIBLE);
        findCachedView(R.id.xj).setVisibility(View.INVISIBLE);
    }
}
