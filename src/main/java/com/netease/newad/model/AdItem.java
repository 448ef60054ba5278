/*
 * Holds one parsed ad: request keys, layout codes, text, links, timing and show-count limits,
 * image and tracking lists, constraint and extra key-value maps, and the raw source text. Most
 * fields are plain values set through setters. The monitor and extras objects are created with the
 * item and filled in place by parseMonitors and parseAdExtras, and no setter replaces them. The
 * validators read this object: they treat position and norm style left at -1 as missing, accept
 * only the two allowed source values, and treat an expire time of 0 as already expired.
 */
package com.netease.newad.model;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 广告item(pojo)
 * 注意：
 * @see  com.netease.newad.validate.AdItemValidator
 */
public class AdItem {

    /**
     * The validators append this to every warning they log, so a rejected item can be traced back
     * to its source data.
     */
    private String rawData = null;

    private String category = "";// 请求广告类别

    private String location = "";// 请求广告位置ID

    /**
     * -1 means unset, and AdItemValidator.validate rejects the item while the value stays -1.
     */
    private int position = -1;// item位置

    /**
     * Follows the same -1 rule as position: validation fails until a real style is set.
     */
    private int normStyle = -1;

    private int adStyle = -1;

    /**
     * validate accepts only the SSP or cache values, so the -1 default fails that check.
     */
    private int from = -1;// SSP=5; 缓存=100;

    private String adId = "";// 广告id

    private String title = "";// 广告主题

    private String link = "";// 广告点击后跳转链接

    private String deepLink = "";// 深度链接

    private long timestamp = -1;

    private String sourceTag = "";

    private String sourceName = "";

    private int displayStyle = 2;

    private int priority = 0;

    /**
     * Compared by the validator against System.currentTimeMillis, so it is read as epoch
     * milliseconds. With the default of 0, 0 < now, and validate returns false unless a future
     * time is set.
     */
    private long expireTime = 0;// 过期时间

    private long showInterval = 0;

    private long minShowTimes = 0; //最小展示次数

    private long maxShowTimes = 0; //最大展示次数

    private List<String> imageUrls;

    private List<RelatedActionLink> trackItems;

    /**
     * Each map describes one constraint. ConstraintManager scans the maps for a "type" of "0" to
     * build its video constraint.
     */
    private Map<String, String>[] constraintMaps;// 广告约束参数

    private Map<String, String>[] extraMaps;

    private Map<String, String> extraParams;

    /**
     * Created eagerly and never reassigned, so getMonitor does not return null, and parseMonitors
     * refills this same instance.
     */
    private AdMonitor monitor = new AdMonitor(); // 广告监控

    /**
     * Created eagerly like the monitor. The type-specific validators read their image, gif and
     * video URL arrays from this set.
     */
    private AdImageSet adExtras = new AdImageSet(); // 特殊广告素材

    private boolean preloaded = false;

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

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setNormStyle(int normStyle) {
        this.normStyle = normStyle;
    }

    public int getNormStyle() {
        return normStyle;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * This is not the list the type-specific validators check; they read the image arrays of
     * adExtras instead.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setShowInterval(long showInterval) {
        this.showInterval = showInterval;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public void setMinShowTimes(long minShowTimes) {
        this.minShowTimes = minShowTimes;
    }

    public long getMinShowTimes() {
        return minShowTimes;
    }

    public void setMaxShowTimes(long maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    public long getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setTrackItems(List<RelatedActionLink> trackItems) {
        this.trackItems = trackItems;
    }

    public List<RelatedActionLink> getTrackItems() {
        return trackItems;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public AdMonitor getMonitor() {
        return monitor;
    }

    public AdImageSet getAdExtras() {
        return adExtras;
    }

    public void setConstraintMaps(Map<String, String>[] constraintMaps) {
        this.constraintMaps = constraintMaps;
    }

    public Map<String, String>[] getConstraintMaps() {
        return constraintMaps;
    }

    public void setExtraMaps(Map<String, String>[] extraMaps) {
        this.extraMaps = extraMaps;
    }

    public Map<String, String>[] getExtraMaps() {
        return extraMaps;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isPreloaded() {
        return this.preloaded;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return this.rawData;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Delegates to the item's own monitor. A second call replaces the earlier entries because
     * AdMonitor.parseMonitors clears its lists first.
     */
    public void parseMonitors(JSONArray monitorArray) {
        this.monitor.parseMonitors(monitorArray);
    }

    /**
     * Fills the extras set in place. The validators later read URL arrays from this same set.
     */
    public void parseAdExtras(JSONArray extras) {
        this.adExtras.parse(extras);
    }
}
