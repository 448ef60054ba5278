/*
 * Wraps one AdItem and decides whether it may be used. validate runs a fixed chain of checks: id,
 * category, location, source, norm style, position, expiry and tracking. It stops at the first
 * failure, logs a warning with the item's raw data and returns false. Each display-type subclass
 * checks its own required fields first and calls super.validate only when those pass, so the
 * shared checks run last. The wrapper also forwards getters to the item, builds its constraint
 * manager on first use and passes exposure events to the item's monitor.
 */
package com.netease.newad.validate;

import com.netease.newad.em.AdFrom;
import com.netease.newad.em.MonitorAction;
import com.netease.newad.model.AdItem;
import com.netease.newad.model.ConstraintManager;
import com.netease.newad.model.RelatedActionLink;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 广告数据校验类
 */
public class AdItemValidator {

    /**
     * Null until getConstraintManager is first called, then cached.
     */
    private ConstraintManager constraintManager;

    /**
     * Protected so subclasses can read the extras and raw data directly.
     */
    protected AdItem adItem;

    public AdItemValidator(AdItem item) {
        adItem = item;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public String getCategory() {
        return adItem.getCategory();
    }

    public String getLocation() {
        return adItem.getLocation();
    }

    public int getPosition() {
        return adItem.getPosition();
    }

    public int getNormStyle() {
        return adItem.getNormStyle();
    }

    public int getAdStyle() {
        return adItem.getAdStyle();
    }

    public int getFrom() {
        return adItem.getFrom();
    }

    public String getAdId() {
        return adItem.getAdId();
    }

    public String getTitle() {
        return adItem.getTitle();
    }

    public String getLink() {
        return adItem.getLink();
    }

    public String getDeepLink() {
        return adItem.getDeepLink();
    }

    public long getTimestamp() {
        return adItem.getTimestamp();
    }

    public List<String> getImageUrls() {
        return adItem.getImageUrls();
    }

    public long getShowInterval() {
        return adItem.getShowInterval();
    }

    public long getMinShowTimes() {
        return adItem.getMinShowTimes();
    }

    public long getMaxShowTimes() {
        return adItem.getMaxShowTimes();
    }

    public List<RelatedActionLink> getTrackItems() {
        return adItem.getTrackItems();
    }

    public Map<String, String>[] getConstraintMaps() {
        return adItem.getConstraintMaps();
    }

    /**
     * Builds the manager once from the item's constraint maps and reuses it afterwards, so later
     * changes to the item's maps are not seen.
     */
    public ConstraintManager getConstraintManager(){
        if (constraintManager == null) {
            constraintManager = new ConstraintManager(getConstraintMaps());
        }
        return constraintManager;
    }

    public Map<String, String>[] getExtraMaps() {
        return adItem.getExtraMaps();
    }

    /**
     * Any exception from the monitor is caught and logged here, so callers do not see tracking
     * failures.
     */
    public void expose(MonitorAction action, String tag, long time) {
        try {
            adItem.getMonitor().expose(adItem, action, tag, time);
        } catch (Exception e) {
            AdLogger.logError("expose exception:", e);
        }
    }

    /**
     * The order of checks decides which warning is logged, because the first failing check wins.
     * Example: adId "a1", category and location set, source SSP, normStyle 3, position 0,
     * expireTime one hour ahead, and at least one bucketed monitor returns true. The same item
     * with expireTime 0 stops at the expiry check.
     */
    public boolean validate() {
        boolean ret = false;
        try {
            // 校验"必须字段"
            if (StringUtil.isEmpty(getAdId())) {
                AdLogger.logWarn("广告adid不能为空! adItem=" + adItem.getRawData());
            } else if (StringUtil.isEmpty(getCategory())) {
                AdLogger.logWarn("广告category不能为空! adItem=" + adItem.getRawData());
            } else if (StringUtil.isEmpty(getLocation())) {
                AdLogger.logWarn("广告location不能为空! adItem=" + adItem.getRawData());
            } else if (AdFrom.SSP.getFrom() != getFrom() && AdFrom.CACHE.getFrom() != getFrom()) {
                AdLogger.logWarn("From = " + getFrom() + "，广告from只能为SSP(5,SSP)或CACHE(100, 缓存)! adItem=" + adItem.getRawData());
            } else if (getNormStyle() == -1) {
                AdLogger.logWarn("广告norm_style不能为空! adItem=" + adItem.getRawData());
            } else if (getPosition() == -1) {
                AdLogger.logWarn("广告position不能为空! adItem=" + adItem.getRawData());
            } else if (getAdItem().getExpireTime() < System.currentTimeMillis()) {
                AdLogger.logWarn("广告过期 ExpireTime = " + getAdItem().getExpireTime() + " Time = " + System.currentTimeMillis() + " adItem=" + adItem.getRawData());
            } else if (getAdItem().getMonitor().isEmpty()) {
                AdLogger.logWarn("广告曝光操作为空!  adItem=" + adItem.getRawData());
            } else {
                ret = true;
            }
        } catch (Exception e) {
            // An exception in any check also yields false.
            AdLogger.logError("validateAdInfo exception:", e);
        }
        return ret;
    }
}
