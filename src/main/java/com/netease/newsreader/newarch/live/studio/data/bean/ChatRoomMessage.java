/*
 * Gson bean for one chat room message: the sender, the text, attachments kept as raw JSON strings,
 * and optionally the message it quotes as a nested instance of the same type. The attachment
 * strings are parsed when RoomItemConverter turns the message into a list item, so malformed
 * attachment text shows up there and not here.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 一条聊天室消息；附件（图片、新闻、图集、语音、视频）按发送时的JSON文本原样保存
 */
public class ChatRoomMessage implements IGsonBean, IPatchBean {

    /**
     * Has no setter; it is filled from JSON and becomes the item's chat message id.
     */
    private int messageId;
    private String type;
    private String userId;
    private String userNickName;
    private String avatarUrl;
    private String message;
    /**
     * Raw JSON text for a list of RoomMessageImage, parsed by RoomItemConverter.fromChatMessage.
     */
    private String images;
    /**
     * JSON text for a single news object, parsed as LiveRoomMessage.News; album, audio and video
     * are parsed the same way into their LiveRoomMessage counterparts.
     */
    private String news;
    private String album;
    private String audio;
    private String video;
    private String pkTag;
    /**
     * 毫秒
     */
    private long time;
    /**
     * The quoted message; conversion recurses into it, so each level of quoting becomes its own
     * nested item.
     */
    private ChatRoomMessage quote;

    public int getMessageId() {
        return messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawImages() {
        return images;
    }

    public void setRawImages(String images) {
        this.images = images;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getPkTag() {
        return pkTag;
    }

    public void setPkTag(String pkTag) {
        this.pkTag = pkTag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ChatRoomMessage getQuote() {
        return quote;
    }

    public void setQuote(ChatRoomMessage quote) {
        this.quote = quote;
    }
}
