/*
 * Holds one live room entry of a live list, with its nested source and match objects. Every field
 * is read-only here: values come from parsing, and a key missing from the response leaves the Java
 * default (0, false or null). Whether match is null decides the row: LiveBaseAdapter shows a
 * non-null match as a match row and the rest as room rows.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One live room as the live lists give it. liveType 0 opens the live room and 3 the live
 * player; liveStatus 0 is upcoming, 1 live and 2 a replay. A match room also has its match.
 */
public class LiveItemBean implements IListBean, IPatchBean {

    private int roomId;
    private String roomName;
    private String roomDes;
    private String image;
    private int liveType;
    private int liveStatus;
    private String startTime;
    /**
     * Stored as a long, so counts beyond Integer.MAX_VALUE still fit.
     */
    private long userCount;
    private String refreshId;
    private boolean pano;
    private boolean video;
    private boolean multiVideo;
    /**
     * Null when the response has no source object; readers must check before using tid, tname or
     * timg.
     */
    private SourceInfoBean sourceInfo;
    /**
     * Null for an ordinary room; callers of getMatch must check it, as LiveBaseAdapter does.
     */
    private MatchBean match;

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomDes() {
        return roomDes;
    }

    public String getImage() {
        return image;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getUserCount() {
        return userCount;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public boolean isPano() {
        return pano;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isMultiVideo() {
        return multiVideo;
    }

    public SourceInfoBean getSourceInfo() {
        return sourceInfo;
    }

    public MatchBean getMatch() {
        return match;
    }

    /**
     * The subscription source that runs the room.
     */
    public static class SourceInfoBean implements IPatchBean {

        /**
         * Same t-prefixed keys as LiveSourceInfo, without ename and tcount.
         */
        private String tid;
        private String tname;
        private String timg;

        public String getTid() {
            return tid;
        }

        public String getTname() {
            return tname;
        }

        public String getTimg() {
            return timg;
        }
    }

    /**
     * The match shown in a match room: the two teams with their flags and scores, its status and
     * the league it belongs to.
     */
    public static class MatchBean implements IPatchBean {

        private String homeName;
        private String homeFlag;
        /**
         * Scores are ints here, so a missing score reads as 0 rather than empty.
         */
        private int homeScore;
        private String awayName;
        private String awayFlag;
        private int awayScore;
        /**
         * Status and source stay strings as received; nothing in this class interprets them.
         */
        private String status;
        private String source;
        private String sourceName;

        public String getHomeName() {
            return homeName;
        }

        public String getHomeFlag() {
            return homeFlag;
        }

        public int getHomeScore() {
            return homeScore;
        }

        public String getAwayName() {
            return awayName;
        }

        public String getAwayFlag() {
            return awayFlag;
        }

        public int getAwayScore() {
            return awayScore;
        }

        public String getStatus() {
            return status;
        }

        public String getSource() {
            return source;
        }

        public String getSourceName() {
            return sourceName;
        }
    }
}
