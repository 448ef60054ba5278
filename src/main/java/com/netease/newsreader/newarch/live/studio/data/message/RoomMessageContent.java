/*
 * Models one chat room message: its id, text, sender avatar, nickname and id, time, type and vote
 * camp tag, plus optional attachments of images, news, audio, video and album. Each field has a
 * plain getter and setter, but two are renamed: the text field is reached through getMessage and
 * setMessage, and the nickname through getUserName and setUserName. A message can quote another
 * message of the same type, so quotes nest as deep as the data goes.
 */
package com.netease.newsreader.newarch.live.studio.data.message;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.RoomMessageImage;

import java.util.List;

/**
 * 消息内容
 */
public class RoomMessageContent {

    private String           messageId;
    /**
     * Reached through getMessage and setMessage; the class has no getContent.
     */
    private String           content;//消息内容

    private String           avatar;//用户的头像

    /**
     * Exposed as getUserName and setUserName.
     */
    private String           nickname;//用户昵称

    private String           userId;//用户ID

    private String           time;//评论的时间

    private String           type;//消息类型

    private String           pkTag;//所属的投票阵营

    private List<RoomMessageImage> images;//回复的图片

    private LiveRoomMessage.News   news;//回复的新闻

    private LiveRoomMessage.Audio  audio;//回复的语音

    private LiveRoomMessage.Video  video;//回复的视频

    private LiveRoomMessage.Album  album;

    //引用的消息
    private RoomMessageContent quote;

    public String getMessageId() {
        return messageId;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return content;
    }
    public void setMessage(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return nickname;
    }
    public void setUserName(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getPkTag() {
        return pkTag;
    }
    public void setPkTag(String pkTag) {
        this.pkTag = pkTag;
    }

    /**
     * The images as JSON text, the form the chat server takes and echoes.
     */
    public String getRawImages() {
        // Serializes the list as it stands at each call, so changes made to images through
        // setImages show up in the next call's text.
        return JsonUtils.toJson(images);
    }

    public List<RoomMessageImage> getImages() {
        return images;
    }
    public void setImages(List<RoomMessageImage> images) {
        this.images = images;
    }

    public LiveRoomMessage.News getNews() {
        return news;
    }
    public void setNews(LiveRoomMessage.News news) {
        this.news = news;
    }

    public LiveRoomMessage.Audio getAudio() {
        return audio;
    }
    public void setAudio(LiveRoomMessage.Audio audio) {
        this.audio = audio;
    }

    public LiveRoomMessage.Video getVideo() {
        return video;
    }
    public void setVideo(LiveRoomMessage.Video video) {
        this.video = video;
    }

    public LiveRoomMessage.Album getAlbum() {
        return album;
    }
    public void setAlbum(LiveRoomMessage.Album album) {
        this.album = album;
    }

    /**
     * The quoted message carries its own fields and attachments, and may hold a quote of its own.
     */
    public RoomMessageContent getQuote() {
        return quote;
    }
    public void setQuote(RoomMessageContent quote) {
        this.quote = quote;
    }
}
