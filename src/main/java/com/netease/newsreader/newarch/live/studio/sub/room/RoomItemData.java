/*
 * Mutable bean for one row of the live room list, filled by the converter and read by the list
 * fragment and its holders. The type passed at construction cannot be changed later and separates
 * live items from chat items. liveMsgId is the value the fragment compares with incoming message
 * ids to drop messages already shown. The fragment moves the head, foot and latest-live flags
 * between instances as new rows arrive. Nested types carry optional media payloads, and each tap
 * handler in the fragment reads only the payload that matches its action.
 */
package com.netease.newsreader.newarch.live.studio.sub.room;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 直播间聊天室消息数据类
 */

public class RoomItemData implements IEventData, IPatchBean {

    /**
     * 直播数据
     */
    public static final int TYPE_LIVE_DATA = 1;
    /**
     * 聊天室数据
     */
    public static final int TYPE_CHAT_DATA = 2;

    /**
     * 数据类型
     */
    private int type;

    /**
     * 是否设置未读
     */
    private boolean unread = false;

    /**
     * Any int is accepted; only TYPE_LIVE_DATA makes isLiveData return true.
     */
    public RoomItemData(int type) {
        this.type = type;
    }

    public boolean isSetUnread() {
        return unread;
    }

    /**
     * unread starts false and changes only through this setter.
     */
    public void setSetUnread(boolean unread) {
        this.unread = unread;
    }

    public int getType() {
        return type;
    }

    /**
     * Chat rows, and any other type value, return false.
     */
    public boolean isLiveData() {
        return type == TYPE_LIVE_DATA;
    }

    /*
     * 用户ID
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /*
     * 用户头像
     */
    private String userAvatar;

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /*
    * 用户名
    */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /*
    * 正文
    */
    private String message;

    /**
     * The fragment copies this text trimmed, and uses it as the page title when messageHref is
     * opened.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 正文文本链接
     */
    private String messageHref;

    /**
     * A tap opens this link only when the message also has text.
     */
    public String getMessageHref() {
        return messageHref;
    }

    public void setMessageHref(String messageHref) {
        this.messageHref = messageHref;
    }

    /*
     * 消息时间
     */
    private long timeMs;

    /**
     * Defaults to 0. On the foot item, only a positive value is passed to the converter as the
     * paging time.
     */
    public long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(long timeMs) {
        this.timeMs = timeMs;
    }

    /**
     * 标签
     */
    private String section;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /*
     * 是否头部
     */
    private boolean head;

    public boolean isHead() {
        return head;
    }

    /**
     * Set by the fragment's setHeadItem, which clears the flag on the previous head first.
     */
    public void setHead(boolean head) {
        this.head = head;
    }

    /*
     * 是否底部
     */
    private boolean foot;

    public boolean isFoot() {
        return foot;
    }

    /**
     * Set by the fragment's setFootItem, which clears the flag on the previous foot first.
     */
    public void setFoot(boolean foot) {
        this.foot = foot;
    }


    /*
     * 是否显示组标识
     */
    private boolean showGroup;

    public boolean isShowGroup() {
        return showGroup;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }

    /**
     * 是否显示时间
     */
    private boolean showTime;

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /*
     * 是否支持交互
     */
    private boolean support;

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    /*
     * 是否置顶
     */
    private boolean top;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /*
     * 直播消息ID，和删除检测有关
     */
    private int liveMsgId;

    /**
     * Defaults to 0. The fragment drops incoming messages whose id is at or below this value on
     * the latest live item.
     */
    public int getLiveMsgId() {
        return liveMsgId;
    }

    public void setLiveMsgId(int id) {
        this.liveMsgId = id;
    }

    /*
     * 聊天室消息ID，和删除检测有关
     */
    private int chatMsgId;

    /**
     * Stored separately from liveMsgId; the fragment's filtering does not compare against it.
     */
    public int getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(int id) {
        this.chatMsgId = id;
    }

    /*
     * 图片
     */
    private List<Image> images;

    /**
     * The list is stored and returned as given, with no copying.
     */
    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * 新闻
     */
    private News news;

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    /**
     * 音频
     */
    private Audio audio;

    /**
     * playAudio reads only this payload's URL and passes it to Uri.parse.
     */
    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    /**
     * 视频
     */
    private Video video;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * 图集
     */
    private Album album;

    /**
     * The fragment reads setId, channelId and url from this payload to choose between the gallery
     * and the browser.
     */
    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * 比分
     */
    private Sports sports;

    public Sports getSports() {
        return sports;
    }

    public void setSports(Sports sports) {
        this.sports = sports;
    }

    /**
     * PK标识
     */
    private String pkTag;

    public String getPkTag() {
        return pkTag;
    }

    public void setPkTag(String tag) {
        this.pkTag = tag;
    }

    /**
     * 引用
     */
    private RoomItemData quote;

    /**
     * Holds another instance of the same class, so quoted rows can nest.
     */
    public RoomItemData getQuote() {
        return quote;
    }

    public void setQuote(RoomItemData reference) {
        this.quote = reference;
    }

    /**
     * 是否最新的直播消息
     */
    private boolean latestLive;

    public boolean isLatestLive() {
        return latestLive;
    }

    /**
     * The fragment's non-silent setLatestLive clears this flag on the previous item before setting
     * it on the new one.
     */
    public void setLatestLive(boolean latestLive) {
        this.latestLive = latestLive;
    }

    /**
     * 图片样式
     */
    public static class Image implements IPatchBean {

        /**
         * PIC URL
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * PIC 宽度
         */
        private float width;

        /**
         * Width and height default to 0 until they are set.
         */
        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        /**
         * PIC 高度
         */
        private float height;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        /**
         * 广告外链
         */
        private String adOuterUrl;

        public String getAdOuterUrl() {
            return adOuterUrl;
        }

        public void setAdOuterUrl(String adOuterUrl) {
            this.adOuterUrl = adOuterUrl;
        }

        /**
         * 广告链接
         */
        private String adInnerUrl;

        public String getAdInnerUrl() {
            return adInnerUrl;
        }

        public void setAdInnerUrl(String adInnerUrl) {
            this.adInnerUrl = adInnerUrl;
        }


        /**
         * Defaults to false.
         */
        private boolean expression;

        public boolean isExpression() {
            return expression;
        }

        public void setExpression(boolean expression) {
            this.expression = expression;
        }


        private boolean corp;

        public boolean isCorp() {
            return corp;
        }

        public void setCorp(boolean corp) {
            this.corp = corp;
        }
    }

    /**
     * 新闻样式
     */
    public static class News implements IPatchBean {

        /**
         * 新闻标题
         */
        private String title;

        /**
         * Used as the page title when the news URL is opened; a missing title does not block
         * opening.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * 新闻URL
         */
        private String url;

        /**
         * The news row opens only when this URL has text.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 视频样式
     */
    public static class Video implements IPatchBean {

        /**
         * 视频ID
         */
        private String videoId;

        /**
         * The video opens only when this id has text.
         */
        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        /**
         * 视频封面
         */
        private String coverImageUrl;

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }
    }


    /**
     * 音频样式
     */
    public static class Audio implements IPatchBean {

        /**
         * 音频URL
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * 音频长度
         */
        private String length;

        /**
         * The length is kept as the string it arrived as; nothing here parses it.
         */
        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

    }

    /**
     * 图集样式
     */
    public static class Album implements IPatchBean {

        /**
         * 图集ID
         */
        private String setId;

        /**
         * The gallery is used only when both this and channelId have text; otherwise the album's
         * url is tried.
         */
        public String getSetId() {
            return setId;
        }

        public void setSetId(String setId) {
            this.setId = setId;
        }

        /**
         * 频道ID
         */
        private String channelId;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        /**
         * 图集URL
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * 封面URL
         */
        private String coverImageUrl;

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }
    }

    /**
     * Team names and scores are all stored as strings, so scores are not parsed or checked here.
     */
    public static class Sports implements IPatchBean {
        private String homeTeamName;// 主队名称
        private String homeTeamScore;// 主队分数
        private String awayTeamName;// 客队名称
        private String awayTeamScore;// 客队分数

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
    }
}
