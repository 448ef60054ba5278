/*
 * Data holders for a video special page. The top level has a total count, a name, a banner and a
 * list of Special groups; each Special holds its full video list and a shorter preview list. Each
 * Video carries URL fields, a cover, a duration, comment data, an optional Subscription and view
 * state such as selected. Every getter returns the stored reference rather than a copy, so callers
 * that change a returned list change the bean itself.
 */
package com.netease.newsreader.newarch.video.special;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class VideoSpecialData implements IPatchBean{

    /**
     * Kept separately from specials; nothing here keeps it in step with the list sizes.
     */
    private int totalVideoCount;
    private String specialName;
    private String bannerImage;
    /**
     * Null until setSpecials runs, since no field here is initialised.
     */
    private List<Special> specials;

    public int getTotalVideoCount() {
        return totalVideoCount;
    }

    public void setTotalVideoCount(int totalVideoCount) {
        this.totalVideoCount = totalVideoCount;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public List<Special> getSpecials() {
        return specials;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }

    /**
     * One group of videos; the all-video sheet refills previewVideos in place with a run taken
     * from videos when a row is tapped.
     */
    public static class Special implements IPatchBean{

        private String title;
        private boolean expandable;
        private List<Video> videos;
        /**
         * The sheet keeps this list's size when refilling it and expects videos to hold at least
         * that many items.
         */
        private List<Video> previewVideos;

        public List<Video> getVideos() {
            return videos;
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the live list, and the sheet clears and refills it through this reference.
         */
        public List<Video> getPreviewVideos() {
            return previewVideos;
        }

        public void setPreviewVideos(List<Video> previewVideos) {
            this.previewVideos = previewVideos;
        }

        public boolean isExpandable() {
            return expandable;
        }

        public void setExpandable(boolean expandable) {
            this.expandable = expandable;
        }

    }

    /**
     * Implements IEventData so a Video can travel as an event payload, as in the sheet's event
     * 20013. Without an equals override, list lookups such as indexOf match only the same
     * instance.
     */
    public static class Video implements IEventData, IPatchBean {

        /**
         * The sheet shows a corner image only for CORNER_TAG_NEW and treats every other value, not
         * just CORNER_TAG_NULL, as no tag.
         */
        public static final int CORNER_TAG_NULL = 0;// 无角标
        public static final int CORNER_TAG_NEW = 1;// 最新

        private int id;
        private String videoId;
        private String url;
        private String url2;
        private boolean panorama;
        private String webUrl;
        private String coverUrl;
        private int fileSize;
        /**
         * The sheet divides this by 1000 with integer division before formatting it.
         */
        private long duration;
        private String title;
        /**
         * The sheet shows this with a "期" suffix, replaced by "正在播放" when the video is selected.
         */
        private String digest;
        private String commentId;
        private String commentBoard;
        /**
         * Shown in the sheet with a "跟贴" suffix.
         */
        private int commentCount;
        private Subscription subscription;
        /**
         * Picks the title color in the sheet and stops a tap from rebuilding previewVideos; the
         * sheet itself never sets it.
         */
        private boolean selected;
        private boolean meteorEnable;
        private int cornerTag;// 0 无角标 1 最新
        private boolean hasPlayed;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl2() {
            return url2;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }

        public boolean isPanorama() {
            return panorama;
        }

        public void setPanorama(boolean panorama) {
            this.panorama = panorama;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getCommentBoard() {
            return commentBoard;
        }

        public void setCommentBoard(String commentBoard) {
            this.commentBoard = commentBoard;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public Subscription getSubscription() {
            return subscription;
        }

        public void setSubscription(Subscription subscription) {
            this.subscription = subscription;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isMeteorEnable() {
            return meteorEnable;
        }

        public void setMeteorEnable(boolean meteorEnable) {
            this.meteorEnable = meteorEnable;
        }

        public int getCornerTag() {
            return cornerTag;
        }

        public void setCornerTag(int cornerTag) {
            this.cornerTag = cornerTag;
        }

        public boolean isHasPlayed() {
            return hasPlayed;
        }

        public void setHasPlayed(boolean hasPlayed) {
            this.hasPlayed = hasPlayed;
        }

    }

    public static class Subscription implements IPatchBean{

        /**
         * A String id, unlike the int id in Video.
         */
        private String id;
        private String title;
        private String digest;
        private String name;
        private String logo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

    }
}
