/*
 * Renders the league banner: bindView finds and styles the logo, name and score views, and setData
 * then fills them from a LeagueHeaderBean, so bindView has to run first. The score line appears
 * only when the last match has both team names. The background drawable is picked from the
 * competition type and applied through ThemeManager, as are the text colors.
 */
package com.netease.nr.biz.sports.league;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.sports.SportsHelper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.TabHeaderBinder;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 赛事模块顶部Banner
 */

public class LeagueHeaderHolder extends TabHeaderBinder<LeagueHeaderBean>{
    private RelativeLayout container;
    private NTESImageView2 logoView;
    private MyTextView leagueNameView;
    private MyTextView matchInfoView;
    public LeagueHeaderHolder(Context context, GlideRequestManager requestManager) {
        super(context, requestManager, R.layout.jk);
    }

    @Override
    public void bindView(View view) {
        container = (RelativeLayout) view.findViewById(R.id.ad8);
        logoView = (NTESImageView2) view.findViewById(R.id.ad9);
        logoView.setNightType(1);
        logoView.setPlaceholderBgColor(R.color.sp);
        logoView.setRoundRectRadius(3);
        // Converts 2dp to pixels for the current screen density, e.g. 4px at density 2.0, so the
        // image is inset from the logo's rounded frame.
        int padding = (int) SystemUtils.dipToPx(getContext().getResources(),
                2.0F);
        logoView.setPadding(padding, padding, padding, padding);
        leagueNameView = (MyTextView) view.findViewById(R.id.adb);
        matchInfoView = (MyTextView) view.findViewById(R.id.add);
    }

    @Override
    public void setData(@NonNull LeagueHeaderBean data) {
        // Stores the bean in the base class; the background lookup further down reads it back
        // through getData().
        super.setData(data);
        // An empty logo URL loads nothing and leaves the logo's visibility as the layout defines
        // it.
        if(!TextUtils.isEmpty(data.getCompetition().getCLogo())) {
            logoView.setVisibility(View.VISIBLE);
            logoView.loadImage(data.getCompetition().getCLogo());
        }
        leagueNameView.setText(data.getCompetition().getCName());
        // Both names must be non-empty, so the null checks inside the concatenation below always
        // find a string.
        if(data.getLastMatch()!=null && !TextUtils.isEmpty(data.getLastMatch().getHomeName())
                && !TextUtils.isEmpty(data.getLastMatch().getAwayName())) {
            // some competitions list the away team first
            boolean c = SportsHelper.isNba(data.getCompetition().getCName());
            // With home A scoring 2 and away B scoring 1, this yields "A 2 : 1 B", or "B 1 : 2 A"
            // when c is true; names are trimmed, and a score absent from the JSON prints as 0.
            String matchInfo = (c ? (data.getLastMatch().getAwayName() == null ? "" : data.getLastMatch().getAwayName().trim())
                    : (data.getLastMatch().getHomeName() == null ? "" : data.getLastMatch().getHomeName().trim())) + " " + (c ? data.getLastMatch().getAwayScore()
                    : data.getLastMatch().getHomeScore()) + " : " + (c ? data.getLastMatch().getHomeScore() : data.getLastMatch().getAwayScore()) + " "
                    + (c ? (data.getLastMatch().getHomeName() == null ? "" : data.getLastMatch().getHomeName().trim())
                    : (data.getLastMatch().getAwayName() == null ? "" : data.getLastMatch().getAwayName().trim()));
            matchInfoView.setText(matchInfo);
        }

        ThemeManager.getInstance().applyTextColor(leagueNameView, R.color.tp);
        ThemeManager.getInstance().applyTextColor(matchInfoView, R.color.to);

        int bgResId;
        String type = getData().getCompetition().getType();
        // A switch on a null String throws NullPointerException, so a missing type is mapped to
        // the empty string and falls into the default branch.
        if(type == null){
            type = "";
        }
        switch (type) {
            case "basketball":
                bgResId = R.drawable.a44;
                break;
            case "football":
                bgResId = R.drawable.a45;
                break;
            default:
                // Unknown types get the same drawable as football.
                bgResId = R.drawable.a45;
                break;

        }
        ThemeManager.getInstance().applyBackground(container,  bgResId);
    }

    @Override
    public void release() {

    }
}
