/*
 * Data holder for one ad item. It holds identifiers, display text, image, video and action URLs,
 * layout and timing values, DSP fields, a visibility map and a list of alternative actions, each
 * with plain accessors. A copy constructor rebuilds an item field by field from another item.
 * getRateHeight derives a height from the visibility map. CustomParams keeps per-item flags on a
 * field annotated to be skipped by Gson in both directions. ActionBean describes one entry of the
 * action list.
 */
package com.netease.newsreader.newarch.bean;

import com.google.gson.annotations.Expose;
import com.netease.newad.validate.AdItemValidator;

import java.util.List;
import java.util.Map;

public class AdItemBean implements IExtraBean {

    /**
     * The copy constructor copies every other plain field but leaves this one at 0, so set it
     * separately on a copy when needed.
     */
    private int refreshKey;

    private String adId;
    private String flightId;
    private String category;
    private String location;

    private String title;
    private String source;

    private String imgUrl;
    /**
     * The getter, setter and copy constructor all pass this array reference through, so several
     * items can share one array.
     */
    private String[] AImgsArray;
    private String actionUrl;
    /**
     * Stored as an int here, whereas ActionBean.actionType is a String; this class does not
     * convert between them.
     */
    private int actionType;
    private String downloadUrl;
    private String gifUrl;

    private String videoUrl;
    private String videoDetailUrl;
    private String videoDetailTitle;
    private String userProtectTime;
    private float videoWidth;
    private float videoHeight;

    private float videoPointX;
    private float videoPointY;

    private String tag;

    private int type;

    private int normalStyle;
    private int style;
    private int loc;

    private int showTime;

    /**
     * Separate from expireTime further down. Each has its own accessors, both are long, and the
     * copy constructor copies both.
     */
    private long expiredTime;

    private String[] keywords;
    private AdItemValidator adInfo;

    private String dspId;

    private int dspType;

    /**
     * Typed as Object, so readers must cast it to whatever type the writer stored.
     */
    private Object dspNative;


    @Expose(deserialize = false, serialize = false)
    private CustomParams customParams = new CustomParams();


    //直播用户数量
    private String liveUserCount;
    /**
     * getRateHeight reads the "type" and "rate_height" entries of this map and ignores any other
     * keys.
     */
    private Map<String, String> visibility;
    //app的内部跳转地址
    private String appCallUrl;
    //当期广告一次刷新的id
    private String refreshId;
    //是否全屏
    private boolean isFullScreen;

    /**
     * Has no initializer, so it is null until set, and copies share the same list.
     */
    private List<ActionBean> actionList;
    //是否有多个跳转地址
    private boolean isMultiLandingPage;

    /**
     * Also null until set, and shared by reference on copy.
     */
    private Map<String, String> extParam;

    private long expireTime; // 过期时间

    /**
     * Leaves every field at its Java default except customParams, so references such as
     * actionList, visibility and extParam start null.
     */
    public AdItemBean() {
        super();
    }

    /**
     * Makes a shallow copy: arrays, lists, maps, adInfo and dspNative are shared with the source,
     * not cloned. refreshKey is not copied and stays 0. customParams is the new instance from the
     * field initializer, so flags set on the source's CustomParams do not carry over. adItem must
     * be non-null.
     */
    public AdItemBean(AdItemBean adItem) {
        super();
        this.adId = adItem.getAdId();
        this.flightId = adItem.getFlightId();
        this.category = adItem.getCategory();
        this.location = adItem.getLocation();
        this.title = adItem.getTitle();
        this.source = adItem.getSource();
        this.imgUrl = adItem.getImgUrl();
        this.AImgsArray = adItem.getAImgsArray();
        this.actionUrl = adItem.getActionUrl();
        this.actionType = adItem.getActionType();
        this.downloadUrl = adItem.getDownloadUrl();
        this.gifUrl = adItem.getGifUrl();
        this.videoUrl = adItem.getVideoUrl();
        this.videoDetailUrl = adItem.getVideoDetailUrl();
        this.videoDetailTitle = adItem.getVideoDetailTitle();
        this.userProtectTime = adItem.getUserProtectTime();
        this.videoWidth = adItem.getVideoWidth();
        this.videoHeight = adItem.getVideoHeight();
        this.videoPointX = adItem.getVideoPointX();
        this.videoPointY = adItem.getVideoPointY();
        this.tag = adItem.getTag();
        this.type = adItem.getType();
        this.normalStyle = adItem.getNormalStyle();
        this.style = adItem.getStyle();
        this.loc = adItem.getLoc();
        this.showTime = adItem.getShowTime();
        this.expiredTime = adItem.getExpiredTime();
        this.keywords = adItem.getKeywords();
        this.adInfo = adItem.getAdInfo();
        this.dspId = adItem.getDspId();
        this.dspType = adItem.getDspType();
        this.dspNative = adItem.getDspNative();
        this.liveUserCount = adItem.getLiveUserCount();
        this.visibility = adItem.getVisibility();
        this.appCallUrl = adItem.getAppCallUrl();
        this.refreshId = adItem.getRefreshId();
        this.isFullScreen = adItem.isFullScreen();
        this.actionList = adItem.getActionList();
        this.isMultiLandingPage = adItem.isMultiLandingPage();
        this.extParam = adItem.getExtParam();
        this.expireTime = adItem.getExpireTime();
    }

    public int getRefreshKey() {
        return refreshKey;
    }

    public void setRefreshKey(int refreshKey) {
        this.refreshKey = refreshKey;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String id) {
        this.flightId = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String[] getAImgsArray() {
        return AImgsArray;
    }

    public void setAImgsArray(String[] imgsArray) {
        this.AImgsArray = imgsArray;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDetailUrl() {
        return videoDetailUrl;
    }

    public void setVideoDetailUrl(String videoDetailUrl) {
        this.videoDetailUrl = videoDetailUrl;
    }

    public String getVideoDetailTitle() {
        return videoDetailTitle;
    }

    public void setVideoDetailTitle(String videoDetailTitle) {
        this.videoDetailTitle = videoDetailTitle;
    }

    public String getLiveUserCount() {
        return liveUserCount;
    }

    public void setLiveUserCount(String liveUserCount) {
        this.liveUserCount = liveUserCount;
    }

    public String getUserProtectTime() {
        return userProtectTime;
    }

    public void setUserProtectTime(String userProtectTime) {
        this.userProtectTime = userProtectTime;
    }

    public float getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(float videoWidth) {
        this.videoWidth = videoWidth;
    }

    public float getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(float videoHeight) {
        this.videoHeight = videoHeight;
    }

    public float getVideoPointX() {
        return videoPointX;
    }

    public void setVideoPointX(float videoPointX) {
        this.videoPointX = videoPointX;
    }

    public float getVideoPointY() {
        return videoPointY;
    }

    public void setVideoPointY(float videoPointY) {
        this.videoPointY = videoPointY;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Overrides a getLoc declared in the IExtraBean hierarchy.
     */
    @Override
    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Returns the stored array itself, not a copy, the same way getAImgsArray does.
     */
    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public AdItemValidator getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdItemValidator adInfo) {
        this.adInfo = adInfo;
    }

    public String getDspId() {
        return dspId;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public int getDspType() {
        return dspType;
    }

    public void setDspType(int dspType) {
        this.dspType = dspType;
    }

    public Object getDspNative() {
        return dspNative;
    }

    public void setDspNative(Object dspNative) {
        this.dspNative = dspNative;
    }

    public Map<String, String> getVisibility() {
        return visibility;
    }

    public void setVisibility(Map<String, String> visibility) {
        this.visibility = visibility;
    }

    public String getAppCallUrl() {
        return appCallUrl;
    }

    public void setAppCallUrl(String appCallUrl) {
        this.appCallUrl = appCallUrl;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }

    /**
     * Returns 0 unless visibility is non-null and its "type" entry equals "0"; in that case the
     * "rate_height" entry is parsed as a decimal int. Example: type "0" with rate_height "120"
     * gives 120, while type "1" with rate_height "120" gives 0. A missing, empty or non-integer
     * rate_height such as "12.5" makes Integer.valueOf throw NumberFormatException, which is
     * printed and leaves 0. A negative value such as "-5" is returned unchanged.
     */
    public int getRateHeight() {
        int height = 0;
        if (visibility != null && "0".equals(visibility.get("type"))) {
            String rate_height = visibility.get("rate_height");
            try {
                height = Integer.valueOf(rate_height);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return height;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public int getNormalStyle() {
        return normalStyle;
    }

    public void setNormalStyle(int normalStyle) {
        this.normalStyle = normalStyle;
    }

    public List<ActionBean> getActionList() {
        return actionList;
    }

    public void setActionList(List<ActionBean> actionList) {
        this.actionList = actionList;
    }

    public boolean isMultiLandingPage() {
        return isMultiLandingPage;
    }

    /**
     * Only a stored flag; it is not derived from the size of actionList.
     */
    public void setMultiLandingPage(boolean multiLandingPage) {
        isMultiLandingPage = multiLandingPage;
    }

    public Map<String, String> getExtParam() {
        return extParam;
    }

    public void setExtParam(Map<String, String> extParam) {
        this.extParam = extParam;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Returns the live instance, so calling setClicked or setTextSet on it changes this item. It
     * is null only after setCustomParams(null).
     */
    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setCustomParams(CustomParams customParams) {
        this.customParams = customParams;
    }

    /**
     * Two mutable flags tied to one ad item, both false on creation. The copy constructor does not
     * carry them over to the new item.
     */
    public static class CustomParams implements IPatchBean {

        private boolean clicked;

        private boolean textSet;

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }

        public boolean isTextSet() {
            return textSet;
        }

        public void setTextSet(boolean textSet) {
            this.textSet = textSet;
        }
    }

    /**
     * One entry of actionList: string fields for landing, app-call, detail and action targets plus
     * an immersive flag, all null or false until set. It has only accessors, with no validation
     * and no defaults.
     */
    public static class ActionBean implements IPatchBean {
        private String landingUrl;
        private String appCallUrl;
        private boolean immersive;
        private String detailUrl;
        private String detailTitle;
        private String actionTitle;
        private String actionUrl;
        private String actionType;

        public String getLandingUrl() {
            return landingUrl;
        }

        public void setLandingUrl(String landingUrl) {
            this.landingUrl = landingUrl;
        }

        public String getAppCallUrl() {
            return appCallUrl;
        }

        public void setAppCallUrl(String appCallUrl) {
            this.appCallUrl = appCallUrl;
        }

        public boolean isImmersive() {
            return immersive;
        }

        public void setImmersive(boolean immersive) {
            this.immersive = immersive;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public String getDetailTitle() {
            return detailTitle;
        }

        public void setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getActionTitle() {
            return actionTitle;
        }

        public void setActionTitle(String actionTitle) {
            this.actionTitle = actionTitle;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }
    }
}
