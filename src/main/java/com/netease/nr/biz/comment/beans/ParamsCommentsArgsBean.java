/*
 * Bundles what the comment page is opened with: document, board and user identifiers, opening
 * flags, reward header text, ad state, a lock and an origin bean. It also holds paging parameters
 * for the tower, hot, newest, mine, reply, diamond and gold lists. The constructor fills in
 * defaults, so a freshly built instance needs no further setup. Each list starts at offset 0 with
 * a limit of 10 (20 for newest), a show-level threshold of 5, a head limit of 3 and a tail limit
 * of 2. Callers then override fields through setters, which store values unchecked.
 */
package com.netease.nr.biz.comment.beans;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.tie.commentbean.CommentLockBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开评论页的参数
 */
public class ParamsCommentsArgsBean implements IGsonBean, IPatchBean, Serializable {
    /**
     * The constructor creates this object, so getParams is non-null unless setParams(null) is
     * called.
     */
    private ParamsCommentsItemBean params;
    //话题id
    private String boardId;
    //文档id
    private String docId;
    //文档标题
    private String docTitle;
    private String tid;
    //置顶评论id
    private String topCommentId;
    //标记的评论id
    private String shouldMarkId;
    //用户id
    private String userId;
    //视频id
    private String videoId;
    /**
     * Because this field is named setId, its accessors are getSetId and setSetId. Both setId and
     * setChannel start null, with no constructor default.
     */
    private String setId;
    private String setChannel;
    //是scheme跳转打开的
    private boolean isScheme;
    //是网易号
    private boolean isWangYiHao;
    //是否是第一评论
    private boolean isCommentFirst;
    //是否默认选择最新tab
    private boolean isSelectNewest;
    //是否是用户的评论
    private boolean isUserComments;
    //是否是个人主页
    private boolean isInProfile;
    //是否显示昵称
    private boolean isShowNickname;
    //是否已关闭
    private boolean isClosed;
    //是否是pager
    private boolean isViewPager;
    //打赏的key
    private String rewardKey;
    //打赏的媒体id
    private int rewardMediaId;
    //打赏头部
    private String rewardHead;
    /**
     * The three reward-head strings start null and change only through their setters.
     */
    private String rewardHeadImg;
    private String rewardHeadTitle;
    private String rewardHeadDescription;
    //是否是钻石
    private boolean isDiamond;
    //跟帖类型列表
    private List<CommentsConfigs.Kind> kinds;
    //广告是否可用
    private boolean isHasHotAd, isHasFloatAd;
    //是否已经注册广告
    private boolean isRegisterHotAd, isRegisterFloatAd;
    //是否应该显示广告
    private boolean isShouldShowAd;
    //广告插入位置
    private int hotAdPosition;
    //原闻信息
    private CommentNewsOrigBean origBean;
    /**
     * replyType and eventFrom get non-null Chinese string defaults in the constructor: the text
     * for the comment page, and the text for other. Readers get a value even if the opener never
     * sets them.
     */
    private String replyType;
    private String eventFrom;
    //评论页直接打开的类型
    private String openType;
    /**
     * cvxType is initialized to an empty string rather than null, unlike openType, which stays
     * null until set.
     */
    private String cvxType;
    //打开类型是否改变
    private boolean isOpenTypeChanged;
    //未读评论条数
    private int unReadNumber;
    //评论锁
    private CommentLockBean lockBean;
    //是否有拉黑的评论
    private boolean isHasDefriend;

    //接口limit及offset
    //楼栋前部展示数(默认2)
    private int displayBeforeNum;
    //楼栋后部展示数(默认2)
    private int displayAfterNum;
    //楼栋初始展示数(默认5)
    private int displayInitNum;
    //楼栋最大展示层数(默认7)
    private int borderMaxNum;

    //盖楼参数
    private int towerOffset;
    /**
     * The tower group and every group below have the same five ints: offset, limit, show-level
     * threshold, head limit and tail limit. The constructor sets all of them, and each has its own
     * getter and setter.
     */
    private int towerLimit;
    private int towerShowLevelThreshold;
    private int towerHeadLimit;
    private int towerTailLimit;
    //热门参数
    private int hotOffset;
    private int hotLimit;
    private int hotShowLevelThreshold;
    private int hotHeadLimit;
    private int hotTailLimit;
    //最新参数
    private int newOffset;
    /**
     * newLimit defaults to 20, twice the 10 given to the limit of every other group.
     */
    private int newLimit;
    private int newShowLevelThreshold;
    private int newHeadLimit;
    private int newTailLimit;
    //我的参数
    private int mineOffset;
    private int mineLimit;
    private int mineShowLevelThreshold;
    private int mineHeadLimit;
    private int mineTailLimit;
    //回复参数
    private int replyOffset;
    private int replyLimit;
    private int replyShowLevelThreshold;
    private int replyHeadLimit;
    private int replyTailLimit;
    //钻石参数
    private int rewardDimandOffset;
    /**
     * The diamond offset field is spelled rewardDimandOffset, and its getter and setter keep that
     * spelling, unlike the other rewardDiamond fields.
     */
    private int rewardDiamondLimit;
    private int rewardDiamondShowLevelThreshold;
    private int rewardDiamondHeadLimit;
    private int rewardDiamondTailLimit;
    //金币参数
    private int rewardGoldOffset;
    private int rewardGoldLimit;
    private int rewardGoldShowLevelThreshold;
    private int rewardGoldHeadLimit;
    private int rewardGoldTailLimit;

    /**
     * Gives the fields usable start values. The building display counts are 2 before, 2 after, 5
     * initial and 7 maximum, and then each paging group is set. isDiamond starts true and kinds
     * starts empty; every other boolean, int and String not assigned here keeps the Java default
     * of false, 0 or null.
     */
    public ParamsCommentsArgsBean() {
        replyType = "跟帖页";
        eventFrom = "其他";
        isDiamond = true;
        // An empty ArrayList rather than null, so getKinds().add(...) works at once; setKinds
        // replaces the reference.
        kinds = new ArrayList<>();
        cvxType = "";
        displayBeforeNum = 2;
        displayAfterNum = 2;
        displayInitNum = 5;
        borderMaxNum = 7;
        // Each group's offset starts at 0 and changes only through its own setter; nothing in this
        // class advances an offset.
        towerOffset = 0;
        towerLimit = 10;
        towerShowLevelThreshold = 5;
        // Here and in every group below, head 3 plus tail 2 equals the threshold of 5. No code
        // keeps that relation when a setter changes one of the values.
        towerHeadLimit = 3;
        towerTailLimit = 2;
        hotOffset = 0;
        hotLimit = 10;
        hotShowLevelThreshold = 5;
        hotHeadLimit = 3;
        hotTailLimit = 2;
        newOffset = 0;
        newLimit = 20;
        newShowLevelThreshold = 5;
        newHeadLimit = 3;
        newTailLimit = 2;
        mineOffset = 0;
        mineLimit = 10;
        mineShowLevelThreshold = 5;
        mineHeadLimit = 3;
        mineTailLimit = 2;
        replyOffset = 0;
        replyLimit = 10;
        replyShowLevelThreshold = 5;
        replyHeadLimit = 3;
        replyTailLimit = 2;
        rewardDimandOffset = 0;
        rewardDiamondLimit = 10;
        rewardDiamondShowLevelThreshold = 5;
        rewardDiamondHeadLimit = 3;
        rewardDiamondTailLimit = 2;
        rewardGoldOffset = 0;
        rewardGoldLimit = 10;
        rewardGoldShowLevelThreshold = 5;
        rewardGoldHeadLimit = 3;
        rewardGoldTailLimit = 2;
        // kinds and params are the only objects the constructor creates; origBean and lockBean
        // stay null until set.
        params = new ParamsCommentsItemBean();
    }

    /**
     * String getters here return null until set, except replyType, eventFrom and cvxType, which
     * the constructor initializes.
     */
    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTopCommentId() {
        return topCommentId;
    }

    public void setTopCommentId(String topCommentId) {
        this.topCommentId = topCommentId;
    }

    public String getShouldMarkId() {
        return shouldMarkId;
    }

    public void setShouldMarkId(String shouldMarkId) {
        this.shouldMarkId = shouldMarkId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getSetChannel() {
        return setChannel;
    }

    public void setSetChannel(String setChannel) {
        this.setChannel = setChannel;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(String eventFrom) {
        this.eventFrom = eventFrom;
    }

    /**
     * Like every boolean here except isDiamond, this flag starts false because the constructor
     * leaves it unset.
     */
    public boolean isScheme() {
        return isScheme;
    }

    public void setScheme(boolean scheme) {
        isScheme = scheme;
    }

    public boolean isWangYiHao() {
        return isWangYiHao;
    }

    public void setWangYiHao(boolean wangYiHao) {
        isWangYiHao = wangYiHao;
    }

    public boolean isCommentFirst() {
        return isCommentFirst;
    }

    public void setCommentFirst(boolean commentFirst) {
        isCommentFirst = commentFirst;
    }

    public boolean isSelectNewest() {
        return isSelectNewest;
    }

    public void setSelectNewest(boolean selectNewest) {
        isSelectNewest = selectNewest;
    }

    public boolean isUserComments() {
        return isUserComments;
    }

    public void setUserComments(boolean userComments) {
        isUserComments = userComments;
    }

    public boolean isInProfile() {
        return isInProfile;
    }

    public void setInProfile(boolean inProfile) {
        isInProfile = inProfile;
    }

    public boolean isShowNickname() {
        return isShowNickname;
    }

    public void setShowNickname(boolean showNickname) {
        isShowNickname = showNickname;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean isViewPager() {
        return isViewPager;
    }

    public void setViewPager(boolean viewPager) {
        isViewPager = viewPager;
    }

    public String getRewardKey() {
        return rewardKey;
    }

    public void setRewardKey(String rewardKey) {
        this.rewardKey = rewardKey;
    }

    /**
     * The media id is an int, so an unset id reads as 0 rather than null.
     */
    public int getRewardMediaId() {
        return rewardMediaId;
    }

    public void setRewardMediaId(int rewardMediaId) {
        this.rewardMediaId = rewardMediaId;
    }

    public String getRewardHead() {
        return rewardHead;
    }

    public void setRewardHead(String rewardHead) {
        this.rewardHead = rewardHead;
    }

    public String getRewardHeadImg() {
        return rewardHeadImg;
    }

    public void setRewardHeadImg(String rewardHeadImg) {
        this.rewardHeadImg = rewardHeadImg;
    }

    public String getRewardHeadTitle() {
        return rewardHeadTitle;
    }

    public void setRewardHeadTitle(String rewardHeadTitle) {
        this.rewardHeadTitle = rewardHeadTitle;
    }

    public String getRewardHeadDescription() {
        return rewardHeadDescription;
    }

    public void setRewardHeadDescription(String rewardHeadDescription) {
        this.rewardHeadDescription = rewardHeadDescription;
    }

    /**
     * Returns true on a new instance, because the constructor sets it; it is the only boolean here
     * that starts true.
     */
    public boolean isDiamond() {
        return isDiamond;
    }

    public void setDiamond(boolean diamond) {
        isDiamond = diamond;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this bean's
     * kinds.
     */
    public List<CommentsConfigs.Kind> getKinds() {
        return kinds;
    }

    /**
     * Stores the given reference as is. Passing null makes getKinds return null despite the
     * constructor's empty default.
     */
    public void setKinds(List<CommentsConfigs.Kind> kinds) {
        this.kinds = kinds;
    }

    /**
     * The bean sets no link between the has, register and should-show ad flags. Each one changes
     * only through its own setter.
     */
    public boolean isHasHotAd() {
        return isHasHotAd;
    }

    public void setHasHotAd(boolean hasHotAd) {
        isHasHotAd = hasHotAd;
    }

    public boolean isHasFloatAd() {
        return isHasFloatAd;
    }

    public void setHasFloatAd(boolean hasFloatAd) {
        isHasFloatAd = hasFloatAd;
    }

    public boolean isRegisterHotAd() {
        return isRegisterHotAd;
    }

    public void setRegisterHotAd(boolean registerHotAd) {
        isRegisterHotAd = registerHotAd;
    }

    public boolean isRegisterFloatAd() {
        return isRegisterFloatAd;
    }

    public void setRegisterFloatAd(boolean registerFloatAd) {
        isRegisterFloatAd = registerFloatAd;
    }

    public boolean isShouldShowAd() {
        return isShouldShowAd;
    }

    public void setShouldShowAd(boolean shouldShowAd) {
        isShouldShowAd = shouldShowAd;
    }

    public int getHotAdPosition() {
        return hotAdPosition;
    }

    /**
     * Stored as given, with no range check; it starts at 0.
     */
    public void setHotAdPosition(int hotAdPosition) {
        this.hotAdPosition = hotAdPosition;
    }

    public String getOpenType() {
        return openType;
    }

    /**
     * Only stores the string. It does not compare with the old value or touch isOpenTypeChanged,
     * which changes only through setOpenTypeChanged.
     */
    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getCvxType() {
        return cvxType;
    }

    public void setCvxType(String cvxType) {
        this.cvxType = cvxType;
    }

    public boolean isOpenTypeChanged() {
        return isOpenTypeChanged;
    }

    public void setOpenTypeChanged(boolean openTypeChanged) {
        isOpenTypeChanged = openTypeChanged;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    /**
     * Any int is accepted, negative included; the count starts at 0.
     */
    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public boolean isHasDefriend() {
        return isHasDefriend;
    }

    public void setHasDefriend(boolean hasDefriend) {
        isHasDefriend = hasDefriend;
    }

    /**
     * The four building display values are independent ints. Nothing checks that the initial count
     * (5 by default) fits within the maximum (7 by default).
     */
    public int getDisplayBeforeNum() {
        return displayBeforeNum;
    }

    public void setDisplayBeforeNum(int displayBeforeNum) {
        this.displayBeforeNum = displayBeforeNum;
    }

    public int getDisplayAfterNum() {
        return displayAfterNum;
    }

    public void setDisplayAfterNum(int displayAfterNum) {
        this.displayAfterNum = displayAfterNum;
    }

    public int getDisplayInitNum() {
        return displayInitNum;
    }

    public void setDisplayInitNum(int displayInitNum) {
        this.displayInitNum = displayInitNum;
    }

    public int getBorderMaxNum() {
        return borderMaxNum;
    }

    public void setBorderMaxNum(int borderMaxNum) {
        this.borderMaxNum = borderMaxNum;
    }

    /**
     * Tower defaults: offset 0, limit 10, threshold 5, head 3, tail 2.
     */
    public int getTowerOffset() {
        return towerOffset;
    }

    public void setTowerOffset(int towerOffset) {
        this.towerOffset = towerOffset;
    }

    public int getTowerLimit() {
        return towerLimit;
    }

    public void setTowerLimit(int towerLimit) {
        this.towerLimit = towerLimit;
    }

    public int getTowerShowLevelThreshold() {
        return towerShowLevelThreshold;
    }

    public void setTowerShowLevelThreshold(int towerShowLevelThreshold) {
        this.towerShowLevelThreshold = towerShowLevelThreshold;
    }

    public int getTowerHeadLimit() {
        return towerHeadLimit;
    }

    public void setTowerHeadLimit(int towerHeadLimit) {
        this.towerHeadLimit = towerHeadLimit;
    }

    public int getTowerTailLimit() {
        return towerTailLimit;
    }

    public void setTowerTailLimit(int towerTailLimit) {
        this.towerTailLimit = towerTailLimit;
    }

    /**
     * The hot group uses the same defaults as the tower group.
     */
    public int getHotOffset() {
        return hotOffset;
    }

    public void setHotOffset(int hotOffset) {
        this.hotOffset = hotOffset;
    }

    public int getHotLimit() {
        return hotLimit;
    }

    public void setHotLimit(int hotLimit) {
        this.hotLimit = hotLimit;
    }

    public int getHotShowLevelThreshold() {
        return hotShowLevelThreshold;
    }

    public void setHotShowLevelThreshold(int hotShowLevelThreshold) {
        this.hotShowLevelThreshold = hotShowLevelThreshold;
    }

    public int getHotHeadLimit() {
        return hotHeadLimit;
    }

    public void setHotHeadLimit(int hotHeadLimit) {
        this.hotHeadLimit = hotHeadLimit;
    }

    public int getHotTailLimit() {
        return hotTailLimit;
    }

    public void setHotTailLimit(int hotTailLimit) {
        this.hotTailLimit = hotTailLimit;
    }

    /**
     * The newest group differs from the others only in its limit of 20.
     */
    public int getNewOffset() {
        return newOffset;
    }

    public void setNewOffset(int newOffset) {
        this.newOffset = newOffset;
    }

    public int getNewLimit() {
        return newLimit;
    }

    public void setNewLimit(int newLimit) {
        this.newLimit = newLimit;
    }

    public int getNewShowLevelThreshold() {
        return newShowLevelThreshold;
    }

    public void setNewShowLevelThreshold(int newShowLevelThreshold) {
        this.newShowLevelThreshold = newShowLevelThreshold;
    }

    public int getNewHeadLimit() {
        return newHeadLimit;
    }

    public void setNewHeadLimit(int newHeadLimit) {
        this.newHeadLimit = newHeadLimit;
    }

    public int getNewTailLimit() {
        return newTailLimit;
    }

    public void setNewTailLimit(int newTailLimit) {
        this.newTailLimit = newTailLimit;
    }

    public int getMineOffset() {
        return mineOffset;
    }

    public void setMineOffset(int mineOffset) {
        this.mineOffset = mineOffset;
    }

    public int getMineLimit() {
        return mineLimit;
    }

    public void setMineLimit(int mineLimit) {
        this.mineLimit = mineLimit;
    }

    public int getMineShowLevelThreshold() {
        return mineShowLevelThreshold;
    }

    public void setMineShowLevelThreshold(int mineShowLevelThreshold) {
        this.mineShowLevelThreshold = mineShowLevelThreshold;
    }

    public int getMineHeadLimit() {
        return mineHeadLimit;
    }

    public void setMineHeadLimit(int mineHeadLimit) {
        this.mineHeadLimit = mineHeadLimit;
    }

    public int getMineTailLimit() {
        return mineTailLimit;
    }

    public void setMineTailLimit(int mineTailLimit) {
        this.mineTailLimit = mineTailLimit;
    }

    public int getReplyOffset() {
        return replyOffset;
    }

    public void setReplyOffset(int replyOffset) {
        this.replyOffset = replyOffset;
    }

    public int getReplyLimit() {
        return replyLimit;
    }

    public void setReplyLimit(int replyLimit) {
        this.replyLimit = replyLimit;
    }

    public int getReplyShowLevelThreshold() {
        return replyShowLevelThreshold;
    }

    public void setReplyShowLevelThreshold(int replyShowLevelThreshold) {
        this.replyShowLevelThreshold = replyShowLevelThreshold;
    }

    public int getReplyHeadLimit() {
        return replyHeadLimit;
    }

    public void setReplyHeadLimit(int replyHeadLimit) {
        this.replyHeadLimit = replyHeadLimit;
    }

    public int getReplyTailLimit() {
        return replyTailLimit;
    }

    public void setReplyTailLimit(int replyTailLimit) {
        this.replyTailLimit = replyTailLimit;
    }

    /**
     * The getter and setter keep the field's Dimand spelling.
     */
    public int getRewardDimandOffset() {
        return rewardDimandOffset;
    }

    public void setRewardDimandOffset(int rewardDimandOffset) {
        this.rewardDimandOffset = rewardDimandOffset;
    }

    public int getRewardDiamondLimit() {
        return rewardDiamondLimit;
    }

    public void setRewardDiamondLimit(int rewardDiamondLimit) {
        this.rewardDiamondLimit = rewardDiamondLimit;
    }

    public int getRewardDiamondShowLevelThreshold() {
        return rewardDiamondShowLevelThreshold;
    }

    public void setRewardDiamondShowLevelThreshold(int rewardDiamondShowLevelThreshold) {
        this.rewardDiamondShowLevelThreshold = rewardDiamondShowLevelThreshold;
    }

    public int getRewardDiamondHeadLimit() {
        return rewardDiamondHeadLimit;
    }

    public void setRewardDiamondHeadLimit(int rewardDiamondHeadLimit) {
        this.rewardDiamondHeadLimit = rewardDiamondHeadLimit;
    }

    public int getRewardDiamondTailLimit() {
        return rewardDiamondTailLimit;
    }

    public void setRewardDiamondTailLimit(int rewardDiamondTailLimit) {
        this.rewardDiamondTailLimit = rewardDiamondTailLimit;
    }

    public int getRewardGoldOffset() {
        return rewardGoldOffset;
    }

    public void setRewardGoldOffset(int rewardGoldOffset) {
        this.rewardGoldOffset = rewardGoldOffset;
    }

    public int getRewardGoldLimit() {
        return rewardGoldLimit;
    }

    public void setRewardGoldLimit(int rewardGoldLimit) {
        this.rewardGoldLimit = rewardGoldLimit;
    }

    public int getRewardGoldShowLevelThreshold() {
        return rewardGoldShowLevelThreshold;
    }

    public void setRewardGoldShowLevelThreshold(int rewardGoldShowLevelThreshold) {
        this.rewardGoldShowLevelThreshold = rewardGoldShowLevelThreshold;
    }

    public int getRewardGoldHeadLimit() {
        return rewardGoldHeadLimit;
    }

    public void setRewardGoldHeadLimit(int rewardGoldHeadLimit) {
        this.rewardGoldHeadLimit = rewardGoldHeadLimit;
    }

    public int getRewardGoldTailLimit() {
        return rewardGoldTailLimit;
    }

    public void setRewardGoldTailLimit(int rewardGoldTailLimit) {
        this.rewardGoldTailLimit = rewardGoldTailLimit;
    }

    /**
     * Returns the instance held by this bean, not a copy; changes made through it are visible to
     * every holder of this bean.
     */
    public ParamsCommentsItemBean getParams() {
        return params;
    }

    /**
     * Replaces the constructor-created instance; null is stored as given.
     */
    public void setParams(ParamsCommentsItemBean params) {
        this.params = params;
    }

    /**
     * Null until setOrigBean is called; the constructor does not create one.
     */
    public CommentNewsOrigBean getOrigBean() {
        return origBean;
    }

    public void setOrigBean(CommentNewsOrigBean origBean) {
        this.origBean = origBean;
    }

    /**
     * Null until setLockBean is called, like origBean.
     */
    public CommentLockBean getLockBean() {
        return lockBean;
    }

    public void setLockBean(CommentLockBean lockBean) {
        this.lockBean = lockBean;
    }
}
