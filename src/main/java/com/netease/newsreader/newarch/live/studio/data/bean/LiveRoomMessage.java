/*
 * Gson bean for one live message as the server sends it: id, time string, section, the message
 * content, and the score and team names at that moment. The nested News, Audio, Video and Album
 * beans are the JSON shapes of attachments; RoomItemConverter parses chat attachment strings into
 * them and builds them back from list item data.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.live.studio.data.message.RoomMessageContent;

/**
 * 一条直播消息：消息体、所在小节和发送时的比分
 */
public class LiveRoomMessage implements IGsonBean, IPatchBean {

    private int id;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String time;
    private String section;
    /**
     * Read from the msg key; it already holds the sender, text and attachments as objects, unlike
     * ChatRoomMessage, and may quote another content.
     */
    @SerializedName("msg")
    private RoomMessageContent message;
    /**
     * Scores are strings; the converter adds a Sports block only when both have text, so one
     * missing score drops the team names too.
     */
    private String homeScore;
    private String awayScore;
    @SerializedName("homeTeam")
    private String homeTeamName;
    @SerializedName("awayTeam")
    private String awayTeamName;
    /**
     * Kept here but not copied into list items by RoomItemConverter.
     */
    private String matchTime;

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getSection() {
        return section;
    }

    public RoomMessageContent getMessage() {
        return message;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public String getMatchTime() {
        return matchTime;
    }

    /**
     * Also the target when a chat message's news JSON text is parsed.
     */
    public static class News implements IGsonBean, IPatchBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * length is a string and is copied unchanged in both directions.
     */
    public static class Audio implements IGsonBean, IPatchBean {
        private String url;
        private String length;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }
    }

    /**
     * Holds an id and a cover, not a stream url; RoomItemData.Video calls the cover coverImageUrl.
     */
    public static class Video implements IGsonBean, IPatchBean {
        private String videoId;
        private String cover;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /**
     * cover maps to coverImageUrl on RoomItemData.Album; the other fields keep their names.
     */
    public static class Album implements IGsonBean, IPatchBean {
        private String setId;
        private String channelId;
        private String url;
        private String cover;

        public String getSetId() {
            return setId;
        }

        public void setSetId(String setId) {
            this.setId = setId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
