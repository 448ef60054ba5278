/*
 * Gson bean for one poll of a live room, also used as event data and extended by LivePageData: new
 * live messages, the pinned message, ids of removed messages, and match scores. Sports renames its
 * JSON keys through SerializedName, and Vote is declared here while the list of votes lives in
 * LivePageData.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 直播间轮询数据：最新的直播消息、置顶消息、被删除的消息和赛事比分
 */
public class LiveRoomData implements IEventData, IGsonBean, IPatchBean {

    private List<LiveRoomMessage> messages;

    /**
     * A single pinned message; RoomItemConverter.fromTopLiveMessage turns it into a top item, and
     * null gives a null item.
     */
    private LiveRoomMessage topMessage;

    /**
     * Boxed Integer ids while LiveRoomMessage.getId is an int; comparing an element with an id
     * unboxes it, and comparing two elements with == compares objects, not values.
     */
    private List<Integer> deleteItemIds;

    private Sports sports;

    public List<LiveRoomMessage> getMessages() {
        return messages;
    }

    public LiveRoomMessage getTopMessage() {
        return topMessage;
    }

    public List<Integer> getDeleteItemIds() {
        return deleteItemIds;
    }

    public Sports getSports() {
        return sports;
    }

    /**
     * 赛事信息，JSON键与旧版直播数据的sports一致
     */
    public static class Sports implements IGsonBean, IPatchBean {
        /**
         * source and time carry no annotation, so their JSON keys are the field names.
         */
        private String source;
        private String time;
        /**
         * homeTeamName is read from and written as homeName, and likewise for the other annotated
         * fields; renaming a Java field leaves the JSON key alone, while changing an annotation
         * value changes the key that is read.
         */
        @SerializedName("homeName")
        private String homeTeamName;
        @SerializedName("homeScore")
        private String homeTeamScore;
        @SerializedName("homeFlag")
        private String homeTeamFlag;
        @SerializedName("awayName")
        private String awayTeamName;
        @SerializedName("awayScore")
        private String awayTeamScore;
        @SerializedName("awayFlag")
        private String awayTeamFlag;

        public String getSource() {
            return source;
        }

        public String getTime() {
            return time;
        }

        /**
         * Only time, team names and scores have setters; source and the flags keep what was
         * parsed.
         */
        public void setTime(String time) {
            this.time = time;
        }

        public String getHomeTeamName() {
            return homeTeamName;
        }

        public void setHomeTeamName(String homeTeamName) {
            this.homeTeamName = homeTeamName;
        }

        public String getHomeTeamScore() {
            return homeTeamScore;
        }

        public void setHomeTeamScore(String homeTeamScore) {
            this.homeTeamScore = homeTeamScore;
        }

        public String getHomeTeamFlag() {
            return homeTeamFlag;
        }

        public String getAwayTeamName() {
            return awayTeamName;
        }

        public void setAwayTeamName(String awayTeamName) {
            this.awayTeamName = awayTeamName;
        }

        public String getAwayTeamScore() {
            return awayTeamScore;
        }

        public void setAwayTeamScore(String awayTeamScore) {
            this.awayTeamScore = awayTeamScore;
        }

        public String getAwayTeamFlag() {
            return awayTeamFlag;
        }
    }

    /**
     * 投票选项：同一投票的各选项共用voteId
     */
    public static class Vote implements IGsonBean, IPatchBean {
        private String voteId;
        private int itemId;
        private String itemName;
        private int voteNum;

        public String getVoteId() {
            return voteId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getVoteNum() {
            return voteNum;
        }

        /**
         * voteNum is the only field with a setter; the others stay as parsed.
         */
        public void setVoteNum(int voteNum) {
            this.voteNum = voteNum;
        }
    }
}
