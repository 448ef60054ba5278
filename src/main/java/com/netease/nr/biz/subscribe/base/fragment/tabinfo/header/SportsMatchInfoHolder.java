/*
 * Binds a SportsMatchInfoBean to the match header card of a news list and handles taps on it.
 * bindData picks which team goes on the left, then fills in the logos, names, score, status and
 * date line. It shows a live badge when the room id counts as live and applies theme colours and
 * backgrounds. onClick repeats the same room id test to open either the live room or a stats web
 * page.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.header;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.sports.SportsHelper;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SportsMatchInfoHolder extends BaseHolder<SportsMatchInfoBean> implements View.OnClickListener {


    public SportsMatchInfoHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.jj);
    }

    @Override
    public void bindData(SportsMatchInfoBean data) {
        super.bindData(data);

        // when set, the away team is shown on the left
        boolean iv = SportsHelper.isNba(data.getCName());

        // Names are trimmed and null becomes "". For example, in an NBA game with away name "Team
        // A ", the left label reads "Team A"; for other competitions the home team is on the left.
        String mLeftName = iv
                ? (data.getAwayName() == null ? "" : data.getAwayName().trim())
                : (data.getHomeName() == null ? "" : data.getHomeName().trim());
        String mRightName = iv
                ? (data.getHomeName() == null ? "" : data.getHomeName().trim())
                : (data.getAwayName() == null ? "" : data.getAwayName().trim());
        int mLeftScore = iv ? data.getAwayScore() : data.getHomeScore();
        int mRightScore = iv ? data.getHomeScore() : data.getAwayScore();
        String mLeftLogo = iv ? data.getAwayLogo() : data.getHomeLogo();
        String mRightLogo = iv ? data.getHomeLogo() : data.getAwayLogo();
        NTESImageView2 leftLogo = findCachedView(R.id.ad2);
        leftLogo.setNightType(1);
        leftLogo.loadImage(mLeftLogo);
        NTESImageView2 rightLogo = findCachedView(R.id.ad6);
        rightLogo.setNightType(1);
        rightLogo.loadImage(mRightLogo);
        TextView leftName = findCachedView(R.id.ad3);
        leftName.setText(mLeftName);
        TextView rightName = findCachedView(R.id.ad7);
        rightName.setText(mRightName);
        TextView score = findCachedView(R.id.ad4);
        TextView matchStatus = findCachedView(R.id.ad5);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) matchStatus.getLayoutParams();
        // Status 0 hides the score and pushes the status text down by 30dp to fill the gap; any
        // other status shows the score and reduces the margin to 2dp.
        if (data.getMatchStatus() == 0) {
            score.setVisibility(View.GONE);
            layoutParams.topMargin = (int) SystemUtils.dipToPx(getContext().getResources(), 30);
            matchStatus.setLayoutParams(layoutParams);
        } else {
            score.setVisibility(View.VISIBLE);
            // Scores follow the same side order as the names: home 2 and away 1 give "2 : 1" in a
            // non-NBA game but "1 : 2" in an NBA game.
            score.setText(mLeftScore + " : " + mRightScore);
            layoutParams.topMargin = (int) SystemUtils.dipToPx(getContext().getResources(), 2);
            matchStatus.setLayoutParams(layoutParams);
        }
        matchStatus.setText(data.getMatchStatusDesc() == null ? "" : data.getMatchStatusDesc().trim());
        TextView time = findCachedView(R.id.ad0);
        // Joins the date, time, competition name and mType with single spaces; any null part
        // prints as "null".
        time.setText(SportsHelper.formatDate(data.getDate()) + " " + SportsHelper.formatTime(data.getDate())
                + " " + data.getCName() + " " + data.getMType());
        TextView living = findCachedView(R.id.ad1);
        // A room id that is non-empty and is neither "0" nor "-1" counts as a live room; onClick
        // applies the same test.
        if (!TextUtils.isEmpty(data.getRoomId()) && !"0".equals(data.getRoomId()) && !"-1".equals(getData().getRoomId())) {
            living.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyBackground(living, R.drawable.y2);
            ThemeManager.getInstance().applyTextColor(living, R.color.j9);
        } else {
            living.setVisibility(View.GONE);
        }
        // The listener is set again on each bind, and it is the same holder instance each time.
        findCachedView(R.id.acz).setOnClickListener(this);
        NewsItemViewBinder.applyDefaultBackground(findCachedView(R.id.ee));
        ThemeManager.getInstance().applyTextColor(leftName, R.color.so);
        ThemeManager.getInstance().applyTextColor(rightName, R.color.so);
        ThemeManager.getInstance().applyTextColor(score, R.color.so);
        ThemeManager.getInstance().applyTextColor(matchStatus, R.color.sn);
        ThemeManager.getInstance().applyTextColor(time, R.color.sm);
        // The default matches case 0, so any status other than 1 or 2 gets the same background as
        // status 0.
        int statusBackground = R.drawable.hp;
        switch (getData().getMatchStatus()) {
            case 0:
                statusBackground = R.drawable.hp;
                break;
            case 1:
                statusBackground = R.drawable.hn;
                break;
            case 2:
                statusBackground = R.drawable.ho;
                break;
        }
        ThemeManager.getInstance().applyBackground(matchStatus, statusBackground);
        ThemeManager.getInstance().applyBackground(getItemView(), R.drawable.b6);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acz:
                if (!TextUtils.isEmpty(getData().getRoomId()) && !"0".equals(getData().getRoomId()) && !"-1".equals(getData().getRoomId())) {
                    NewsRouter.openLive(getContext(), getData().getRoomId());
                } else {
                    // Without a live room, type, project and mid are formatted into
                    // ApiUrls.matchStatUrl in that order and opened as a web page.
                    NewsRouter.openWeb(getContext(), String.format(ApiUrls.matchStatUrl, getData().getType(), getData().getProject(), getData().getMid()));
                }
                break;
        }
    }
}
