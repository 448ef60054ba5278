/*
 * Binds a match item: a title, tags, a score line with status, and the home and away teams' flag
 * images and names. bindData themes the background and uses NewsItemViewBinder for the title and
 * tags. It then fills the match views from getMatchInfo and finishes with bindSkipContent on the
 * holder.
 */
package com.netease.newsreader.newarch.base.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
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

public class MatchScoreHolder extends BaseItemHolder<IListBean> {

    public MatchScoreHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, R.layout.b7, dataProvider);
    }

    @Override
    public void bindData(IListBean itemData) {
        super.bindData(itemData);

        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

        NewsItemViewBinder.bindTitle((TextView) findCachedView(R.id.cl), itemData, getCallback());
        NewsItemViewBinder.bindTags((TagsView) findCachedView(R.id.dv), itemData, getCallback());
        bindMatchScore(itemData);
        NewsItemViewBinder.bindSkipContent(this, itemData, getCallback());
    }

    /**
     * The callback returns the match info typed as Object, so each field is read through a
     * separate cast to MatchInfoBean.
     */
    private void bindMatchScore(IListBean itemData) {
        Object liveInfoObj = getCallback() != null ? getCallback().getMatchInfo(itemData) : null;
        // With no callback or no match info, the method returns at once and leaves the score and
        // team views as they were.
        if (liveInfoObj == null) {
            return;
        }

        // These defaults apply when the info object is not a MatchInfoBean: the score reads "0 :
        // 0", the status is blank, and the flags and names are null.
        int homeScore = 0, awayScore = 0;
        String status = null, homeFlag = null, awayFlag = null, homeName = null, awayName = null;
        if (liveInfoObj instanceof NewsItemBean.LiveInfoBean.MatchInfoBean) {
            homeScore = ((NewsItemBean.LiveInfoBean.MatchInfoBean) liveInfoObj).getHomeScore();
            awayScore = ((NewsItemBean.LiveInfoBean.MatchInfoBean) liveInfoObj).getAwayScore();
            status = ((NewsItemBean.LiveInfoBean.MatchInfoBean) liveInfoObj).getStatus();

            homeFlag = ((NewsItemBean.LiveInfoBean.MatchInfoBean) liveInfoObj).getHomeFlag();
            homeName = ((NewsItemBean.LiveInfoBean.MatchInfoBean) liveInfoObj).getHomeName();
            awayFlag = ((NewsItemBean.LiveInfoBean.MatchInfoBean) liveInfoObj).getAwayFlag();
            awayName = ((NewsItemBean.LiveInfoBean.MatchInfoBean) liveInfoObj).getAwayName();
        }


        TextView scoreTxtView = (TextView) findCachedView(R.id.h6);
        TextView scoreStatusView = (TextView) findCachedView(R.id.h7);

        // Joins both scores around " : "; for example, home 2 and away 1 give "2 : 1".
        scoreTxtView.setText(homeScore + " : " + awayScore);
        ThemeManager.getInstance().applyTextColor(scoreTxtView, R.color.an);
        // The status is null-checked to "", while the team names below go to setText as they are.
        scoreStatusView.setText(TextUtils.isEmpty(status) ? "" : status);
        ThemeManager.getInstance().applyTextColor(scoreStatusView, R.color.a4);


        // Both team sides follow the same steps: the flag image from its URL, the name text, then
        // the shared an text colour.
        NTESImageView2 homeTeamView = (NTESImageView2) findCachedView(R.id.h8);
        TextView homeTeamNameView = (TextView) findCachedView(R.id.h9);
        homeTeamView.loadImage(getGlideRequests(), homeFlag);
        homeTeamNameView.setText(homeName);
        ThemeManager.getInstance().applyTextColor(homeTeamNameView, R.color.an);

        NTESImageView2 awayTeamView = (NTESImageView2) findCachedView(R.id.h_);
        TextView awayTeamNameView = (TextView) findCachedView(R.id.ha);
        awayTeamView.loadImage(getGlideRequests(), awayFlag);
        awayTeamNameView.setText(awayName);
        ThemeManager.getInstance().applyTextColor(awayTeamNameView, R.color.an);
    }
}
