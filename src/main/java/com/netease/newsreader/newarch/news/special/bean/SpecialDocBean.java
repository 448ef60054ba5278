/*
 * Holds every field that any kind of section item can carry, so for a given type many fields stay
 * null or 0. With no naming annotations, each field name is its JSON key, so names such as TAGS,
 * live_info and mp4_url keep the server's spelling, and renaming one stops it from being filled.
 * The four transient fields are never parsed or serialized and hold client state: refreshId, the
 * animation flag, the grouped sub items and the child info.
 */
package com.netease.newsreader.newarch.news.special.bean;

import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.nr.biz.video.VideoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a special-topic section as the special api sends it (gson). Its type is the type of
 * the section it sits in; photoset, video, circle and activity items carry the rest of their group
 * as sub items.
 */
public class SpecialDocBean implements ISpecialBean, IChildBean {

    private String docid;
    private String title;
    private String ltitle;
    private String digest;
    private String imgsrc;
    private int imgType;
    private int imgsum;
    /**
     * Uses NewsItemBean's nested types for extra images, live info and editors, so these parts
     * share that class's JSON shape.
     */
    private List<NewsItemBean.ImgextraBean> imgextra;
    private NewsItemBean.LiveInfoBean live_info;
    private String skipID;
    private String skipType;
    private String TAGS;
    private String source;
    private String ptime;
    private String lmodify;
    /**
     * Counts and sizes are numeric, so absent keys read as 0; ids and times stay strings as
     * received.
     */
    private int replyCount;
    private String replyid;
    private String replyBoard;
    private String sname;
    private String tag;
    private String url;
    private String channelid;
    private String setid;
    private String cover;
    private String vid;
    /**
     * Plain and panoramic stream addresses are separate fields, each in mp4 and m3u8 form; vurl is
     * one more address string.
     */
    private String mp4_url;
    private String m3u8_url;
    private String pano_mp4_url;
    private String pano_m3u8_url;
    private String vurl;
    /**
     * Held as longs, so values past the int range still fit.
     */
    private long sizeSD;
    private long length;
    private int danmu;
    private String commentid;
    private String commentboard;
    /**
     * Typed with VideoEntity's nested class, so this part of the response is parsed into that
     * shape.
     */
    private VideoEntity.VideoTopic videoTopic;
    private List<NewsItemBean.EditorBean> editor;
    private String voteid;
    private List<VoteitemBean> voteitem;
    private String question;
    private String date;
    private int option_type;
    private String occurtime;
    private String important;
    /**
     * Has a setter, unlike most fields, so it can be changed after parsing.
     */
    private String type;
    /**
     * Map rows get both map fields either from parsing or through their setters.
     */
    private String mapinfo;
    private String mapdesc;
    private transient String refreshId;
    /**
     * Client-side flag with no JSON key; false until set.
     */
    private transient boolean showAnimation;
    /**
     * Filled on the client, never from the response; null until setSubItems is called.
     */
    private transient List<SpecialDocBean> subItems;
    /**
     * Set on the client through setChildInfo; null until then.
     */
    private transient ChildInfo childInfo;

    public String getDocid() {
        return docid;
    }

    public String getTitle() {
        return title;
    }

    public String getLtitle() {
        return ltitle;
    }

    public String getDigest() {
        return digest;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public int getImgType() {
        return imgType;
    }

    public int getImgsum() {
        return imgsum;
    }

    public List<NewsItemBean.ImgextraBean> getImgextra() {
        return imgextra;
    }

    public NewsItemBean.LiveInfoBean getLive_info() {
        return live_info;
    }

    public String getSkipID() {
        return skipID;
    }

    public String getSkipType() {
        return skipType;
    }

    public String getTAGS() {
        return TAGS;
    }

    public String getSource() {
        return source;
    }

    public String getPtime() {
        return ptime;
    }

    public String getLmodify() {
        return lmodify;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getReplyid() {
        return replyid;
    }

    public String getReplyBoard() {
        return replyBoard;
    }

    public String getSname() {
        return sname;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getSetid() {
        return setid;
    }

    public String getCover() {
        return cover;
    }

    public String getVid() {
        return vid;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public String getM3u8_url() {
        return m3u8_url;
    }

    public String getPano_mp4_url() {
        return pano_mp4_url;
    }

    public String getPano_m3u8_url() {
        return pano_m3u8_url;
    }

    public String getVurl() {
        return vurl;
    }

    public long getSizeSD() {
        return sizeSD;
    }

    public long getLength() {
        return length;
    }

    public int getDanmu() {
        return danmu;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getCommentboard() {
        return commentboard;
    }

    public VideoEntity.VideoTopic getVideoTopic() {
        return videoTopic;
    }

    public List<NewsItemBean.EditorBean> getEditor() {
        return editor;
    }

    public String getVoteid() {
        return voteid;
    }

    public List<VoteitemBean> getVoteitem() {
        return voteitem;
    }

    public String getQuestion() {
        return question;
    }

    public String getDate() {
        return date;
    }

    public int getOption_type() {
        return option_type;
    }

    public String getOccurtime() {
        return occurtime;
    }

    public String getImportant() {
        return important;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMapinfo() {
        return mapinfo;
    }

    public void setMapinfo(String mapinfo) {
        this.mapinfo = mapinfo;
    }

    public String getMapdesc() {
        return mapdesc;
    }

    public void setMapdesc(String mapdesc) {
        this.mapdesc = mapdesc;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    public List<SpecialDocBean> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<SpecialDocBean> subItems) {
        this.subItems = subItems;
    }

    public ChildInfo getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }

    /**
     * One option of a vote item; num is its vote count.
     */
    public static class VoteitemBean implements IGsonBean, IPatchBean, Serializable {

        /**
         * Serializable, so an option can be passed through an Intent or a Bundle.
         */
        private String id;
        private String name;
        /**
         * An int, so an option with no num key counts as 0.
         */
        private int num;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        /**
         * The only setter here, so the count can change after parsing while id and name stay as
         * received.
         */
        public void setNum(int num) {
            this.num = num;
        }
    }
}
