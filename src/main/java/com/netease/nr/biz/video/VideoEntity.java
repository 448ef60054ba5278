/*
 * Holds the properties of one video, with a nested topic type and a nested type for related
 * videos, and converts related entries into other video objects. The getters for the reaction
 * weights and the reply count return "0" when the stored string is null or empty. getRecommend
 * picks one of two related-video lists, depending on secTitle. getRelativeBeanVideoList feeds the
 * chosen list through RelativeVideo.convertToBeanVideo to build BeanVideo rows. The subscription
 * name and image are derived from videoTopic, and the image URL is resolved through
 * SubscribeLoader.resolveIconUrl.
 */
package com.netease.nr.biz.video;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEntity implements IGsonBean, IPatchBean, Serializable {

    private String title;
    private String secTitle;
    private String vid;
    private String desc;
    private String secDesc;
    private String cover;
    private String replyid;
    private String replyBoard;
    private String mp4_url;
    private String mp4Hd_url;
    private String m3u8_url;
    private long length;
    private String vurl;
    private String ptime;
    /**
     * recommend is the only related list that setRecommend writes; which list callers get back
     * depends on secTitle (see getRecommend).
     */
    private ArrayList<RelativeVideo> recommend;
    /**
     * secList has no setter in this class and is read only by getRecommend, only when secTitle is
     * non-empty.
     */
    private ArrayList<RelativeVideo> secList;
    private String topicid;
    private int playersize;
    /**
     * Starts at -1 rather than 0, so an entity that never had setOrder called reports -1 from
     * getOrder.
     */
    private int order = -1;
    /**
     * Defaults to true, so getShowWriteDanmu returns true unless setShowWriteDanmu(false) was
     * called.
     */
    private boolean showWriteDanmu = true;
    private String replyCount;
    private String videosource;
    private String videotype;
    private String pano_m3u8_url;
    private String pano_mp4_url;
    private int lastPlayPosition; //记录上一次视频播放的时间点

    private VideoTopic videoTopic;

    private long sizeSHD;   //视频超清文件的大小
    private long sizeHD;    //视频高清文件的大小
    private long sizeSD;    //视频普清文件的大小

    private int danmu;  // 是否打开弹幕功能 1 - 打开  0 - 不打开

    private String laughWeight; // -- 笑 --
    private String boredWeight; // -- 无聊 --
    private String enjoyWeight; // -- 赞 --

    /**
     * TextUtils.isEmpty is true for null and for "", so both give "0". A string of spaces such as
     * " " is not empty and is returned unchanged.
     */
    public String getBoredWeight() {
        return TextUtils.isEmpty(boredWeight) ? "0" : boredWeight;
    }

    public void setBoredWeight(String boredWeight) {
        this.boredWeight = boredWeight;
    }

    public String getLaughWeight() {
        return TextUtils.isEmpty(laughWeight) ? "0" : laughWeight;
    }

    public void setLaughWeight(String laughWeight) {
        this.laughWeight = laughWeight;
    }

    public String getEnjoyWeight() {
        return TextUtils.isEmpty(enjoyWeight) ? "0" : enjoyWeight;
    }

    public void setEnjoyWeight(String enjoyWeight) {
        this.enjoyWeight = enjoyWeight;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    /**
     * Only the exact value 1 enables it; 0, 2 or -1 all return false. A fresh entity has danmu 0,
     * so it returns false until setDanmu(1).
     */
    public boolean enableDanmu() {
        return 1 == danmu ? true : false;
    }

    public long getSizeSHD() {
        return sizeSHD;
    }

    public void setSizeSHD(long sizeSHD) {
        this.sizeSHD = sizeSHD;
    }

    public long getSizeHD() {
        return sizeHD;
    }

    public void setSizeHD(long sizeHD) {
        this.sizeHD = sizeHD;
    }

    public long getSizeSD() {
        return sizeSD;
    }

    public void setSizeSD(long sizeSD) {
        this.sizeSD = sizeSD;
    }

    public int getLastPlayPosition() {
        return lastPlayPosition;
    }

    public void setLastPlayPosition(int lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    public String getM3u8_url() {
        return m3u8_url;
    }

    public void setM3u8_url(String m3u8_url) {
        this.m3u8_url = m3u8_url;
    }

    /**
     * Normalised the same way as the weight getters, so callers never see null here.
     * RelativeVideo.getReplyCount has no such default, but a value copied by convert2videoEntity
     * is read back through this getter and so becomes "0" when empty.
     */
    public String getReplyCount() {
        return TextUtils.isEmpty(replyCount) ? "0" : replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public void setSecTitle(String secTitle) {
        this.secTitle = secTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReplyBoard() {
        return replyBoard;
    }

    public void setReplyBoard(String replyBoard) {
        this.replyBoard = replyBoard;
    }

    public String getReplyId() {
        return replyid;
    }

    public void setReplyId(String replyid) {
        this.replyid = replyid;
    }

    public String getMp4Url() {
        return mp4_url;
    }

    public void setMp4Url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    public String getMp4HdUrl() {
        return mp4Hd_url;
    }

    public void setMp4HdUrl(String mp4Hd_url) {
        this.mp4Hd_url = mp4Hd_url;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getvUrl() {
        return vurl;
    }

    public void setvUrl(String vurl) {
        this.vurl = vurl;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    /**
     * A non-empty secTitle selects secList even when secList is null. For example, with secTitle
     * "A", secList null and recommend holding 3 items, the result is null. So setRecommend only
     * affects this result while secTitle is null or empty.
     */
    public ArrayList<RelativeVideo> getRecommend() {
        return !TextUtils.isEmpty(secTitle) ? secList : recommend;
    }

    public void setRecommend(ArrayList<RelativeVideo> recommend) {
        this.recommend = recommend;
    }

    public String getSecDesc() {
        return secDesc;
    }

    public void setSecDesc(String secDesc) {
        this.secDesc = secDesc;
    }

    /**
     * getTime and setTime read and write the same ptime field as getPtime and setPtime; the two
     * pairs are interchangeable.
     */
    public String getTime() {
        return ptime;
    }

    public void setTime(String ptime) {
        this.ptime = ptime;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public boolean getShowWriteDanmu() {
        return showWriteDanmu;
    }

    public void setShowWriteDanmu(boolean showWriteDanmu) {
        this.showWriteDanmu = showWriteDanmu;
    }

    public int getPlaySize() {
        return playersize;
    }

    public void setPlaySize(int playersize) {
        this.playersize = playersize;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getVideoType() {
        return videotype;
    }

    public void setVideoType(String videotype) {
        this.videotype = videotype;
    }

    public String getPanoM3u8Url() {
        return pano_m3u8_url;
    }

    public void setPanoM3u8Url(String pano_m3u8_url) {
        this.pano_m3u8_url = pano_m3u8_url;
    }

    public String getPanoMp4Url() {
        return pano_mp4_url;
    }

    public void setPanoMp4Url(String pano_mp4_url) {
        this.pano_mp4_url = pano_mp4_url;
    }


    public VideoTopic getVideoTopic() {
        return videoTopic;
    }

    public void setVideoTopic(VideoTopic videoTopic) {
        this.videoTopic = videoTopic;
    }


    public String getVideoSource() {
        return videosource;
    }

    public void setVideoSource(String videosource) {
        this.videosource = videosource;
    }

    /**
     * True whenever a VideoTopic object is attached, even if all of its fields are null.
     */
    public boolean hasTopic() {
        return videoTopic != null;
    }

    /**
     * Builds BeanVideo rows from whichever list getRecommend selects; parent is passed to each
     * conversion, which copies column, show order and refresh id from it when it is non-null.
     */
    public ArrayList<BeanVideo> getRelativeBeanVideoList(BeanVideo bean) {
        // The result is never null: with no list, or a list of only null entries, an empty list is
        // returned.
        ArrayList<BeanVideo> relativeList = new ArrayList<BeanVideo>();
        List<VideoEntity.RelativeVideo> tmpList = getRecommend();
        if (tmpList != null) {
            int length = tmpList.size();
            // size is read once before the loop, so the list must not change size while this runs.
            for (int i = 0; i < length; i++) {
                RelativeVideo relativeVideo = tmpList.get(i);
                // Null entries are skipped without leaving a gap. For 3 entries with the middle
                // one null, the result has 2 rows.
                if (relativeVideo != null) {
                    BeanVideo item = relativeVideo.convertToBeanVideo(bean);
                    item.setShowRelativeVideo(true);
                    // Every row gets a reference to this same list, which is still being filled.
                    // Rows added later are therefore visible through earlier rows, and once the
                    // loop ends each row sees the full result, including itself.
                    item.setRelativeVideo(relativeList);
                    relativeList.add(item);
                }
            }
        }
        return relativeList;
    }

    /**
     * Decided only by the two panorama URL fields; the regular mp4 and m3u8 URLs play no part.
     */
    public boolean isPanoramaVideo() {
        return VideoUtils.hasAnyText(pano_m3u8_url, pano_mp4_url);
    }

    /**
     * Returns "" without a topic; with a topic whose tname is null it returns null.
     */
    public String getSubscriptionName() {
        return videoTopic != null ? videoTopic.getTname() : "";
    }


    /**
     * The image URL is built from both the topic's tid and its topic_icons value; without a topic,
     * "" is returned instead of calling the resolver.
     */
    public String getSubscriptionImg() {
        if (videoTopic != null) {
            String iconPath = videoTopic.getTopic_icons();
            return SubscribeLoader.resolveIconUrl(videoTopic.getTid(), iconPath);
        }
        return "";
    }


    /**
     * Topic data shared by both the entity and its related videos; convert2videoEntity hands over
     * the same instance, so a change made through one is seen through the other.
     */
    public static class VideoTopic implements IGsonBean, IPatchBean, Serializable {
        private String topic_icons;
        private String ename;
        private String tid;
        private String alias;
        private String tname;

        public String getTopic_icons() {
            return topic_icons;
        }

        public void setTopic_icons(String topic_icons) {
            this.topic_icons = topic_icons;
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

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }


    /**
     * One related-video entry. Besides plain accessors it offers two conversions, into a full
     * VideoEntity or into a BeanVideo. Fields such as description, topicSid, topicImg, danmu and
     * playersize have no accessor here and are read only by those conversions.
     */
    public static class RelativeVideo implements IGsonBean, IPatchBean, Serializable {

        private String title;
        private String cover;
        private String vid;
        private String mp4_url;
        private String mp4Hd_url;
        private String m3u8_url;
        private String vurl;                //视频地址的url
        private String replyid;
        private String replyBoard;
        private String videoType;
        private String topicDesc;            //来自专辑的描述
        private String topicName;
        private String topicImg;
        private String topicSid;
        private String playCount;
        /**
         * Stored as int, unlike the long in VideoEntity. getLength widens it to long, and
         * setLength takes only an int.
         */
        private int length;
        private String replyCount;
        private int lastPlayPosition; //记录上一次视频播放的时间点
        private String pano_m3u8_url;
        private String pano_mp4_url;
        private String ptime;
        private String description;
        private VideoTopic videoTopic;
        private String videosource;
        private long sizeSHD;   //视频超清文件的大小
        private long sizeHD;    //视频高清文件的大小
        private long sizeSD;    //视频普清文件的大小
        private int danmu;
        private int playersize;


        public long getSizeSHD() {
            return sizeSHD;
        }

        public void setSizeSHD(long sizeSHD) {
            this.sizeSHD = sizeSHD;
        }

        public long getSizeHD() {
            return sizeHD;
        }

        public void setSizeHD(long sizeHD) {
            this.sizeHD = sizeHD;
        }

        public long getSizeSD() {
            return sizeSD;
        }

        public void setSizeSD(long sizeSD) {
            this.sizeSD = sizeSD;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public int getLastPlayPosition() {
            return lastPlayPosition;
        }

        public void setLastPlayPosition(int lastPlayPosition) {
            this.lastPlayPosition = lastPlayPosition;
        }

        public String getMp4Url() {
            return mp4_url;
        }

        public void setMp4Url(String mp4_url) {
            this.mp4_url = mp4_url;
        }

        public String getM3u8_url() {
            return m3u8_url;
        }

        public void setM3u8_url(String m3u8_url) {
            this.m3u8_url = m3u8_url;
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

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        /**
         * These accessors read and write mp4Hd_url, which convert2videoEntity does not copy: the
         * entity receives "" as its HD URL.
         */
        public String getHdUrl() {
            return mp4Hd_url;
        }

        public void setHdUrl(String mp4HdUrl) {
            this.mp4Hd_url = mp4HdUrl;
        }

        public String getvUrl() {
            return vurl;
        }

        public void setvUrl(String vurl) {
            this.vurl = vurl;
        }

        public String getReplyBoard() {
            return replyBoard;
        }

        public void setReplyBoard(String replyBoard) {
            this.replyBoard = replyBoard;
        }

        public String getReplyId() {
            return replyid;
        }

        public void setReplyId(String replyid) {
            this.replyid = replyid;
        }

        public long getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }

        public String getPlayCount() {
            return playCount;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }

        public String getPanoM3u8Url() {
            return pano_m3u8_url;
        }

        public void setPanoM3u8Url(String pano_m3u8_url) {
            this.pano_m3u8_url = pano_m3u8_url;
        }

        public String getPanoMp4Url() {
            return pano_mp4_url;
        }

        public void setPanoMp4Url(String pano_mp4_url) {
            this.pano_mp4_url = pano_mp4_url;
        }

        public VideoTopic getVideoTopic() {
            return videoTopic;
        }

        public void setVideoTopic(VideoTopic videoTopic) {
            this.videoTopic = videoTopic;
        }

        public String getVideoSource() {
            return videosource;
        }

        public void setVideoSource(String videosource) {
            this.videosource = videosource;
        }

        /**
         * Copies the identity, URLs, counts, play size, type, topic, source, sizes and danmu.
         * desc, secTitle, time and topicid are set to "" and recommend to null. Because secTitle
         * is "", the new entity's getRecommend falls through to recommend, which is null, so
         * getRelativeBeanVideoList on it returns an empty list.
         */
        public VideoEntity convert2videoEntity() {
            VideoEntity entity = new VideoEntity();
            entity.setVid(vid);
            entity.setTitle(title);
            entity.setDesc("");
            entity.setSecTitle("");
            entity.setDesc("");
            entity.setCover(cover);
            entity.setReplyBoard(replyBoard);
            entity.setReplyId(replyid);
            entity.setMp4Url(mp4_url);
            entity.setMp4HdUrl("");
            // The int length widens to the entity's long without loss; for example 95 stays 95.
            entity.setLength(length);
            entity.setvUrl(vurl);
            entity.setTime("");
            entity.setTopicid("");
            entity.setRecommend(null);
            entity.setPlaySize(playersize);
            entity.setVideoType(videoType);
            entity.setPanoM3u8Url(pano_m3u8_url);
            entity.setPanoMp4Url(pano_mp4_url);
            entity.setM3u8_url(m3u8_url);
            entity.setReplyCount(replyCount);
            entity.setLastPlayPosition(lastPlayPosition);

            // The topic is shared by reference, not duplicated; see VideoTopic.
            entity.setVideoTopic(videoTopic);
            entity.setVideoSource(videosource);

            entity.setSizeSHD(sizeSHD);
            entity.setSizeHD(sizeHD);
            entity.setSizeSD(sizeSD);

            // Copied as is, so the entity's enableDanmu is true only if this entry's danmu is 1.
            entity.setDanmu(danmu);
            return entity;
        }

        /**
         * parent may be null; then column and refresh id become "" and show order becomes 0.
         * Topic, subscription and icon fields are filled only when videoTopic is present.
         */
        public BeanVideo convertToBeanVideo(BeanVideo parent) {
            BeanVideo bean = new BeanVideo();

            bean.setColumn(parent != null ? parent.getColumn() : "");
            bean.setCover(cover);
            bean.setDescription(description);
            // Concatenating with "" turns the number into text; for example 125 becomes "125".
            bean.setLength("" + length);
            bean.setM3u8_url(m3u8_url);
            bean.setMp4_url(mp4_url);
            bean.setPlayersize(playersize);
            bean.setPtime(ptime);
            bean.setReplyBoard(replyBoard);
            bean.setReplyCount(replyCount);
            bean.setReplyid(replyid);
            // The section title receives topicImg, the same value passed to setTopicImg on the
            // next lines.
            bean.setSectiontitle(topicImg);
            bean.setTitle(title);
            bean.setTopicDesc(topicDesc);
            bean.setTopicImg(topicImg);
            bean.setTopicName(topicName);
            bean.setTopicid(topicSid);
            bean.setVid(vid);
            // The long is narrowed to int, and anything above 2147483647 wraps around. For example
            // 3000000000 becomes -1294967296.
            bean.setSizeSD((int) sizeSD);
            bean.setDanmu(danmu);
            // A topic bean is always attached, even without a topic, so the BeanVideo's topic is
            // never null; without a topic its tid and tname stay unset.
            BeanVideo.VideoTopicBean topicBean = new BeanVideo.VideoTopicBean();
            if (videoTopic != null) {
                topicBean.setTid(videoTopic.getTid());
                topicBean.setTname(videoTopic.getTname());
            }
            bean.setVideoTopic(topicBean);
            bean.setVideosource(videosource);

            bean.setPano_mp4_url(pano_mp4_url);
            bean.setPano_m3u8_url(pano_m3u8_url);
            bean.setVurl(vurl);
            // getVideoTopic returns the same field as videoTopic, so this check and the one below
            // agree; with no topic, the icon, subscription image and name are left unset.
            if (getVideoTopic() != null) {
                bean.setTopic_icons(getVideoTopic().getTopic_icons());
            }

            if (videoTopic != null) {
                String iconPath = videoTopic.getTopic_icons();
                // Resolved the same way as VideoEntity.getSubscriptionImg, from tid and
                // topic_icons.
                String subscription_img = SubscribeLoader.resolveIconUrl(videoTopic.getTid(), iconPath);
                bean.setSubscription_img(subscription_img);
                bean.setSubscription_name(videoTopic.getTname());
            }

            // Show order and refresh id come from parent, so all rows built in one
            // getRelativeBeanVideoList call share those values.
            bean.setShow_order((parent != null ? parent.getShow_order() : 0));
            bean.setRefreshId(parent != null ? parent.getRefreshId() : "");
            return bean;
        }

    }

}
