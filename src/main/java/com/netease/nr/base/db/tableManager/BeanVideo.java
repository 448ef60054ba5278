/*
 * Carries one video of a list in two layers. The fields up to unlikeReason come with the video and
 * are written by Java serialization, while the transient fields after them are playback state that
 * is dropped on serialization and starts fresh after reading back. Identity is the vid alone, so
 * equals and hashCode ignore everything else. setRelativeVideo hands one shared list to every
 * video it contains, and the highlight and position methods then read and change the flags of
 * those videos through that list. The nested VideoTopicBean and VideoBanner carry a video's topic
 * and banner.
 */
package com.netease.nr.base.db.tableManager;

import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.biz.video.VideoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One video of a video column, as the column list sends it and as the video news list table keeps
 * it. The fields from relativeVideo on are the list's state while it plays: the related videos
 * shown under a video (the video itself first, shared by all of them), which one is highlighted,
 * and where playback stopped.
 */
public class BeanVideo implements IListBean, IGsonBean, IPatchBean, Serializable {

    /**
     * The tip for the next video shows when this many milliseconds are left.
     */
    private static final long NEXT_VIDEO_TIP_TIME = 5000;

    /**
     * vid drives equals and hashCode, so it must not change while the video sits in a hash set or
     * map, or lookups for it fail.
     */
    private String vid;
    private String column;
    private String title;
    private String cover;
    private String description;
    private String length;
    private String ptime;
    private String replyCount;
    private String replyid;
    private String replyBoard;
    private String sectiontitle;
    private String mp4_url;
    private String m3u8_url;
    private String pano_mp4_url;
    private String pano_m3u8_url;
    private String vurl;
    private int sizeSD;
    private int playersize;
    private int danmu;
    private int show_order;
    private String refreshId;
    private String topicid;
    private String topicName;
    private String topicDesc;
    private String topicImg;
    private String topic_icons;
    private String videosource;
    private String subscription_img;
    private String subscription_name;
    private VideoTopicBean videoTopic;
    private VideoBanner videoBanner;
    private String program;
    private String prompt;
    /**
     * The getter returns this same list object, so a caller that edits that list changes the bean.
     */
    private List<String> unlikeReason;

    /**
     * Transient, so Java serialization does not write it; a deserialized video has null here and
     * must be linked again through setRelativeVideo.
     */
    private transient ArrayList<BeanVideo> relativeVideo;
    /**
     * -1 means no position is known, which keeps isLastInRelativeVideo false. After Java
     * deserialization this field reads 0, not -1, because field initializers do not run for a
     * deserialized Serializable object.
     */
    private transient int posInRelativeVideo = -1;
    private transient boolean isHighLight;
    private transient boolean isMainVideo;
    private transient boolean showRelativeVideo;
    private transient String evColumnName;
    /**
     * Also transient, so a stored resume position is lost by serialization and comes back as 0.
     */
    private transient long lastPlayPos;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * One video is one vid: a list that gets the same video again (a refresh of a column) finds the copy it holds.
     */
    @Override
    public boolean equals(Object o) {
        // Two beans with vid "a" are equal even if their titles differ. Two beans with a null vid
        // are equal only when they are the same object, since the vid check fails first.
        return this == o || (o instanceof BeanVideo && vid != null && vid.equals(((BeanVideo) o).vid));
    }

    @Override
    public int hashCode() {
        // A null vid hashes to 0, which stays consistent with equals because a bean with a null
        // vid only equals itself.
        return vid != null ? vid.hashCode() : 0;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The length in seconds, as text.
     */
    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public void setReplyBoard(String replyBoard) {
        this.replyBoard = replyBoard;
    }

    public void setSectiontitle(String sectiontitle) {
        this.sectiontitle = sectiontitle;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    public String getM3u8_url() {
        return m3u8_url;
    }

    public void setM3u8_url(String m3u8_url) {
        this.m3u8_url = m3u8_url;
    }

    public String getPano_mp4_url() {
        return pano_mp4_url;
    }

    public void setPano_mp4_url(String pano_mp4_url) {
        this.pano_mp4_url = pano_mp4_url;
    }

    public String getPano_m3u8_url() {
        return pano_m3u8_url;
    }

    public void setPano_m3u8_url(String pano_m3u8_url) {
        this.pano_m3u8_url = pano_m3u8_url;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    /**
     * The size of the SD video in KB.
     */
    public int getSizeSD() {
        return sizeSD;
    }

    public void setSizeSD(int sizeSD) {
        this.sizeSD = sizeSD;
    }

    public void setPlayersize(int playersize) {
        this.playersize = playersize;
    }

    /**
     * 1 when the video shows comments flying over it.
     */
    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public int getShow_order() {
        return show_order;
    }

    public void setShow_order(int show_order) {
        this.show_order = show_order;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public void setTopic_icons(String topic_icons) {
        this.topic_icons = topic_icons;
    }

    public void setVideosource(String videosource) {
        this.videosource = videosource;
    }

    public void setSubscription_img(String subscription_img) {
        this.subscription_img = subscription_img;
    }

    public void setSubscription_name(String subscription_name) {
        this.subscription_name = subscription_name;
    }

    public VideoTopicBean getVideoTopic() {
        return videoTopic;
    }

    public void setVideoTopic(VideoTopicBean videoTopic) {
        this.videoTopic = videoTopic;
    }

    public VideoBanner getVideoBanner() {
        return videoBanner;
    }

    public String getProgram() {
        return program;
    }

    public String getPrompt() {
        return prompt;
    }

    public List<String> getUnlikeReason() {
        return unlikeReason;
    }

    public void setUnlikeReason(List<String> unlikeReason) {
        this.unlikeReason = unlikeReason;
    }

    /**
     * The related videos shown under this video, this video first; null until they are loaded.
     */
    public ArrayList<BeanVideo> getRelativeVideo() {
        return relativeVideo;
    }

    /**
     * Every video of the list gets the same list, so whichever of them plays knows the others.
     */
    public void setRelativeVideo(List<BeanVideo> relativeVideo) {
        // A list that is already an ArrayList, or null, is used as is, so later changes the caller
        // makes to it show through every video; any other List type is copied into a new ArrayList
        // first.
        ArrayList<BeanVideo> list = relativeVideo == null || relativeVideo instanceof ArrayList
                ? (ArrayList<BeanVideo>) relativeVideo : new ArrayList<>(relativeVideo);
        this.relativeVideo = list;
        // Each non-null member gets the very same list object: with [A, B, C] set on A,
        // B.getRelativeVideo() returns that list too and B.hasRelativeVideo() is true. The video
        // this is called on is linked even when it is not in the list. Passing null clears only
        // this video, and members of its old list keep pointing at that old list.
        if (list != null) {
            for (BeanVideo video : list) {
                if (video != null) {
                    video.relativeVideo = list;
                }
            }
        }
    }

    /**
     * True when related videos besides this one are loaded.
     */
    public boolean hasRelativeVideo() {
        // The first entry is the video itself, so a list of size 1 holds no other video and gives
        // false, while size 3 gives true.
        return relativeVideo != null && relativeVideo.size() > 1;
    }

    public int getPosInRelativeVideo() {
        return posInRelativeVideo;
    }

    public void setPosInRelativeVideo(int posInRelativeVideo) {
        this.posInRelativeVideo = posInRelativeVideo;
    }

    public boolean isLastInRelativeVideo() {
        // For a list of 3, only position 2 counts as last. With the default -1, or an empty list
        // where size - 1 is -1, the position test fails and the result is false.
        return relativeVideo != null && posInRelativeVideo >= 0 && posInRelativeVideo == relativeVideo.size() - 1;
    }

    public boolean getIsHighLight() {
        return isHighLight;
    }

    public void setIsHighLightInRelativeVideo(boolean isHighLight) {
        this.isHighLight = isHighLight;
    }

    /**
     * Takes the highlight off every video of the related list.
     */
    public void clearRelativeVideoHighlight() {
        // This video is cleared on its own first, since it may not be a member of the list it
        // points to.
        isHighLight = false;
        if (relativeVideo != null) {
            for (BeanVideo video : relativeVideo) {
                if (video != null) {
                    video.isHighLight = false;
                }
            }
        }
    }

    /**
     * The position of the highlighted video in the related list; 0 when none is.
     */
    public int getHighLightItemPos() {
        if (relativeVideo != null) {
            // The scan stops at the first highlighted entry, so if several are flagged the lowest
            // index wins, and null entries are skipped.
            for (int i = 0; i < relativeVideo.size(); i++) {
                BeanVideo video = relativeVideo.get(i);
                if (video != null && video.isHighLight) {
                    return i;
                }
            }
        }
        return 0;
    }

    public boolean isMainVideo() {
        return isMainVideo;
    }

    public void setIsMainVideo(boolean isMainVideo) {
        this.isMainVideo = isMainVideo;
    }

    public boolean getShowRelativeVideo() {
        return showRelativeVideo;
    }

    public void setShowRelativeVideo(boolean showRelativeVideo) {
        this.showRelativeVideo = showRelativeVideo;
    }

    /**
     * The related videos open when this many milliseconds of the video are left: the server's
     * related video time, at most the whole duration.
     */
    public long getShowRelativeVideoTime(long duration) {
        // For example, a server time of 10000 with a 6000 ms video gives 6000, so the related
        // videos show from the start; with a 30000 ms video it gives 10000.
        return Math.min(ServerConfigCache.getInstance().getRelativeVideoTime(), duration);
    }

    public long getShowNextVideoTipTime() {
        // The value is fixed for every video and, unlike the related video time, is not capped by
        // the duration, so for a 3000 ms video the tip time exceeds the whole length.
        return NEXT_VIDEO_TIP_TIME;
    }

    public String getEvColumnName() {
        return evColumnName;
    }

    public void setEvColumnName(String evColumnName) {
        this.evColumnName = evColumnName;
    }

    /**
     * Where playback of this video stopped, in milliseconds.
     */
    public long getLastPlayPos() {
        return lastPlayPos;
    }

    public void setLastPlayPos(long lastPlayPos) {
        this.lastPlayPos = lastPlayPos;
    }

    /**
     * The topic (column) a video belongs to.
     */
    public static class VideoTopicBean implements IGsonBean, IPatchBean, Serializable {
        private String tid;
        private String tname;
        private String topic_icons;

        public VideoTopicBean() {
        }

        /**
         * A copy of the topic of a video's detail; a null topic gives an empty one.
         */
        public VideoTopicBean(VideoEntity.VideoTopic topic) {
            if (topic != null) {
                // Copies the three values out of the topic, so later changes to the source topic
                // object do not reach this bean.
                this.tid = topic.getTid();
                this.tname = topic.getTname();
                this.topic_icons = topic.getTopic_icons();
            }
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public String getTopic_icons() {
            return topic_icons;
        }
    }

    /**
     * The banner at the head of a video column: its image, title, and the special or page it
     * opens.
     */
    public static class VideoBanner implements IEntranceBean, IGsonBean, IPatchBean, Serializable {
        private String title;
        private String image;
        private String url;
        private String specialId;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getSpecialId() {
            return specialId;
        }

        /**
         * getEntranceTitle and getEntranceUrl return title and url directly. image and specialId
         * are not exposed through the entrance interface and are read only through their own
         * getters.
         */
        @Override
        public String getEntranceTitle() {
            return title;
        }

        @Override
        public String getEntranceUrl() {
            return url;
        }
    }
}
