/*
 * Turns live messages and chat messages into RoomItemData list items, and turns item attachments
 * back into the message beans. Live content already arrives as objects, so fromLiveMessage copies
 * fields and recurses through quoted content with fillContent; chat attachments arrive as JSON
 * strings, so fromChatMessage parses each with JsonUtils before the shared toImages, toNews,
 * toAudio, toVideo and toAlbum helpers build the item's attachments. The public convert methods do
 * the reverse mapping for images, news, albums, videos and audio.
 */
package com.netease.newsreader.newarch.live.studio.sub.room;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.RoomMessageImage;
import com.netease.newsreader.newarch.live.studio.data.message.RoomMessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播消息、聊天消息与列表项之间的转换
 */
public class RoomItemConverter {

    /**
     * Live messages become live items in the given order. Messages newer than maxTimeMs are left
     * out, so Long.MAX_VALUE keeps all of them.
     */
    public static List<RoomItemData> fromLiveMessages(List<LiveRoomMessage> messages, long maxTimeMs, boolean showTime) {
        // Always returns a list, empty when there are no messages, so callers can add to it.
        List<RoomItemData> items = new ArrayList<>();
        if (LiveValueUtils.hasItems(messages)) {
            for (LiveRoomMessage message : messages) {
                RoomItemData item = fromLiveMessage(message);
                // Null messages are skipped; a live message whose parsed time was not positive has
                // time 0, so it passes any maxTimeMs of 0 or more.
                if (item != null && item.getTimeMs() <= maxTimeMs) {
                    // showTime is set only on kept items and is the same flag for the whole batch.
                    item.setShowTime(showTime);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * The pinned message as a top item; null when there is none.
     */
    public static RoomItemData fromTopLiveMessage(LiveRoomMessage message) {
        RoomItemData item = fromLiveMessage(message);
        if (item != null) {
            // Only the top item is flagged; its quote keeps the default.
            item.setTop(true);
        }
        return item;
    }

    /**
     * Chat messages become chat items in the given order. Messages newer than maxTimeMs are left
     * out, so Long.MAX_VALUE keeps all of them.
     */
    public static List<RoomItemData> fromChatMessages(List<ChatRoomMessage> messages, long maxTimeMs) {
        List<RoomItemData> items = new ArrayList<>();
        if (LiveValueUtils.hasItems(messages)) {
            for (ChatRoomMessage message : messages) {
                RoomItemData item = fromChatMessage(message);
                // Chat times are taken as given, so a message with time 0 is kept for any
                // non-negative maxTimeMs, and no showTime is set here.
                if (item != null && item.getTimeMs() <= maxTimeMs) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Reverse of toImages: returns null, not an empty list, when there are no images, skips null
     * entries, and writes a size only when both sides are positive.
     */
    public static List<RoomMessageImage> convertImages(List<RoomItemData.Image> images) {
        if (!LiveValueUtils.hasItems(images)) {
            return null;
        }
        List<RoomMessageImage> result = new ArrayList<>();
        for (RoomItemData.Image image : images) {
            if (image != null) {
                RoomMessageImage target = new RoomMessageImage();
                target.setUrl(image.getUrl());
                target.setOuterUrl(image.getAdOuterUrl());
                target.setInnerUrl(image.getAdInnerUrl());
                target.setExpression(image.isExpression());
                if (image.getWidth() > 0 && image.getHeight() > 0) {
                    // The int cast truncates, so 120.7 by 80.0 is written as 120*80.
                    target.setSize((int) image.getWidth() + "*" + (int) image.getHeight());
                }
                result.add(target);
            }
        }
        return result;
    }

    /**
     * The convert methods for news, album, video and audio each map null to null and copy fields
     * one to one; album and video write coverImageUrl back as cover.
     */
    public static LiveRoomMessage.News convertNews(RoomItemData.News news) {
        if (news == null) {
            return null;
        }
        LiveRoomMessage.News target = new LiveRoomMessage.News();
        target.setTitle(news.getTitle());
        target.setUrl(news.getUrl());
        return target;
    }

    public static LiveRoomMessage.Album convertAlbum(RoomItemData.Album album) {
        if (album == null) {
            return null;
        }
        LiveRoomMessage.Album target = new LiveRoomMessage.Album();
        target.setSetId(album.getSetId());
        target.setChannelId(album.getChannelId());
        target.setUrl(album.getUrl());
        target.setCover(album.getCoverImageUrl());
        return target;
    }

    public static LiveRoomMessage.Video convertVideo(RoomItemData.Video video) {
        if (video == null) {
            return null;
        }
        LiveRoomMessage.Video target = new LiveRoomMessage.Video();
        target.setVideoId(video.getVideoId());
        target.setCover(video.getCoverImageUrl());
        return target;
    }

    public static LiveRoomMessage.Audio convertAudio(RoomItemData.Audio audio) {
        if (audio == null) {
            return null;
        }
        LiveRoomMessage.Audio target = new LiveRoomMessage.Audio();
        target.setUrl(audio.getUrl());
        target.setLength(audio.getLength());
        return target;
    }

    /**
     * Builds a live item; a quoted content is filled by fillContent but gets no id, section, time
     * or scores.
     */
    private static RoomItemData fromLiveMessage(LiveRoomMessage message) {
        if (message == null) {
            return null;
        }
        RoomItemData item = new RoomItemData(RoomItemData.TYPE_LIVE_DATA);
        item.setLiveMsgId(message.getId());
        item.setSection(message.getSection());
        // Parsed with the pattern of the server's time string; a non-positive result such as -1 is
        // stored as 0, so every live item has a time of zero or later.
        long timeMs = LiveTextUtils.parseDate(message.getTime(), "yyyy-MM-dd HH:mm:ss");
        item.setTimeMs(timeMs > 0 ? timeMs : 0);
        fillContent(item, message.getMessage());
        // Scores are copied only when both sides have text; team flags and match time are not
        // carried over.
        if (LiveValueUtils.bothHaveText(message.getHomeScore(), message.getAwayScore())) {
            RoomItemData.Sports sports = new RoomItemData.Sports();
            sports.setHomeTeamName(message.getHomeTeamName());
            sports.setHomeTeamScore(message.getHomeScore());
            sports.setAwayTeamName(message.getAwayTeamName());
            sports.setAwayTeamScore(message.getAwayScore());
            item.setSports(sports);
        }
        return item;
    }

    /**
     * Copies the sender, text and attachments; a null content leaves the item with only what the
     * caller already set.
     */
    private static void fillContent(RoomItemData item, RoomMessageContent content) {
        if (content == null) {
            return;
        }
        item.setUserId(content.getUserId());
        item.setUserName(content.getUserName());
        item.setUserAvatar(content.getAvatar());
        item.setMessage(content.getMessage());
        item.setImages(toImages(content.getImages()));
        item.setNews(toNews(content.getNews()));
        item.setAudio(toAudio(content.getAudio()));
        item.setVideo(toVideo(content.getVideo()));
        item.setAlbum(toAlbum(content.getAlbum()));
        RoomMessageContent quoteContent = content.getQuote();
        // Each level of quoting becomes its own live-type item without id or time.
        if (quoteContent != null) {
            RoomItemData quote = new RoomItemData(RoomItemData.TYPE_LIVE_DATA);
            fillContent(quote, quoteContent);
            item.setQuote(quote);
        }
    }

    private static RoomItemData fromChatMessage(ChatRoomMessage message) {
        if (message == null) {
            return null;
        }
        // Unlike live items, chat items carry pkTag and take their time directly in milliseconds.
        RoomItemData item = new RoomItemData(RoomItemData.TYPE_CHAT_DATA);
        item.setChatMsgId(message.getMessageId());
        item.setTimeMs(message.getTime());
        item.setUserId(message.getUserId());
        item.setUserName(message.getUserNickName());
        item.setUserAvatar(message.getAvatarUrl());
        item.setMessage(message.getMessage());
        item.setPkTag(message.getPkTag());
        // Each attachment is JSON text parsed by JsonUtils; the anonymous TypeToken subclass keeps
        // the generic List<RoomMessageImage> type that Gson needs to build a list.
        item.setImages(toImages(JsonUtils.fromJson(message.getRawImages(), new TypeToken<List<RoomMessageImage>>() {
        })));
        item.setNews(toNews(JsonUtils.fromJson(message.getNews(), LiveRoomMessage.News.class)));
        item.setAudio(toAudio(JsonUtils.fromJson(message.getAudio(), LiveRoomMessage.Audio.class)));
        item.setVideo(toVideo(JsonUtils.fromJson(message.getVideo(), LiveRoomMessage.Video.class)));
        item.setAlbum(toAlbum(JsonUtils.fromJson(message.getAlbum(), LiveRoomMessage.Album.class)));
        // Quotes go through the same method, so a quoted chat message keeps its own id, time and
        // attachments.
        if (message.getQuote() != null) {
            item.setQuote(fromChatMessage(message.getQuote()));
        }
        return item;
    }

    /**
     * Sizes come as "width*height"; other forms leave the size at 0.
     */
    private static List<RoomItemData.Image> toImages(List<RoomMessageImage> images) {
        if (!LiveValueUtils.hasItems(images)) {
            // Returns null rather than an empty list, so an item without images has no image list
            // at all.
            return null;
        }
        List<RoomItemData.Image> result = new ArrayList<>();
        for (RoomMessageImage image : images) {
            // Null entries are dropped, so the result can be shorter than the input.
            if (image != null) {
                RoomItemData.Image target = new RoomItemData.Image();
                target.setUrl(image.getUrl());
                target.setAdOuterUrl(image.getOuterUrl());
                target.setAdInnerUrl(image.getInnerUrl());
                target.setExpression(image.isExpression());
                // "640 * 480" splits into two parts that are trimmed and read as 640 and 480;
                // "640x480" gives one part and "640*480*2" three, so neither sets a size.
                String[] size = LiveValueUtils.hasText(image.getSize()) ? image.getSize().split("\\*") : new String[0];
                if (size.length == 2) {
                    target.setWidth(LiveValueUtils.toFloat(size[0].trim()));
                    target.setHeight(LiveValueUtils.toFloat(size[1].trim()));
                }
                result.add(target);
            }
        }
        return result;
    }

    /**
     * toNews, toAudio, toVideo and toAlbum mirror the public convert methods: null stays null and
     * fields are copied, with cover renamed to coverImageUrl for video and album.
     */
    private static RoomItemData.News toNews(LiveRoomMessage.News news) {
        if (news == null) {
            return null;
        }
        RoomItemData.News target = new RoomItemData.News();
        target.setTitle(news.getTitle());
        target.setUrl(news.getUrl());
        return target;
    }

    private static RoomItemData.Audio toAudio(LiveRoomMessage.Audio audio) {
        if (audio == null) {
            return null;
        }
        RoomItemData.Audio target = new RoomItemData.Audio();
        target.setUrl(audio.getUrl());
        target.setLength(audio.getLength());
        return target;
    }

    private static RoomItemData.Video toVideo(LiveRoomMessage.Video video) {
        if (video == null) {
            return null;
        }
        RoomItemData.Video target = new RoomItemData.Video();
        target.setVideoId(video.getVideoId());
        target.setCoverImageUrl(video.getCover());
        return target;
    }

    private static RoomItemData.Album toAlbum(LiveRoomMessage.Album album) {
        if (album == null) {
            return null;
        }
        RoomItemData.Album target = new RoomItemData.Album();
        target.setSetId(album.getSetId());
        target.setChannelId(album.getChannelId());
        target.setUrl(album.getUrl());
        target.setCoverImageUrl(album.getCover());
        return target;
    }
}
