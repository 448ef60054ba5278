/*
 * Holds the league table as Gson reads it, with one OrderListBean per team in the order the answer
 * lists them. Callers read the rows through getOrderList; nothing here sorts them.
 */
package com.netease.nr.biz.news.list.other.csl.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * The league table (gson): one row per team in order.
 */
public class CSLStandingListBean implements IGsonBean, IPatchBean {

    /**
     * Null when the answer has no "orderList".
     */
    private List<OrderListBean> orderList;

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    /**
     * One team's row of the table.
     */
    public static class OrderListBean implements IGsonBean, IPatchBean {

        /**
         * The team's rank as the answer gives it; it is not recomputed from points.
         */
        private int order;
        private String teamFullCn;
        private String teamIcon;
        private int win;
        private int draw;
        private int loss;
        /**
         * Goals scored and goals conceded. Goal difference is not stored; a team with 30 and 12
         * has a difference of 30 - 12 = 18.
         */
        private int winGoals;
        private int lossGoals;
        /**
         * Taken from the answer as given, not computed from wins and draws.
         */
        private int points;

        public int getOrder() {
            return order;
        }

        public String getTeamFullCn() {
            return teamFullCn;
        }

        public String getTeamIcon() {
            return teamIcon;
        }

        public int getWin() {
            return win;
        }

        public int getDraw() {
            return draw;
        }

        public int getLoss() {
            return loss;
        }

        public int getWinGoals() {
            return winGoals;
        }

        public int getLossGoals() {
            return lossGoals;
        }

        public int getPoints() {
            return points;
        }
    }
}
