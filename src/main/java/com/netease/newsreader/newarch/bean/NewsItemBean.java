/*
 * Flat data holder that Gson fills from one list row, with nested beans for images, skip links,
 * editors, topic info, video, live match and portal entries. Most fields have a getter and a
 * setter so code can build or adjust a row, while some, such as ltitle, prompt, adtype, hasAD, ad,
 * headads and mintLive, only have getters and so change only through Gson. The client-set group at
 * the end shares the same Gson mapping, so a reply that carries those keys fills them too. When
 * the JSON omits a key, primitives stay 0 or false and objects stay null, so readers must check
 * lists and nested beans before use.
 */
package com.netease.newsreader.newarch.bean;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.news.list.segment.bean.SegmentExtraData;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.header.SportsMatchInfoBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;

import java.util.List;

/**
 * One row of a news list as the list api sends it (gson), plus the few values the client sets when
 * it stores and shows the row.
 */
public class NewsItemBean implements IListBean, IGsonBean, IPatchBean {

    private String docid;
    private String title;
    private String ltitle;
    private String replaceName;
    private String subtitle;
    private String digest;
    private String imgsrc;
    /**
     * imgType and imgsum are ints, so a missing key reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int imgType;
    private int imgsum;
    private String imgsetUrls;
    /**
     * imgextra and imgnewextra are separate lists of the same image type, each entry holding only
     * an image source; both have getters only and may be null.
     */
    private List<ImgextraBean> imgextra;
    private List<ImgextraBean> imgnewextra;
    private int replyCount;
    private String replyid;
    private String boardid;
    /**
     * The upper-case field keeps its name in the getter and setter, and Gson's default naming maps
     * it to the key TAGS.
     */
    private String TAGS;
    private String skipID;
    private String skipType;
    private List<SkipcontentBean> skipcontent;
    private String speciallogo;
    private String specialadlogo;
    private String specialtip;
    /**
     * specialextra nests rows of this same type, so one row can carry a list of child rows.
     */
    private List<NewsItemBean> specialextra;
    /**
     * The JSON key subList fills this field, not a key named after it; it is read through
     * getLocalSpecialExtra and has no setter.
     */
    @SerializedName("subList")
    private List<NewsItemBean> localSpecialExtra;
    private String interest;
    private String source;
    private String recSource;
    /**
     * recTime is a long and recType an int, both 0 when absent.
     */
    private long recTime;
    private int recType;
    private String recReason;
    private String recprog;
    /**
     * ptime and lmodify stay strings; no date is parsed here.
     */
    private String ptime;
    private String lmodify;
    private String timeConsuming;
    private String prompt;
    private String program;
    /**
     * adtype, hasAD, hasHead and cityType have getters only; hasAD and hasHead are ints, not
     * booleans, so callers compare them with numbers.
     */
    private String adtype;
    private int hasAD;
    private int hasHead;
    private int cityType;
    /**
     * ads and ad are two keys holding the same NewsHeaderFillerItemBean type; only ads has a
     * setter.
     */
    private List<NewsHeaderFillerItemBean> ads;
    private List<NewsHeaderFillerItemBean> ad;
    private List<SubsRecommendBean> dingyue;
    /**
     * headads is one object holding the channel ad and rooms, while mintLive is a list of the
     * live-room type that LiveEntranceBean also keeps.
     */
    private EntertainEntranceBean headads;
    private List<MintLiveEntranceBean> mintLive;
    /**
     * videoinfo and live_info are nested beans with setters, so a row can have them replaced
     * whole.
     */
    private VideoinfoBean videoinfo;
    private LiveInfoBean live_info;
    /**
     * editor, wenba_info and huati_info are lists that stay null when the row has none.
     */
    private List<EditorBean> editor;
    private List<WenbaInfoBean> wenba_info;
    private List<HuatiInfoBean> huati_info;
    private CommentSingleBean commentInfo;
    private SportsMatchInfoBean matchHeaderBean;
    /**
     * unlikeReason is a plain list of strings with a setter.
     */
    private List<String> unlikeReason;
    // 段子: counts and the picture size
    private int upTimes;
    private int downTimes;
    /**
     * laugh, enjoy and bored are kept as strings; nothing here parses them into numbers.
     */
    private String laugh;
    private String enjoy;
    private String bored;
    /**
     * pixel stays one raw string, with no width or height parsed here.
     */
    private String pixel;
    /**
     * segmentExtraData is a separate bean with its own setter.
     */
    private SegmentExtraData segmentExtraData;
    // CP 书籍与图集
    private String author;
    private String category;
    /**
     * clickCount is a long, unlike the int reply and vote counts above.
     */
    private long clickCount;
    private String cover;
    private String content;
    private String extra;
    // set by the client when the list is stored and shown
    private String columnId;
    /**
     * refreshId and loadMore are strings kept with the row, both null until set.
     */
    private String refreshId;
    private String loadMore;
    /**
     * listModeOrder and flowModeOrder are two separate order values, both 0 until set.
     */
    private int listModeOrder;
    private int flowModeOrder;
    /**
     * diffYear, oneDayFirst, oneDayLastest and todayLastest are plain booleans, all false until
     * set.
     */
    private boolean diffYear;
    private boolean oneDayFirst;
    private boolean oneDayLastest;
    private boolean todayLastest;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLtitle() {
        return ltitle;
    }

    public String getReplaceName() {
        return replaceName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public int getImgsum() {
        return imgsum;
    }

    public void setImgsum(int imgsum) {
        this.imgsum = imgsum;
    }

    public String getImgsetUrls() {
        return imgsetUrls;
    }

    public void setImgsetUrls(String imgsetUrls) {
        this.imgsetUrls = imgsetUrls;
    }

    public List<ImgextraBean> getImgextra() {
        return imgextra;
    }

    public List<ImgextraBean> getImgnewextra() {
        return imgnewextra;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getBoardid() {
        return boardid;
    }

    public void setBoardid(String boardid) {
        this.boardid = boardid;
    }

    public String getTAGS() {
        return TAGS;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    public String getSkipID() {
        return skipID;
    }

    public void setSkipID(String skipID) {
        this.skipID = skipID;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public List<SkipcontentBean> getSkipcontent() {
        return skipcontent;
    }

    public void setSkipcontent(List<SkipcontentBean> skipcontent) {
        this.skipcontent = skipcontent;
    }

    public String getSpeciallogo() {
        return speciallogo;
    }

    public void setSpeciallogo(String speciallogo) {
        this.speciallogo = speciallogo;
    }

    public String getSpecialadlogo() {
        return specialadlogo;
    }

    public void setSpecialadlogo(String specialadlogo) {
        this.specialadlogo = specialadlogo;
    }

    public String getSpecialtip() {
        return specialtip;
    }

    public void setSpecialtip(String specialtip) {
        this.specialtip = specialtip;
    }

    public List<NewsItemBean> getSpecialextra() {
        return specialextra;
    }

    public List<NewsItemBean> getLocalSpecialExtra() {
        return localSpecialExtra;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRecSource() {
        return recSource;
    }

    public void setRecSource(String recSource) {
        this.recSource = recSource;
    }

    public long getRecTime() {
        return recTime;
    }

    public void setRecTime(long recTime) {
        this.recTime = recTime;
    }

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public String getRecReason() {
        return recReason;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }

    public String getRecprog() {
        return recprog;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getLmodify() {
        return lmodify;
    }

    public void setLmodify(String lmodify) {
        this.lmodify = lmodify;
    }

    public String getTimeConsuming() {
        return timeConsuming;
    }

    public void setTimeConsuming(String timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getProgram() {
        return program;
    }

    public String getAdtype() {
        return adtype;
    }

    public int getHasAD() {
        return hasAD;
    }

    public int getHasHead() {
        return hasHead;
    }

    public int getCityType() {
        return cityType;
    }

    public List<NewsHeaderFillerItemBean> getAds() {
        return ads;
    }

    public void setAds(List<NewsHeaderFillerItemBean> ads) {
        this.ads = ads;
    }

    public List<NewsHeaderFillerItemBean> getAd() {
        return ad;
    }

    public List<SubsRecommendBean> getDingyue() {
        return dingyue;
    }

    public EntertainEntranceBean getHeadads() {
        return headads;
    }

    public List<MintLiveEntranceBean> getMintLive() {
        return mintLive;
    }

    public VideoinfoBean getVideoinfo() {
        return videoinfo;
    }

    public void setVideoinfo(VideoinfoBean videoinfo) {
        this.videoinfo = videoinfo;
    }

    public LiveInfoBean getLive_info() {
        return live_info;
    }

    public void setLive_info(LiveInfoBean live_info) {
        this.live_info = live_info;
    }

    public List<EditorBean> getEditor() {
        return editor;
    }

    public void setEditor(List<EditorBean> editor) {
        this.editor = editor;
    }

    public List<WenbaInfoBean> getWenba_info() {
        return wenba_info;
    }

    public void setWenba_info(List<WenbaInfoBean> wenba_info) {
        this.wenba_info = wenba_info;
    }

    public List<HuatiInfoBean> getHuati_info() {
        return huati_info;
    }

    public void setHuati_info(List<HuatiInfoBean> huati_info) {
        this.huati_info = huati_info;
    }

    public CommentSingleBean getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentSingleBean commentInfo) {
        this.commentInfo = commentInfo;
    }

    public SportsMatchInfoBean getMatchHeaderBean() {
        return matchHeaderBean;
    }

    public void setMatchHeaderBean(SportsMatchInfoBean matchHeaderBean) {
        this.matchHeaderBean = matchHeaderBean;
    }

    public List<String> getUnlikeReason() {
        return unlikeReason;
    }

    public void setUnlikeReason(List<String> unlikeReason) {
        this.unlikeReason = unlikeReason;
    }

    public int getUpTimes() {
        return upTimes;
    }

    public void setUpTimes(int upTimes) {
        this.upTimes = upTimes;
    }

    public int getDownTimes() {
        return downTimes;
    }

    public void setDownTimes(int downTimes) {
        this.downTimes = downTimes;
    }

    public String getLaugh() {
        return laugh;
    }

    public void setLaugh(String laugh) {
        this.laugh = laugh;
    }

    public String getEnjoy() {
        return enjoy;
    }

    public void setEnjoy(String enjoy) {
        this.enjoy = enjoy;
    }

    public String getBored() {
        return bored;
    }

    public void setBored(String bored) {
        this.bored = bored;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public SegmentExtraData getSegmentExtraData() {
        return segmentExtraData;
    }

    public void setSegmentExtraData(SegmentExtraData segmentExtraData) {
        this.segmentExtraData = segmentExtraData;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getClickCount() {
        return clickCount;
    }

    public void setClickCount(long clickCount) {
        this.clickCount = clickCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }

    public String getLoadMore() {
        return loadMore;
    }

    public void setLoadMore(String loadMore) {
        this.loadMore = loadMore;
    }

    public int getListModeOrder() {
        return listModeOrder;
    }

    public void setListModeOrder(int listModeOrder) {
        this.listModeOrder = listModeOrder;
    }

    public int getFlowModeOrder() {
        return flowModeOrder;
    }

    public void setFlowModeOrder(int flowModeOrder) {
        this.flowModeOrder = flowModeOrder;
    }

    public boolean isDiffYear() {
        return diffYear;
    }

    public void setDiffYear(boolean diffYear) {
        this.diffYear = diffYear;
    }

    public boolean isOneDayFirst() {
        return oneDayFirst;
    }

    public void setOneDayFirst(boolean oneDayFirst) {
        this.oneDayFirst = oneDayFirst;
    }

    public boolean isOneDayLastest() {
        return oneDayLastest;
    }

    public void setOneDayLastest(boolean oneDayLastest) {
        this.oneDayLastest = oneDayLastest;
    }

    public boolean isTodayLastest() {
        return todayLastest;
    }

    public void setTodayLastest(boolean todayLastest) {
        this.todayLastest = todayLastest;
    }


    /**
     * Only an image source, with no setter, so Gson is its only writer.
     */
    public static class ImgextraBean implements IGsonBean, IPatchBean {

        private String imgsrc;

        public String getImgsrc() {
            return imgsrc;
        }
    }

    /**
     * The title has a setter but the url does not, so code can relabel a link without changing its
     * target.
     */
    public static class SkipcontentBean implements IGsonBean, IPatchBean {

        private String sskiptitle;
        private String sskipurl;

        public String getSskiptitle() {
            return sskiptitle;
        }

        public void setSskiptitle(String sskiptitle) {
            this.sskiptitle = sskiptitle;
        }

        public String getSskipurl() {
            return sskipurl;
        }
    }

    /**
     * Both editor fields have setters, so an editor entry can also be built in code.
     */
    public static class EditorBean implements IGsonBean, IPatchBean {

        private String editorName;
        private String editorImg;

        public String getEditorName() {
            return editorName;
        }

        public void setEditorName(String editorName) {
            this.editorName = editorName;
        }

        public String getEditorImg() {
            return editorImg;
        }

        public void setEditorImg(String editorImg) {
            this.editorImg = editorImg;
        }
    }

    /**
     * WenbaInfoBean and HuatiInfoBean have the same two read-only fields but stay separate types,
     * one for each list.
     */
    public static class WenbaInfoBean implements IGsonBean, IPatchBean {

        private String img;
        private String text;

        public String getImg() {
            return img;
        }

        public String getText() {
            return text;
        }
    }

    public static class HuatiInfoBean implements IGsonBean, IPatchBean {

        private String img;
        private String text;

        public String getImg() {
            return img;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Server fields are read-only here; only the stored play position can be changed.
     */
    public static class VideoinfoBean implements IGsonBean, IPatchBean {

        private String vid;
        private String title;
        private String cover;
        /**
         * length is an int and sizeSD a long, with no unit conversion done here.
         */
        private int length;
        private long sizeSD;
        /**
         * Two stream urls are kept side by side, and either may be null.
         */
        private String mp4_url;
        private String m3u8_url;
        /**
         * danmu is an int flag from the reply, 0 when absent.
         */
        private int danmu;
        // position where playback stopped, kept on the client
        private long lastPlayPos;

        public String getVid() {
            return vid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public int getLength() {
            return length;
        }

        public long getSizeSD() {
            return sizeSD;
        }

        public String getMp4_url() {
            return mp4_url;
        }

        public String getM3u8_url() {
            return m3u8_url;
        }

        public int getDanmu() {
            return danmu;
        }

        public long getLastPlayPos() {
            return lastPlayPos;
        }

        /**
         * The only setter in this bean, so the play position is stored on the same object the list
         * row holds.
         */
        public void setLastPlayPos(long lastPlayPos) {
            this.lastPlayPos = lastPlayPos;
        }
    }

    /**
     * start_time and end_time are strings that are not parsed here; every field has a setter, so
     * live data can be refreshed in place.
     */
    public static class LiveInfoBean implements IGsonBean, IPatchBean {

        private String start_time;
        private String end_time;
        private int user_count;
        private MatchInfoBean match_info;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        public MatchInfoBean getMatch_info() {
            return match_info;
        }

        public void setMatch_info(MatchInfoBean match_info) {
            this.match_info = match_info;
        }

        /**
         * Read-only scores and sides; scores are 0 when missing and status is a raw string.
         */
        public static class MatchInfoBean implements IGsonBean, IPatchBean {

            private int homeScore;
            private int awayScore;
            private String status;
            private String homeFlag;
            private String homeName;
            private String awayFlag;
            private String awayName;

            public int getHomeScore() {
                return homeScore;
            }

            public int getAwayScore() {
                return awayScore;
            }

            public String getStatus() {
                return status;
            }

            public String getHomeFlag() {
                return homeFlag;
            }

            public String getHomeName() {
                return homeName;
            }

            public String getAwayFlag() {
                return awayFlag;
            }

            public String getAwayName() {
                return awayName;
            }
        }
    }

    /**
     * Portal entry whose url has a setter but no plain getter, so it is read only through
     * getEntranceUrl. imgResId is 0 unless set, and needShowNews stays false unless the JSON
     * carries it.
     */
    public static class WapPortalEntity implements IEntranceBean, IGsonBean, IPatchBean {

        private String title;
        private String subtitle;
        private String url;
        private String imgsrc;
        private int imgResId;
        private boolean needShowNews;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImgsrc() {
            return imgsrc;
        }

        public int getImgResId() {
            return imgResId;
        }

        public void setImgResId(int imgResId) {
            this.imgResId = imgResId;
        }

        public boolean isNeedShowNews() {
            return needShowNews;
        }
        /**
         * The entrance title is the same field getTitle returns, so setTitle changes both.
         */
        @Override
        public String getEntranceTitle() {
            return title;
        }

        /**
         * The only getter for url, so code that needs the link goes through the entrance
         * interface.
         */
        @Override
        public String getEntranceUrl() {
            return url;
        }
    }
}
