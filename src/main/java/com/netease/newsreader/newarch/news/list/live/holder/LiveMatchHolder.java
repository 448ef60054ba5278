/*
 * Binds a sports match row. bindData first checks the item and its MatchBean for null, then fills
 * the live info (participant count, status tag, panorama label) and the source logo chosen by
 * league type. It then fills the source name and status text, and each team's name, score and
 * flag, and finally loads a fixed drawable into fv. A null item or a null match returns early and
 * leaves every view as it was last bound. Names, status and flags are written only when non-empty,
 * while scores are always written.
 */
package com.netease.newsreader.newarch.news.list.live.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.live.LiveHelper;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.widget.LiveStatusTagView;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveMatchHolder extends BaseHolder<LiveItemBean> {
    public LiveMatchHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.ar);
    }

    @Override
    public void bindData(LiveItemBean liveItemBean) {
        super.bindData(liveItemBean);
        if (liveItemBean == null) {
            return;
        }
        LiveItemBean.MatchBean matchBean = liveItemBean.getMatch();
        // The match check comes before bindLiveInfo, so an item without a match gets no live info
        // bound either.
        if (matchBean == null) {
            return;
        }
        bindLiveInfo(liveItemBean);
        bindSourceLogo(matchBean);
        bindSourceName(matchBean);
        bindStatus(matchBean);
        bindHomeTeam(matchBean);
        bindAwayTeam(matchBean);
        NTESImageView2 imageView = findCachedView(R.id.fv);
        if (imageView != null) {
            imageView.setNightType(-1);
            imageView.loadImageRes(R.drawable.uj);
        }
    }

    private void bindSourceLogo(LiveItemBean.MatchBean matchBean) {
        NTESImageView2 imageView = findCachedView(R.id.ch);
        if (imageView != null) {
            // getLeagueType returns only 1 or 2, so one of the two cases always applies; for
            // example source "cba" loads nx, while "football" or a null source loads ny.
            switch (LiveHelper.getLeagueType(matchBean.getSource())) {
                case 1:
                    imageView.loadImageRes(R.drawable.nx);
                    break;
                case 2:
                    imageView.loadImageRes(R.drawable.ny);
                    break;
            }
        }
    }

    private void bindSourceName(LiveItemBean.MatchBean matchBean) {
        TextView textView = findCachedView(R.id.f1);
        ThemeManager.getInstance().applyTextColor(textView, R.color.hl);
        if (textView != null) {
            String text = matchBean.getSourceName();
            // An empty source name leaves the view's previous text, which a recycled row may still
            // show.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }
    }

    private void bindStatus(LiveItemBean.MatchBean matchBean) {
        TextView textView = findCachedView(R.id.fx);
        ThemeManager.getInstance().applyTextColor(textView, R.color.hl);
        if (textView != null) {
            String text = matchBean.getStatus();
            // The status is shown exactly as the match supplies it; an empty status leaves the old
            // text.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }
    }

    private void bindHomeTeam(LiveItemBean.MatchBean matchBean) {
        TextView name = findCachedView(R.id.fz);
        TextView score = findCachedView(R.id.fu);
        NTESImageView2 flag = findCachedView(R.id.fy);
        // All three home views must exist; if any is missing, no part of the home side is bound.
        if (name != null && score != null && flag != null) {
            ThemeManager.getInstance().applyTextColor(name, R.color.hl);
            ThemeManager.getInstance().applyTextColor(score, R.color.hl);
            String homeName = matchBean.getHomeName();
            int homeScore = matchBean.getHomeScore();
            String homeFlag = matchBean.getHomeFlag();
            // The score is always written as a decimal string, so a score of 0 shows "0" and
            // replaces any older score.
            score.setText(String.valueOf(homeScore));
            if (!TextUtils.isEmpty(homeName))
                name.setText(homeName);
            if (!TextUtils.isEmpty(homeFlag))
                flag.loadImage(getGlideRequests(), homeFlag);
        }

    }

    private void bindAwayTeam(LiveItemBean.MatchBean matchBean) {
        TextView name = findCachedView(R.id.g1);
        TextView score = findCachedView(R.id.fw);
        NTESImageView2 flag = findCachedView(R.id.g0);
        // Mirrors bindHomeTeam with the away ids g1, fw and g0 and the away fields.
        if (name != null && score != null && flag != null) {
            ThemeManager.getInstance().applyTextColor(name, R.color.hl);
            ThemeManager.getInstance().applyTextColor(score, R.color.hl);
            String awayName = matchBean.getAwayName();
            int awayScore = matchBean.getAwayScore();
            String awayFlag = matchBean.getAwayFlag();
            score.setText(String.valueOf(awayScore));
            if (!TextUtils.isEmpty(awayName))
                name.setText(awayName);
            if (!TextUtils.isEmpty(awayFlag))
                flag.loadImage(getGlideRequests(), awayFlag);
        }

    }

    private void bindLiveInfo(LiveItemBean liveItemBean) {
        TextView userCount = findCachedView(R.id.aou);

        if (userCount != null) {
            // The raw count is concatenated with a fixed suffix, unlike the formatted count in
            // LiveDoubleHolder; for example 12345 shows as "12345" plus the suffix, and 0 is shown
            // as well.
            userCount.setText(liveItemBean.getUserCount() + "参与");
            ThemeManager.getInstance().applyTextColor(userCount, R.color.ho);
            ThemeManager.getInstance().applyBackground(userCount, R.drawable.dz);
            userCount.setVisibility(View.VISIBLE);
        }
        LiveStatusTagView statusTagView = findCachedView(R.id.fq);
        if (statusTagView != null) {
            // The tag view receives the whole item and decides its own display from it.
            statusTagView.setLiveItem(liveItemBean);
        }

        NTESImageView2 panoramaLabelImage = findCachedView(R.id.fr);
        if (panoramaLabelImage != null) {
            panoramaLabelImage.setNightType(-1);
            // Both visibility branches are set, so a reused row never keeps a stale panorama
            // label.
            if (liveItemBean.isPano()) {
                panoramaLabelImage.setVisibility(View.VISIBLE);
                panoramaLabelImage.loadImageRes(R.drawable.x0);
            } else {
                panoramaLabelImage.setVisibility(View.GONE);
            }
        }
    }
}
