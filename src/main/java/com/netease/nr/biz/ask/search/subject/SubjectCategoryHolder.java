/*
 * Binds one subject search hit: a keyword-highlighted title, follow state, and either a head
 * picture or a two-character initial. The full bind and the payload bind work like the
 * recommended-list holder. Payload 1 redraws only the follow button. The button's click passes the
 * desired follow state to the primary pager's onItemBindWithData with action 2013, which
 * SubjectCategorySearchFragment handles; the holder itself changes nothing until then.
 */
package com.netease.nr.biz.ask.search.subject;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.search.bean.SubjectSearchResultBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SubjectCategoryHolder extends BaseHolder<SubjectSearchResultBean.SearchResultEntity.ResultEntity> implements View.OnClickListener {

    public SubjectCategoryHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        super(glideRequestManager, parent, R.layout.ke);
    }

    @Override
    public void bindData(SubjectSearchResultBean.SearchResultEntity.ResultEntity category) {
        super.bindData(category);

        final String name = category.getTitle();
        TextView nameText = (TextView) findCachedView(R.id.cl);
        NTESImageView2 headImage = (NTESImageView2) findCachedView(R.id.ck);
        TextView initialText = (TextView) findCachedView(R.id.afd);
        final Button attentionBtn = (Button) findCachedView(R.id.xj);
        View bottomBg = findCachedView(R.id.ee);

        // The title can carry em tags from the search, as the stripping below shows; it is wrapped
        // in the R.string.yx template and handed to highlightKeywords for display.
        AskConcernHelper.highlightKeywords(nameText, String.format(getContext().getString(R.string.yx), name));

        final String id = category.getId();
        // A selected id shows the followed label; otherwise showFollowButton chooses the button
        // background from isConcerned.
        if (AskConcernHelper.isSelected(id)) {
            showFollowedLabel();
        } else {
            showFollowButton();
        }

        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the inverse of the current concern state, so one tap asks to follow an
                // unfollowed subject and to unfollow a followed one.
                getPrimaryPager().onItemBindWithData(SubjectCategoryHolder.this, !AskConcernHelper.isConcerned(id), 2013);
            }
        });

        // Colours are reapplied on every bind so recycled rows follow the current theme.
        ThemeManager.getInstance().applyTextColor(nameText, R.color.t4);
        ThemeManager.getInstance().applyBackgroundColor(bottomBg, R.color.tk);
        ThemeManager.getInstance().applyTextColor(initialText, R.color.a6);

        String headpicurl = category.getUrl();
        // Unlike the list holder, the placeholder here is set as a background rather than as an
        // image drawable.
        if (!TextUtils.isEmpty(headpicurl)) {
            headImage.loadImage(getGlideRequests(), headpicurl);
            initialText.setVisibility(View.GONE);
        } else {
            String text = name;
            if (!TextUtils.isEmpty(text)) {
                // Tags are removed before truncating so the initial holds visible characters:
                // "<em>ab</em>cd" becomes "abcd" and then "ab".
                text = text.replace("<em>", "").replace("</em>", "");
                if (text.length() > 2) {
                    text = text.substring(0, 2);
                }
            }
            initialText.setText(text);
            ThemeManager.getInstance().applyBackground(headImage, R.drawable.a47);
            initialText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindData(SubjectSearchResultBean.SearchResultEntity.ResultEntity category, @NonNull List<Object> payloads) {
        super.bindData(category, payloads);

        switch ((int) payloads.get(0)) {
            case 1:
                showFollowButton();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }

    public void showFollowedLabel() {
        findCachedView(R.id.oq).setVisibility(View.VISIBLE);
        findCachedView(R.id.xj).setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the label with INVISIBLE so its space is kept, and uses drawable gs when the item's id
     * is concerned, gp otherwise.
     */
    public void showFollowButton() {
        findCachedView(R.id.oq).setVisibility(View.INVISIBLE);
        findCachedView(R.id.xj).setVisibility(View.VISIBLE);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.xj), AskConcernHelper.isConcerned(getData().getId()) ? R.drawable.gs : R.drawable.gp);
    }
}
