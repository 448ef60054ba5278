/*
 * Holds the app's single in-memory server configuration and answers feature questions from it. The
 * loader passes parsed config to setConfigData, which keeps it in configData and writes it to the
 * object cache. getInstance restores that stored copy on first use, so answers survive a restart.
 * Each getter reads one item off configData, guards against a null config and, mostly through
 * isItemValid, a null item or value, and then falls back to a fixed default. Some flags default to
 * off when their item is missing and others to on, and a few getters return constants without
 * reading the config at all.
 */
package com.netease.nr.base.config.serverconfig;

import android.text.TextUtils;

import com.netease.newsreader.framework.cache.CacheHelper;
import com.netease.newsreader.framework.cache.ObjectCache;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.CommentTagItem;
import com.netease.nr.base.config.serverconfig.item.custom.HttpDNSCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.UnicomCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.VideoDomainCfgItem;
import com.netease.nr.biz.ad.FloatAdBean;
import com.netease.util.system.SystemUtils;
import com.nt.topline.debug.DebugSwitches;

import java.util.List;
import java.util.Map;

public class ServerConfigCache {

    /**
     * Null until loadFromCache finds a stored config or setConfigData receives one, which is why
     * every getter checks it for null first.
     */
    ServerConfigData configData;

    private static ServerConfigCache instance = null;

    private ServerConfigCache() {}

    /**
     * Lazy initialisation without synchronisation. Two threads calling this at the same moment can
     * each build an instance. A new instance starts from the config stored by the last
     * setConfigData, so a restarted app answers as before until the next load.
     */
    public static ServerConfigCache getInstance() {
        if (instance == null) {
            instance = new ServerConfigCache();
            instance.loadFromCache();
        }
        return instance;
    }

    /**
     * A null argument is ignored: the previous config stays and is returned, and that is null if
     * nothing was ever loaded. A non-null argument replaces the config and is persisted under the
     * same key loadFromCache reads, so the next new instance starts from it.
     */
    public ServerConfigData setConfigData(ServerConfigData data) {
        if (data != null) {
            this.configData = data;
            CacheHelper.saveObject(BaseApplication.getInstance(), "halei_data_save_key", configData);
        }
        return configData;
    }

    public void loadFromCache() {
        long start = System.currentTimeMillis();
        // The key matches the one setConfigData saves under. If nothing is stored, or the stored
        // object is of another type, configData is left unchanged, so it stays null on a first
        // run.
        Object object = ObjectCache.get(BaseApplication.getInstance(), "object_cache", 536870912L).getAsObject("halei_data_save_key");
        if (object instanceof ServerConfigData) {
            this.configData = (ServerConfigData) object;
        }
        // Logs only how long the read took, in milliseconds.
        Logger.debug("readConfigFromCache", (System.currentTimeMillis() - start) + " ms");
    }

    public ServerConfigData getConfigData() {
        return configData;
    }

    /**
     * Callers compare getValueBean() with the int 1 right after this check, and a non-null value
     * keeps that comparison from unboxing null.
     */
    public boolean isItemValid(BaseCfgItem item) {
        return item != null && item.getValueBean() != null;
    }

    public Map<String, Object> getUploadFeedbackData() {
        if (configData != null) {
            return configData.getUploadFeedbackData();
        } else return null;
    }

    public Map<String, String> getGalaxyProgData() {
        if (configData != null) {
            return configData.getGalaxyProgData();
        } else return null;
    }

    /**
     * Off unless the gif_resize item exists and its value is exactly 1. The other default-off
     * flags below follow the same pattern.
     */
    public boolean isGifResize() {
        if (configData != null &&
                isItemValid(configData.getGif_resize())) {
            return 1 == configData.getGif_resize().getValueBean();
        } else {
            return false;
        }
    }

    public boolean isHttpsServer() {
        if (configData != null
                && isItemValid(configData.getHttpsserver())) {
            return 1 == configData.getHttpsserver().getValueBean();
        }
        return false;
    }

    public HttpDNSCfgItem.HttpDNSBean getHttpDnsBean() {
        if (configData != null
                && isItemValid(configData.getHttpdnsserver())) {
            return configData.getHttpdnsserver().getValueBean();
        }
        return null;
    }

    /**
     * Constant false; the config is not read.
     */
    public boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Returns the item's value only when it is non-empty. A missing config, a missing item or an
     * empty value all give "".
     */
    public String getWalletText() {
        if (configData != null && configData.getWallet_text() != null) {
            String walletText = configData.getWallet_text().getValue();
            if (!TextUtils.isEmpty(walletText)) {
                return walletText;
            }
        }
        return "";
    }

    /**
     * The wallet text of the personal center, the same server item as getWalletText.
     */
    public String getPCWalletText() {
        // Delegates, so both wallet getters always return the same text.
        return getWalletText();
    }

    public String getShieldText() {
        if (configData != null && configData.getShiled() != null) {
            String shieldText = configData.getShiled().getValue();
            if (!TextUtils.isEmpty(shieldText)) {
                return shieldText;
            }
        }
        return "";
    }

    public FloatAdBean getFloatAd() {
        if (configData != null
                && isItemValid(configData.getFloat_ads())) {
            return configData.getFloat_ads().getValueBean();
        }
        return null;
    }

    public boolean isHongbaoGuide() {
        if (configData != null
                && isItemValid(configData.getHongbaoguide())) {
            return 1 == configData.getHongbaoguide().getValueBean();
        }
        return false;
    }

    /**
     * Unlike getWalletText, this returns the item's value without an emptiness check, so "" is
     * guaranteed only when the config or the item is absent.
     */
    public String getCharityText() {
        if (configData != null){
            if (configData.getCharity() != null) return configData.getCharity().getValue();
        }
        return "";
    }

    /**
     * Enabled by default: it turns false only when the sentryserver value equals "0", ignoring
     * case. A missing config or item, "1", or any other string leaves it true.
     */
    public boolean isSentryEnabled() {
        boolean isSentryEnabled = true;
        if (configData != null && configData.getSentryserver() != null) {
            String value = configData.getSentryserver().getValue();
            if (!"1".equalsIgnoreCase(value) &&
                    "0".equalsIgnoreCase(value)) {
                isSentryEnabled = false;
            }
        }
        return isSentryEnabled;
    }

    /**
     * The sentry server that crash reports go to, as the sentryserver item names it; "" when
     * there is none.
     */
    public String getSentryDsn() {
        // Reads the same item as isSentryEnabled, so a value of "0" that disables sentry is still
        // returned here as the text "0".
        if (configData != null && configData.getSentryserver() != null) {
            String value = configData.getSentryserver().getValue();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * True when the videoplay item is "1": videos then open in the plain detail page instead of
     * the immersive one.
     */
    public boolean shouldUseVideoDetailPage() {
        return configData != null && configData.getVideoplay() != null
                && "1".equals(configData.getVideoplay().getValue());
    }

    /**
     * The whole config as JSON, "" when none is loaded.
     */
    public String getConfig() {
        return configData != null ? JsonUtils.toJson(configData) : "";
    }

    public boolean isM3u8PriorEnabled() {
        return configData != null &&
                isItemValid(configData.getM3u8Prior()) &&
                1 == configData.getM3u8Prior().getValueBean();
    }

    public boolean isNePlayerEnabled() {
        // Both conditions must hold: the nePlayer item must be 1 and the device must not be x86.
        // If either fails, the result is false.
        return configData != null && isItemValid(configData.getNePlayer()) &&
                1 == configData.getNePlayer().getValueBean() && !SystemUtils.isX86();
    }

    /**
     * Returns 0 when the config or item is missing; otherwise it returns the server's value as is,
     * with no range check.
     */
    public int getPlayerBufferMs() {
        return configData != null &&
                isItemValid(configData.getPlayerBufferMs()) ? configData.getPlayerBufferMs().getValueBean() : 0;
    }

    public boolean isResizeUseHttp() {
        return configData != null &&
                isItemValid(configData.getResize_usehttp()) ? 1 == configData.getResize_usehttp().getValueBean() : false;
    }

    public boolean isWebGestureEnabled() {
        // Defaults to true, and only an explicit value of 0 turns it off. For example, a value of
        // 2 still returns true, and a missing config or item also gives true.
        return configData == null ||
                !isItemValid(configData.getNews_page_gesture_protocol()) ||
                0 != configData.getNews_page_gesture_protocol().getValueBean();
    }

    public boolean isResizeHttpsImg() {
        // Defaults to true when the config or item is missing, but unlike isWebGestureEnabled, any
        // present value other than 1 gives false. For example, both 0 and 2 give false.
        return configData == null ||
                !isItemValid(configData.getResize_https_img()) ||
                1 == configData.getResize_https_img().getValueBean();
    }

    public boolean isResizeImg() {
        return configData == null ||
                !isItemValid(configData.getResize_img()) ||
                1 == configData.getResize_img().getValueBean();
    }

    /**
     * Same default-on rule as isResizeImg: only a present value other than 1 gives false.
     */
    public boolean isTiePaoEnabled() {
        return configData == null ||
                !isItemValid(configData.getTie_pao()) ||
                1 == configData.getTie_pao().getValueBean();
    }

    public boolean isTieJumpEnabled() {
        return configData != null &&
                isItemValid(configData.getTie_jump()) ?
                1 == configData.getTie_jump().getValueBean() : false;
    }

    /**
     * Constant false, like isSubscribeGuideEnabled below; neither reads the config.
     */
    public boolean isStubFeature() {
        return false;
    }

    public boolean isSubscribeGuideEnabled() {
        return false;
    }

    public boolean isStarBillboardEnabled() {
        return (configData != null && isItemValid(configData.getStarbillboard()) && 1 == configData.getStarbillboard().getValueBean());
    }

    public UnicomCfgItem.UnicomEntity getUnicomConfig() {
        return configData != null &&
                isItemValid(configData.getUnicom()) ? configData.getUnicom().getValueBean() : null;
    }

    public boolean isUnicomFlowEnabled() {
        // Default-on like isResizeImg: a missing config or item means true.
        return (configData == null ||
                !isItemValid(configData.getUnicom_flow_enable()) ||
                1 == configData.getUnicom_flow_enable().getValueBean());
    }

    public boolean isSegmentEnabled() {
        return (configData == null ||
                !isItemValid(configData.getSegment_enable()) ||
                1 == configData.getSegment_enable().getValueBean());
    }

    public String getUnicomFlowTitle() {
        // Returns "" only when the unicom item is missing. The entity's title is passed through
        // unchecked, so it can be whatever the entity holds.
        UnicomCfgItem.UnicomEntity unicomEntity = getUnicomConfig();
        if (unicomEntity != null) {
            return unicomEntity.getFlow_tilte();
        }
        return "";
    }

    public String getUnicomFlowText() {
        UnicomCfgItem.UnicomEntity unicomEntity = getUnicomConfig();
        if (unicomEntity != null) {
            return unicomEntity.getFlow_text();
        }
        return "";
    }

    public boolean isDingyuePushEnabled() {
        return configData != null &&
                isItemValid(configData.getDingyuepush()) &&
                1 == configData.getDingyuepush().getValueBean();
    }

    public String getTieHotList() {
        // Returns the item's getValue rather than its value bean. It gives "" when the config is
        // absent or isItemValid fails.
        return configData != null && isItemValid(configData.getTie_hotlist()) ? configData.getTie_hotlist().getValue() : "";
    }

    /**
     * A result of 0 means either that the item is absent or that the server sent 0; callers cannot
     * tell the two apart.
     */
    public int getPrefetchNewsPage() {
        return configData != null && isItemValid(configData.getPrefetchNewsPage()) ? configData.getPrefetchNewsPage().getValueBean() : 0;
    }

    public int getPrefetchVideoSize() {
        return configData != null && isItemValid(configData.getPrefetchVideoSize()) ? configData.getPrefetchVideoSize().getValueBean() : 0;
    }

    public boolean isPrefetchDownload() {
        // A null value gives false, and only a value of 1 gives true.
        if (configData != null && isItemValid(configData.getPrefetchDownload())) {
            Integer valueBean = configData.getPrefetchDownload().getValueBean();
            if (valueBean != null) {
                return 1 == valueBean;
            }
        }
        return false;
    }

    public boolean isVideoCacheEnabled() {
        // The debug switch wins: when it is on, the server item is not read at all. Otherwise the
        // item must exist and its value must be exactly 1.
        boolean switchIsVideoCacheEnabled = DebugSwitches.isVideoCacheEnabled();

        if (switchIsVideoCacheEnabled) {
            return true;
        } else if (configData != null && configData.getVideoCache() != null) {
            Integer value = configData.getVideoCache().getValueBean();
            if (value != null) {
                return 1 == value;
            }
        }
        return false;
    }

    public VideoDomainCfgItem.VideoDomainBean getVideoDomainConfig() {
        // Checks only that the item exists, so its value bean is returned even when that is null.
        if (configData != null &&
                configData.getVideoDomainRules() != null) {
            return configData.getVideoDomainRules().getValueBean();
        }
        return null;
    }

    public boolean isVideoListPlay() {
        return configData == null ||
                !isItemValid(configData.getVideo_listplay()) ||
                1 == configData.getVideo_listplay().getValueBean();
    }

    public boolean isDefaultEnabled() { return true; }

    public int getRelativeVideoTime() {
        if (configData != null && configData.getRelativeVideoTime() != null) {
            Integer value = configData.getRelativeVideoTime().getValueBean();
            if (value != null) {
                return value;
            }
        }
        // This is the fallback when the config, the item or its value is missing. A server value
        // of -1000 looks the same to callers.
        return -1000;
    }

    public boolean isColumnVideoPlay() {
        return (configData != null && isItemValid(configData.getColumn_video_play())
                && 1 == configData.getColumn_video_play().getValueBean());
    }

    public boolean isFixedResizeWidth() {
        if (configData != null && configData.getFixedResizeWidth() != null) {
            Integer valueBean = configData.getFixedResizeWidth().getValueBean();
            if (valueBean != null) {
                return 1 == valueBean;
            }
        }
        return false;
    }

    /**
     * Returns null when the config, item or entity is missing; otherwise it returns the entity's
     * tag list as it stands.
     */
    public List<CommentTagItem.CommentTagInfoEntity> getPostTagInfo() {
        if (configData != null && isItemValid(configData.getPost_tag())) {
            CommentTagItem.CommentTagEntity commentTagEntity = configData.getPost_tag().getValueBean();
            if (commentTagEntity != null) {
                return commentTagEntity.getTagsInfo();
            }
        }
        return null;
    }

    public String getMallText() {
        // Returns null rather than "" when the config, item, bean or text is missing or the text
        // is empty.
        return configData != null && configData.getGoldMarket() != null
                && configData.getGoldMarket().getValueBean() != null && !TextUtils.isEmpty(configData.getGoldMarket().getValueBean().getText()) ? configData.getGoldMarket().getValueBean().getText() : null;
    }

    public boolean isVideoTab() {
        // True only for one of the three exact values listed, compared case-sensitively. Any other
        // value, an empty value or a missing item gives false.
        if (configData != null && configData.getVideotab() != null) {
            String valueBean = configData.getVideotab().getValueBean();
            if (!TextUtils.isEmpty(valueBean)) {
                return "videotab2nd1".equals(valueBean) || "videotab2nd2".equals(valueBean) || "videotab2nd3".equals(valueBean);
            }
        }
        return false;
    }

    public String getPushArticle() {
        // Once the item exists, its getValue is returned unchecked; "" is returned only when the
        // config or the item is missing.
        return configData != null && configData.getPusharticle() != null ? configData.getPusharticle().getValue() : "";
    }

    public boolean isNewCommentsDisabled() {
        // Default off: only a valid item with value 1 returns true, and the three flags below
        // follow the same rule.
        return configData != null && isItemValid(configData.getNewCommentsDisabled()) && 1 == configData.getNewCommentsDisabled().getValueBean();
    }

    public boolean isWebviewPreloadForbidden() {
        return configData != null && isItemValid(configData.getWebview_forbid_preload()) && 1 == configData.getWebview_forbid_preload().getValueBean();
    }

    public boolean isPicCacheOptimizeForbidden() {
        return configData != null && isItemValid(configData.getForbidPicCacheOptimize()) && 1 == configData.getForbidPicCacheOptimize().getValueBean();
    }

    public boolean isTieBindCertEnabled() {
        return configData != null && isItemValid(configData.getTie_bind_cert()) && 1 == configData.getTie_bind_cert().getValueBean();
    }
}
