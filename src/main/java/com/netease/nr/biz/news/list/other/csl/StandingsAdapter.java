/*
 * Renders the standings table: a fixed header row at list position 0, then one row for each team
 * in a list owned by the caller. Two view types keep the header view and the team views from being
 * recycled into each other. Team rows use list position minus one as their index into standings.
 * Rows alternate their backgrounds, and the first three entries get a highlighted rank cell.
 */
package com.netease.nr.biz.news.list.other.csl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.news.list.other.csl.bean.CSLStandingListBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class StandingsAdapter extends BaseAdapter {
    /**
     * The caller's list is held, not copied; the caller refills it and calls notifyDataSetChanged.
     */
    private final List<CSLStandingListBean.OrderListBean> standings;
    private final LayoutInflater inflater;
    private final ThemeManager styler;

    public StandingsAdapter(Context context, List<CSLStandingListBean.OrderListBean> standings) {
        this.standings = standings;
        this.inflater = LayoutInflater.from(context);
        this.styler = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        // One extra row for the header. For example, 16 teams give 17 rows, and an empty list
        // gives 1, the header alone.
        return standings == null ? 0 : standings.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no item; position 5 maps to standings index 4.
        return standings == null || position < 1 ? null : standings.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type, 0, and every other position is the team type, 1; this is
        // why getViewTypeCount returns 2.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // The header is styled only when it is inflated; a reused header view keeps the
                // styling it had.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fw, null);
                    styler.applyDividerDrawable((LinearLayoutCompat) convertView.findViewById(R.id.lx), R.drawable.au);
                    styler.applyDividerDrawable((LinearLayoutCompat) convertView.findViewById(R.id.tj), R.drawable.av);
                    styler.applyBackground(convertView, R.color.gz);
                }
                break;
            case 1:
                StandingRowHolder rowHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fv, null);
                    rowHolder = new StandingRowHolder();
                    rowHolder.rank = (MyTextView) convertView.findViewById(R.id.w1);
                    rowHolder.teamLogo = (NTESImageView2) convertView.findViewById(R.id.w2);
                    rowHolder.teamName = (MyTextView) convertView.findViewById(R.id.vz);
                    rowHolder.wins = (MyTextView) convertView.findViewById(R.id.w3);
                    rowHolder.draws = (MyTextView) convertView.findViewById(R.id.w4);
                    rowHolder.losses = (MyTextView) convertView.findViewById(R.id.w5);
                    rowHolder.goals = (MyTextView) convertView.findViewById(R.id.w6);
                    rowHolder.points = (MyTextView) convertView.findViewById(R.id.w7);
                    rowHolder.rowA = (LinearLayoutCompat) convertView.findViewById(R.id.lx);
                    rowHolder.rowB = (LinearLayoutCompat) convertView.findViewById(R.id.tj);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (StandingRowHolder) convertView.getTag();
                }

                // After this step, position is an index into standings; list position 1 becomes
                // index 0.
                if (position > 0) {
                    position--;
                }
                // The size check skips binding when the list holds fewer entries than the row asks
                // for, and the view is returned as it is.
                if (standings != null && standings.size() > position) {
                    CSLStandingListBean.OrderListBean rank = standings.get(position);
                    if (rank != null) {
                        rowHolder.teamLogo.loadImage(rank.getTeamIcon());
                        String rankNumber = String.valueOf(rank.getOrder());
                        String teamName = rank.getTeamFullCn();
                        String teamWins = String.valueOf(rank.getWin());
                        String teamDraws = String.valueOf(rank.getDraw());
                        String teamLosses = String.valueOf(rank.getLoss());
                        String teamWinGoal = String.valueOf(rank.getWinGoals());
                        String teamLossGoal = String.valueOf(rank.getLossGoals());
                        // Goals are shown as "for/against"; for example, 30 goals for and 12
                        // against gives "30/12".
                        String teamGoal = (!TextUtils.isEmpty(teamWinGoal) ? teamWinGoal.trim() : teamWinGoal) + "/" + (!TextUtils.isEmpty(teamLossGoal) ? teamLossGoal.trim() : teamLossGoal);
                        String teamPoint = String.valueOf(rank.getPoints());
                        rowHolder.rank.setText(!TextUtils.isEmpty(rankNumber) ? rankNumber.trim() : rankNumber);
                        rowHolder.teamName.setText(!TextUtils.isEmpty(teamName) ? teamName.trim() : teamName);
                        rowHolder.wins.setText(!TextUtils.isEmpty(teamWins) ? teamWins.trim() : teamWins);
                        rowHolder.draws.setText(!TextUtils.isEmpty(teamDraws) ? teamDraws.trim() : teamDraws);
                        rowHolder.losses.setText(!TextUtils.isEmpty(teamLosses) ? teamLosses.trim() : teamLosses);
                        rowHolder.goals.setText(teamGoal);
                        rowHolder.points.setText(!TextUtils.isEmpty(teamLossGoal) ? teamLossGoal.trim() : teamLossGoal);
                        // Only this last setText stays on screen, so the points cell shows the
                        // points value.
                        rowHolder.points.setText(!TextUtils.isEmpty(teamPoint) ? teamPoint.trim() : teamPoint);
                        // Parity uses the shifted index, so the first team, at index 0, gets gs
                        // and the second gets gt.
                        if (position % 2 != 0) {
                            styler.applyBackground(convertView, R.color.gt);
                        } else {
                            styler.applyBackground(convertView, R.color.gs);
                        }
                        // The highlight goes by list index, not by the order value: entries 0, 1
                        // and 2 get gw and gx, the rest gu and gv.
                        if (position < 3) {
                            styler.applyBackground((View) rowHolder.rank, R.color.gw);
                            styler.applyTextColor(rowHolder.rank, R.color.gx);
                        } else {
                            styler.applyBackground((View) rowHolder.rank, R.color.gu);
                            styler.applyTextColor(rowHolder.rank, R.color.gv);
                        }
                        styler.applyTextColor(rowHolder.teamName, R.color.gy);
                        styler.applyTextColor(rowHolder.wins, R.color.gy);
                        styler.applyTextColor(rowHolder.draws, R.color.gy);
                        styler.applyTextColor(rowHolder.losses, R.color.gy);
                        styler.applyTextColor(rowHolder.goals, R.color.gy);
                        styler.applyTextColor(rowHolder.points, R.color.gy);
                        styler.applyDividerDrawable(rowHolder.rowA, R.drawable.au);
                        styler.applyDividerDrawable(rowHolder.rowB, R.drawable.av);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Cached child views of one team row, kept as the row's tag.
     */
    private class StandingRowHolder {
        private MyTextView rank;
        private NTESImageView2 teamLogo;
        private MyTextView teamName;
        private MyTextView wins;
        private MyTextView draws;
        private MyTextView losses;
        private MyTextView goals;
        private MyTextView points;
        private LinearLayoutCompat rowA;
        private LinearLayoutCompat rowB;
    }


}
