/*
 * Holds the explore tab's config as nested beans: the entry list, the banner, two coin task lists
 * of the same CoinTask type, and one int. The outer class has only getters, so it is read after
 * being filled from outside. CoinTask also has setters, so tasks can be changed in code before
 * they are stored or shown. Missing lists read null and the int reads 0.
 */
package com.netease.nr.base.config.explorerconfig;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * The explore tab's global config as the server sends it under "info": the entry list, the
 * banner, the coin tasks and the coins of the timed draw.
 */
public class ExploreConfigData implements IGsonBean, IPatchBean {

    private List<ExploreConfigBannerPList> plist;
    private ExploreConfigBanner banner;
    private List<CoinTask> coin_task;
    private List<CoinTask> newUserTask;
    private int timing_draw_coin_task;

    public List<ExploreConfigBannerPList> getPlist() {
        return plist;
    }

    public ExploreConfigBanner getBanner() {
        return banner;
    }

    public List<CoinTask> getCoin_task() {
        return coin_task;
    }

    /**
     * Uses the same CoinTask type as getCoin_task, so code handling one list handles the other.
     */
    public List<CoinTask> getNewUserTask() {
        return newUserTask;
    }

    public int getTiming_draw_coin_task() {
        return timing_draw_coin_task;
    }

    /**
     * One coin task of the explore tab. type names the task ("login", "article", ...); the
     * remaining fields are kept per account in the explore score task table.
     */
    public static class CoinTask implements IGsonBean, IPatchBean {

        /**
         * The string fields, coin included, are kept as text, and the two int fields read 0 until
         * set.
         */
        private long dbId;
        private String type;
        private String coin;
        private String title;
        private String progress;
        private String duration;
        private String time;
        private String show;
        private int hasPostTime;
        private int hasFinished;
        private String userid;

        public void setDbId(long dbId) {
            this.dbId = dbId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        /**
         * The coin value as a number; 0 when it is missing or not a number.
         */
        public int getIntCoin() {
            // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text
            // such as "10a", and the catch turns every such case into 0; "20" gives 20, and a
            // value beyond int range also gives 0.
            try {
                return Integer.parseInt(coin);
            } catch (Exception e) {
                return 0;
            }
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public int getHasPostTime() {
            return hasPostTime;
        }

        public void setHasPostTime(int hasPostTime) {
            this.hasPostTime = hasPostTime;
        }

        public int getHasFinished() {
            return hasFinished;
        }

        public void setHasFinished(int hasFinished) {
            this.hasFinished = hasFinished;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
