/*
 * Binds the sports header stub: a followed/unfollowed pair of views, a row with the first two hot
 * matches, a horizontal bar of followed teams and leagues, and an expand label. bindListBean must
 * run first, through either bindData overload, because it stores the bean in the base class;
 * bindContent then toggles the stub from that stored data. Taps on the views arq and art come to
 * onClick, and bar taps come to SubsClickListener. Both forward to the SportsClickHandler given at
 * construction.
 */
package com.netease.newsreader.newarch.news.list.sports;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.news.list.sports.data.SportsExtraData;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.sports.SportsHelper;
import com.netease.nr.biz.sports.add.SportsCategoryTeamBean;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class SportsListHolder extends StubListHolder implements View.OnClickListener {
    private SportsClickHandler handler;
    /**
     * Created once per holder and handed to the bar on each bind, so rebinding never creates new
     * listeners.
     */
    private SubsClickListener subsClickListener;

    @Override
    public void bindData(Object data) {
        // Both overloads cast to SportsListBean, so any other bean type throws ClassCastException
        // here.
        bindListBean((SportsListBean) data);
    }

    @Override
    public void bindData(PagedBean pg) {
        bindListBean((SportsListBean) pg);
    }

    @Override
    public void bindContent(@NonNull Object data) {
        updateVisibility((SportsExtraData.Match[]) data);
    }

    public SportsListHolder(GlideRequestManager glide, ViewGroup parent, ItemDataProvider<IListBean> provider, SportsClickHandler handler) {
        super(glide, parent, provider, handler);
        this.handler = handler;
        subsClickListener = new SubsClickListener();
    }

    @Override
    protected int getStubLayoutId() {
        return R.layout.oo;
    }

    public void updateVisibility(@NonNull SportsExtraData.Match[] matches) {
        // Visibility follows whether the last bind stored a bean.
        if (!LiveValueUtils.isNotNull(getData())) {
            setStubVisible(false);
        } else {
            setStubVisible(true);
        }
    }

    public void bindListBean(SportsListBean bean) {
        // The base bind runs first so that getData returns this bean, which onClick and
        // updateVisibility rely on.
        super.bindData(bean);

        if (LiveValueUtils.isNotNull(bean)) {
            // Exactly one of ars and arq is visible: followed hides ars, and unfollowed hides arq.
            LiveViewUtils.setGone(findCachedView(R.id.ars), bean.isFollowed());
            LiveViewUtils.setGone(findCachedView(R.id.arq), !bean.isFollowed());
            // Listeners are set again on every bind; repeated binds on this holder simply
            // overwrite them.
            LiveViewUtils.setClick(findCachedView(R.id.arq), this);
            LiveViewUtils.setClick(findCachedView(R.id.art), this);

            SportsExtraData data = bean.getExtraData();
            if (LiveValueUtils.isNotNull(data)) {
                // 热门比赛
                List<SportsExtraData.Match> matches = data.getMatches();
                SportsExtraData.Match match1 = LiveValueUtils.getItemAt(matches, 0);
                SportsExtraData.Match match2 = LiveValueUtils.getItemAt(matches, 1);

                // The match row needs two matches. If either of the first two entries is null, the
                // row at art is hidden and bindMatchView is skipped.
                boolean hasMatch = LiveValueUtils.bothNotNull(match1, match2);

                LiveViewUtils.setGone(findCachedView(R.id.art), !hasMatch);
                if (hasMatch) {
                    bindMatchView(findCachedView(R.id.aru), match1);
                    bindMatchView(findCachedView(R.id.arw), match2);
                }

                // 订阅
                bindSubsBar(SportsHelper.getFollowTeams(), data.getLeagues());

                ThemeManager.getInstance().applyBackground(findCachedView(R.id.arv), R.drawable.es);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.arx), R.color.js);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.ars), R.color.jk);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.arq), R.color.jq);

                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.arr), R.color.jr);
                ThemeManager.getInstance().applyCompoundDrawablesWithPadding((TextView) findCachedView(R.id.arr), (int) SystemUtils.dipToPx(getContext().getResources(), 10), 0, 0, R.drawable.wx, 0);

                // Leagues are passed as the second flag, so the label depends on leagues, not on
                // followed teams.
                updateExpandText(hasMatch, LiveValueUtils.hasItems(data.getLeagues()));
            }
        }
    }

    private void updateExpandText(boolean hasMatch, boolean hasSubsTeams) {
        String expandText = "展开热门比赛";

        // Worked cases: two matches and no leagues keep the hot-match label. No match, or any
        // league, gives the league and team label.
        if (!hasMatch || hasSubsTeams)
            expandText = "展开赛事主队";

        LiveViewUtils.setText((TextView) findCachedView(R.id.arr), expandText);
    }

    private void bindMatchView(View holderView, SportsExtraData.Match match) {
        NTESImageView2 homeFlag = (NTESImageView2) holderView.findViewById(R.id.ary);
        TextView homeTeamName = (TextView) holderView.findViewById(R.id.arz);

        NTESImageView2 awayFlag = (NTESImageView2) holderView.findViewById(R.id.as2);
        TextView awayTeamName = (TextView) holderView.findViewById(R.id.as3);

        TextView title = (TextView) holderView.findViewById(R.id.as0);
        TextView scoreText = (TextView) holderView.findViewById(R.id.as1);
        TextView statusView = (TextView) holderView.findViewById(R.id.fx);

        // For NBA matches the away team's flag, name and score fill the home views and the
        // reverse. The score text below is flipped the same way, so each score stays next to its
        // team.
        boolean flip = SportsHelper.isNba(match.getType());
        String homeTeamLogo = flip ? match.getAwayTeamFlag() : match.getHomeTeamFlag();
        String homeTeamNameStr = flip ? match.getAwayTeamName() : match.getHomeTeamName();
        String awayTeamLogo = flip ? match.getHomeTeamFlag() : match.getAwayTeamFlag();
        String awayTeamNameStr = flip ? match.getHomeTeamName() : match.getAwayTeamName();

        LiveViewUtils.setImageUrl(homeFlag, getGlideRequests(), homeTeamLogo);
        LiveViewUtils.setText(homeTeamName, homeTeamNameStr);
        LiveViewUtils.setImageUrl(awayFlag, getGlideRequests(), awayTeamLogo);
        LiveViewUtils.setText(awayTeamName, awayTeamNameStr);

        // The params object is changed in place. Any other status value leaves the text, margin,
        // size and bold as a previous bind set them.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scoreText.getLayoutParams();
        // 状态: 0 未开始, 1 和 2 显示比分
        switch (match.getStatus()) {
            case 0:
                long matchTime = match.getDate();
                // Status 0 shows date and time in one string, with a 10dp top margin and 10sp
                // plain text.
                LiveViewUtils.setText(scoreText, SportsHelper.formatDate(matchTime)
                        + " " + SportsHelper.formatTime(matchTime));
                params.topMargin = (int) SystemUtils.dipToPx(getContext().getResources(), 10);
                scoreText.setTextSize(10);
                scoreText.getPaint().setFakeBoldText(false);
                break;

            case 1:
            case 2:
                // Statuses 1 and 2 show a score such as 2 : 1, with a 5.5dp margin and 13sp
                // fake-bold text.
                LiveViewUtils.setText(scoreText, (flip ? match.getAwayTeamScore() : match.getHomeTeamScore())
                        + " : "
                        + (flip ? match.getHomeTeamScore() : match.getAwayTeamScore()));
                params.topMargin = (int) SystemUtils.dipToPx(getContext().getResources(), 5.5f);
                scoreText.setTextSize(13);
                scoreText.getPaint().setFakeBoldText(true);
                break;
        }

        LiveViewUtils.setText(title, match.getMatchTitle());

        LiveViewUtils.setTextOrHide(statusView, formatStatus(match.getStatusStr()), true);

        ThemeManager.getInstance().applyTextColor(homeTeamName, R.color.jo);
        ThemeManager.getInstance().applyTextColor(awayTeamName, R.color.jo);
        ThemeManager.getInstance().applyTextColor(title, R.color.jp);
        ThemeManager.getInstance().applyTextColor(scoreText, R.color.jl);
        ThemeManager.getInstance().applyTextColor(statusView, R.color.jn);

        ThemeManager.getInstance().applyBackground((View) statusView, R.drawable.ex);
    }

    private void bindSubsBar(List<SportsCategoryTeamBean> subsMainTeams, List<SportsExtraData.League> leagues) {
        SportsSubsBar subsBar = (SportsSubsBar) findCachedView(R.id.arx);

        // With no leagues the whole bar is hidden and left unfilled, even when teams are followed.
        boolean leagueEmpty = !LiveValueUtils.hasItems(leagues);
        LiveViewUtils.setGone(subsBar, leagueEmpty);

        if (leagueEmpty)
            return;

        // Items are ordered as followed teams (kind 1), then the add entry (kind 2), then leagues
        // (kind 3). These kinds drive SubsClickListener and the bar's icon choice.
        List<SportsSubsBar.SubsItem> items = new ArrayList<>();

        // 订阅主队
        if (LiveValueUtils.hasItems(subsMainTeams)) {
            for (SportsCategoryTeamBean team : subsMainTeams) {
                SportsSubsBar.SubsItem item = new SportsSubsBar.SubsItem();
                item.setLogo(team.gettLogo());
                item.setName(team.gettName());
                item.setKind(1);
                item.setId(team.getNewTid());
                item.setType(team.getType());
                items.add(item);
            }
        }

        // 添加主队
        if (LiveValueUtils.sizeOf(subsMainTeams) < 4) {
            SportsSubsBar.SubsItem item = new SportsSubsBar.SubsItem();
            item.setName("添加主队");
            item.setKind(2);
            items.add(item);
        }

        // 赛事
        for (SportsExtraData.League league : leagues) {
            SportsSubsBar.SubsItem item = new SportsSubsBar.SubsItem();
            item.setLogo(league.getLogo());
            item.setName(league.getName());
            item.setKind(3);
            item.setId(league.getId());
            item.setType(league.getType());
            items.add(item);
        }

        // Items go in before the click listener, because the bar ignores a listener set while it
        // has no adapter.
        subsBar.setItems(items, getGlideRequests());
        subsBar.setOnItemClickListener(subsClickListener);
    }

    private String formatStatus(String statusText) {
        // Null or empty input becomes an empty string. An exact match of one resource string and a
        // prefix match of another are each swapped for a replacement resource, and any other text
        // passes through unchanged.
        if (TextUtils.isEmpty(statusText))
            statusText = "";
        else if (BaseApplication.getInstance().getString(R.string.n8).equals(statusText)) {
            statusText = BaseApplication.getInstance().getString(R.string.n9);
        } else if (statusText.startsWith(BaseApplication.getInstance().getString(R.string.n_))) {
            statusText = BaseApplication.getInstance().getString(R.string.na);
        }
        return statusText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arq:
                ((SportsListBean) getData()).setFollowed(false);
                bindListBean((SportsListBean) getData());
                break;

            case R.id.art:
                // The handler may be null, so every forward is guarded.
                if (handler != null)
                    handler.onAnnouncementClick(getContext());
                break;
        }
    }

    private class SubsClickListener implements SportsSubsBar.OnSubItemClickListener {

        @Override
        public void onItemClick(int kind, String id, String type) {
            // Kinds follow the values set in bindSubsBar, and any other kind is ignored.
            switch (kind) {
                case 1:
                    if (handler != null)
                        handler.onHomeTeamClick(getContext(), id, type);
                    break;
                case 2:
                    if (handler != null)
                        handler.onAddTeamClick(getContext());
                    break;
                case 3:
                    if (handler != null)
                        handler.onMatchClick(getContext(), id, type);
                    break;
            }
        }
    }

}
