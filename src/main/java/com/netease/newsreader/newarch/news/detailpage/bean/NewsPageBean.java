/*
 * Holds one article's detail data as read-only fields. Nested types hold its images and rewards,
 * and AudioBean entries hold its audio or video items. Every type here is Serializable, so the
 * whole article, lists included, can be serialized in one piece. Only getters are public, so the
 * values can only come from deserialization.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An article as the detail server gives it: its text with image placeholders, its images, where
 * it came from, its comment board and count, its audio or video items and its rewards. The three
 * segment weights stay -1 when the article is no segment.
 */
public class NewsPageBean implements Serializable {

    private String docid;
    private String title;
    private String body;
    private String ptime;
    private String source;
    private String tid;
    private String template;
    private String articleTags;
    private String replyBoard;
    /**
     * Stored as an int, so an absent count reads as 0.
     */
    private int replyCount;
    private String shareLink;
    /**
     * The -1 start values let a reader tell a weight that was never set apart from a real weight
     * of 0.
     */
    private int laughWeight = -1;
    private int enjoyWeight = -1;
    private int boredWeight = -1;
    /**
     * img, video and rewards stay null, not empty, when never assigned, so callers must check them
     * before iterating.
     */
    private List<ImgEntity> img;
    /**
     * Audio and video items share the AudioBean entry type, with the same four fields.
     */
    private List<AudioBean.AudioBeanEntity> video;
    private List<RewardsEntity> rewards;

    public String getDocid() {
        return docid;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getPtime() {
        return ptime;
    }

    public String getSource() {
        return source;
    }

    public String getTid() {
        return tid;
    }

    public String getTemplate() {
        return template;
    }

    public String getArticleTags() {
        return articleTags;
    }

    public String getReplyBoard() {
        return replyBoard;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getLaughWeight() {
        return laughWeight;
    }

    public int getEnjoyWeight() {
        return enjoyWeight;
    }

    public int getBoredWeight() {
        return boredWeight;
    }

    public List<ImgEntity> getImg() {
        return img;
    }

    public List<AudioBean.AudioBeanEntity> getVideo() {
        return video;
    }

    public List<RewardsEntity> getRewards() {
        return rewards;
    }

    /**
     * An image of the article; ref is the placeholder the body has for it.
     */
    public static class ImgEntity implements Serializable {

        private String ref;
        private String src;
        private String photosetID;
        /**
         * Reads false when the data leaves it out.
         */
        private boolean icon;

        public String getRef() {
            return ref;
        }

        public String getSrc() {
            return src;
        }

        public String getPhotosetID() {
            return photosetID;
        }

        public boolean isIcon() {
            return icon;
        }
    }

    /**
     * A reward the readers can give the article, with the amounts offered.
     */
    public static class RewardsEntity implements Serializable {

        /**
         * Starting at -1 lets a reward without an id be told apart from one whose id is 0.
         */
        private int id = -1;
        private String name;
        private String head;
        private String description;
        private String image;
        private List<RewardOption> rewardOptions;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        /**
         * The option list comes back typed as Object, so a caller has to cast it to
         * List<RewardOption> to reach the entries.
         */
        public Object getRewardOptions() {
            return rewardOptions;
        }
    }

    /**
     * One amount offered for a reward, kept with whole numbers as the reward screen reads them.
     */
    public static class RewardOption implements Serializable {

        /**
         * All four fields are private with no accessors, so code outside this class reaches them
         * only through serialization or reflection.
         */
        private int id;
        private int type;
        private int count;
        private String slogan;
    }
}
