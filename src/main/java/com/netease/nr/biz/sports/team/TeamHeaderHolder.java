/*
 * Fills the header view of a team page and runs its follow button. bindView looks up and styles
 * the child views. setData writes the logo, name, score line, rank and a background chosen by
 * sport type, then shows the follow state that SportsHelper holds for the stored team id. A click
 * puts the button into a loading state and asks SportsHelper to flip the follow. The button stays
 * disabled until updateFollowState runs again, which TeamSourceFragment calls when its
 * follow-finished event arrives.
 */
package com.netease.nr.biz.sports.team;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.sports.SportsHelper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.TabHeaderBinder;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 球队信息头部
 */
public class TeamHeaderHolder extends TabHeaderBinder<TeamHeaderBean> implements View.OnClickListener {
    private RelativeLayout bgLayout;
    private MyTextView nameText, scoreText, rankText;
    private NTESImageView2 logoImage;
    private View followButton, loadingView;
    private MyTextView followText;
    private String teamId;

    public TeamHeaderHolder(Context context, GlideRequestManager requestManager, String teamId) {
        super(context, requestManager, R.layout.jk);
        this.teamId = teamId;
    }

    @Override
    public void onClick(View v) {
        // Disables the button before asking for the change, so a second tap cannot flip the follow
        // again until updateFollowState re-enables it.
        showFollowLoading();
        SportsHelper.followTeam(!SportsHelper.isFollowed(teamId), teamId);
        // The report label is chosen between two fixed labels from the followed state read after
        // the followTeam call.
        GalaxyEventReporter.reportPopup(!SportsHelper.isFollowed(teamId) ? "\u6dfb\u52a0\u4e3b\u961f"
                : "\u5220\u9664\u4e3b\u961f");
    }

    @Override
    public void setData(@NonNull TeamHeaderBean data) {
        super.setData(data);
        followButton.setVisibility(View.VISIBLE);
        // The logo is made visible and loaded only when a logo address is present; otherwise its
        // visibility is left as it was.
        if (!TextUtils.isEmpty(data.getTLogo())) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.loadImage(data.getTLogo());
        }
        // Joins wins and streak with a space: "10" and "3" give "10 3", an empty wins value with
        // streak "3" gives " 3", and both empty give an empty string.
        String scoreStr = (!TextUtils.isEmpty(data.getWinGame()) ? data.getWinGame() : "") + (!TextUtils.isEmpty(data.getWinStreak()) ? " " + data.getWinStreak() : "");
        scoreText.setText(scoreStr);
        nameText.setText(data.getTName());
        rankText.setText(data.getRank());
        ThemeManager.getInstance().applyTextColor(nameText, R.color.tp);
        ThemeManager.getInstance().applyTextColor(scoreText, R.color.to);
        ThemeManager.getInstance().applyTextColor(rankText, R.color.to);
        // Starts as the football background, so a null, empty or unknown type also ends up with
        // it.
        int bgResId = R.drawable.a45;
        String type = getData().getType();
        // A switch on a null String throws NullPointerException, so null becomes the empty string,
        // which matches no case.
        if (type == null) {
            type = "";
        }
        switch (type) {
            case "football":
                bgResId = R.drawable.a45;
                break;
            case "basketball":
                bgResId = R.drawable.a44;
                break;
        }
        ThemeManager.getInstance().applyBackground(bgLayout, bgResId);
        // Follow state comes from SportsHelper for the constructor's team id, not from the bean.
        updateFollowState(SportsHelper.isFollowed(teamId));
    }

    @Override
    public void bindView(View view) {
        // Every field used by setData, showFollowLoading and updateFollowState is assigned here,
        // so this must run before them.
        bgLayout = (RelativeLayout) view.findViewById(R.id.ad8);
        logoImage = (NTESImageView2) view.findViewById(R.id.ad9);
        logoImage.setNightType(1);
        logoImage.setPlaceholderBgColor(R.color.sp);
        // Converts 2dp to pixels for the logo's inner padding on all four sides.
        int padding = (int) SystemUtils.dipToPx(getContext().getResources(), 2.0F);
        logoImage.setPadding(padding, padding, padding, padding);
        logoImage.setRoundRectRadius(3);
        nameText = (MyTextView) view.findViewById(R.id.adb);
        scoreText = (MyTextView) view.findViewById(R.id.adc);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rankText = (MyTextView) view.findViewById(R.id.add);
        followButton = view.findViewById(R.id.ad_);
        followButton.setOnClickListener(this);
        loadingView = view.findViewById(R.id.ul);
        followText = (MyTextView) view.findViewById(R.id.ada);
    }

    private void showFollowLoading() {
        followButton.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        followText.setVisibility(View.GONE);
        followButton.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Ends the loading state set by showFollowLoading: it re-enables clicks, hides the loading
     * view, and picks label, background and text color from isFollowed.
     */
    public void updateFollowState(boolean isFollowed) {
        followButton.setClickable(true);
        loadingView.setVisibility(View.GONE);
        followText.setVisibility(View.VISIBLE);
        followText.setText(isFollowed ? R.string.yb : R.string.ya);
        ThemeManager.getInstance().applyBackground(followButton,
                isFollowed ? R.drawable.gq : R.drawable.gr);
        ThemeManager.getInstance().applyTextColor(followText,
                isFollowed ? R.color.tm : R.color.tn);
    }

    @Override
    public void release() {
    }
}
