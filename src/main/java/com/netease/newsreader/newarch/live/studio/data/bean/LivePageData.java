/*
 * Gson bean for the whole live room page, built on LiveRoomData so the first load carries the same
 * messages, pinned message, deleted ids and scores as a poll, plus room details, streams, tabs,
 * votes and chat, emoji and floating layer settings. Nested classes have only getters and are
 * filled from JSON; Vote is the class declared in LiveRoomData and reached here by inheritance.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSourceInfo;

import java.util.List;

/**
 * 直播间整页数据：房间信息、视频、标签页、投票和各项配置，以及一页直播消息
 */
public class LivePageData extends LiveRoomData {

    /**
     * roomId is a string here while ChatRoomRouteData.UserInfo holds its roomId as an int, so one
     * must be converted before the two are compared.
     */
    private String roomId;
    private String roomName;
    private String roomDes;
    /**
     * startDate and endDate stay as the server's strings; nothing here parses them.
     */
    private String startDate;
    private String endDate;
    private String template;
    private int nextPage;
    private Banner banner;
    /**
     * The main stream; multiVideo holds further streams of the same Video type.
     */
    private Video video;
    private List<Video> multiVideo;
    private ChatConfig chatConfig;
    private EmojiConfig emojiConfig;
    private FloatLayer floatLayer;
    private LiveSourceInfo sourceInfo;
    private List<Tab> tabs;
    /**
     * A flat list of options from every poll; group them by voteId to rebuild each poll.
     */
    private List<Vote> votes;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomDes() {
        return roomDes;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTemplate() {
        return template;
    }

    public int getNextPage() {
        return nextPage;
    }

    public Banner getBanner() {
        return banner;
    }

    public Video getVideo() {
        return video;
    }

    public List<Video> getMultiVideo() {
        return multiVideo;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public EmojiConfig getEmojiConfig() {
        return emojiConfig;
    }

    public FloatLayer getFloatLayer() {
        return floatLayer;
    }

    public LiveSourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public List<Vote> getVotes() {
        return votes;
    }

    public static class Banner implements IGsonBean, IPatchBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * 视频流；开关字段取值"on"/"off"
     */
    public static class Video implements IGsonBean, IPatchBean {
        private String title;
        private String url;
        private String alternateUrl;
        private String panoUrl;
        /**
         * panoTrigger and hostTrigger are switch strings compared as text, not booleans;
         * videoType, like every int field here, reads as 0 when its key is absent.
         */
        private String panoTrigger;
        private String hostTrigger;
        private int videoType;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAlternateUrl() {
            return alternateUrl;
        }

        public String getPanoUrl() {
            return panoUrl;
        }

        public String getPanoTrigger() {
            return panoTrigger;
        }

        public String getHostTrigger() {
            return hostTrigger;
        }

        public int getVideoType() {
            return videoType;
        }
    }

    public static class ChatConfig implements IGsonBean, IPatchBean {
        private String chatImgTrigger;
        private String barrageTrigger;

        public String getChatImgTrigger() {
            return chatImgTrigger;
        }

        public String getBarrageTrigger() {
            return barrageTrigger;
        }
    }

    public static class EmojiConfig implements IGsonBean, IPatchBean {
        private String emoji;
        private String city;

        public String getEmoji() {
            return emoji;
        }

        public String getCity() {
            return city;
        }
    }

    /**
     * Unlike the other nested beans it implements IEventData rather than IPatchBean.
     */
    public static class FloatLayer implements IEventData, IGsonBean {
        private String floatUrl;
        private String iconUrl;

        public String getFloatUrl() {
            return floatUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /**
     * 标签页，type：0 直播 1 聊天室 2 H5 3 特刊列表 4 订阅列表
     */
    public static class Tab implements IGsonBean, IPatchBean {
        /**
         * Compared against the codes in the comment above; a missing key leaves Gson's default 0,
         * which is the live tab, and a value outside those codes matches none of them.
         */
        private int type;
        private String title;
        private String url;
        private int defaultItem;
        private String specialId;
        private String tid;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getDefaultItem() {
            return defaultItem;
        }

        public String getSpecialId() {
            return specialId;
        }

        public String getTid() {
            return tid;
        }
    }
}
