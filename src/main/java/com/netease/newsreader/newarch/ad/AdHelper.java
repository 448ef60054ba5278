/*
 * Static helpers that report ad events and open ad landing pages. Most report methods share one
 * shape: they return silently when the item or its AdItemValidator is null, and otherwise call
 * expose with a MonitorAction, a label code and a numeric value. That value is zero except for the
 * pause, skip and quit intervals. The doAdAction overloads all funnel into the AdActionConfig
 * version, which tries to open the landing URL outside the app, falls back to an in-app web page,
 * and then reports the click. Other helpers clamp the show duration, read the first action's URLs
 * and title, parse a visibility height and read an A/B switch.
 */
package com.netease.newsreader.newarch.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newad.em.MonitorAction;
import com.netease.newad.validate.AdItemValidator;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.biz.abtest.ABTestConfig;
import com.netease.nr.biz.ad.AdMediaWebFragment;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.fragment.FragmentIntentFactory;

import java.util.List;
import java.util.Map;

public class AdHelper {

    /**
     * Bounds for getShowDuration, in the same unit that AdItemBean.getShowTime returns.
     */
    private static final int AD_TIME_THRESHOLD_MIN = 2500;
    private static final int AD_TIME_THRESHOLD_MAX = 5000;

    /**
     * Clamps the item's show time into the range 2500 to 5000. A null item, or any time below the
     * minimum, yields 2500: for example 1800 gives 2500, 4000 stays 4000 and 7000 becomes 5000.
     */
    public static int getShowDuration(AdItemBean item) {
        int duration = AD_TIME_THRESHOLD_MIN;
        if (item != null) {
            int showTime = item.getShowTime();
            if (showTime >= AD_TIME_THRESHOLD_MIN) {
                duration = showTime > AD_TIME_THRESHOLD_MAX ? AD_TIME_THRESHOLD_MAX : showTime;
            }
        }
        return duration;
    }

    public static void reportShow(final AdItemBean item) {
        reportShow(item, "");
    }

    /**
     * Exposes a SHOW event with the caller's label code and a value of zero. The debug log line is
     * reached only when ad info exists.
     */
    public static void reportShow(final AdItemBean item, String code) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.SHOW, code, 0);
        Logger.debug("doEvent", "------- doAddAdShow ------");
    }


    public static void reportSeen(AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        // SEEN is reported with an empty code and a zero value, so callers cannot attach a label
        // to it.
        item.getAdInfo().expose(MonitorAction.SEEN, "", 0);
    }

    public static void reportDownload(AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.DOWNLOAD, "", 0);
    }


    public static void reportPlayStart(AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        item.getAdInfo().expose(MonitorAction.PLAY_START, "", 0);
    }

    public static void reportClick(final AdItemBean item) {
        reportClick(item, "");
    }

    /**
     * 点击行为上报
     */
    public static void reportClick(final AdItemBean item, String code) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.CLICK, code, 0);
    }

    /**
     * Sends the same PLAY_START event as reportPlayStart(item), also with an empty code.
     */
    public static void reportVideoStart(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.PLAY_START, "", 0);
    }

    /**
     * 视频继续播放上报
     */
    public static void reportContinue(final AdItemBean item) {
        reportContinue(item, "");
    }

    /**
     * 视频继续播放上报
     */
    public static void reportContinue(final AdItemBean item, String code) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.CONTINUE, code, 0);
    }


    public static void reportPlayPause(final AdItemBean item, final long playedTime) {
        reportPlayPause(item, "", playedTime);
    }

    /**
     * Negative played times are dropped without any report. The value sent is playedTime / 1000
     * using integer division, so 2999 becomes 2 and anything under 1000 becomes 0.
     */
    public static void reportPlayPause(final AdItemBean item, String code, final long playedTime) {
        if (item == null || item.getAdInfo() == null || playedTime < 0) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.PLAY_PAUSE, code, playedTime / 1000);
    }

    public static void reportPlayEnd(final AdItemBean item) {
        reportPlayEnd(item, "");
    }

    public static void reportPlayEnd(final AdItemBean item, String code) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.PLAY_END, code, 0);
    }

    /**
     * Opens the detail URL in a web page when one is set. CLICK_DETAIL is reported whenever ad
     * info exists, even if there was no URL to open.
     */
    public static void openVideoDetail(final Context context, final AdItemBean bean) {
        if (context == null || bean == null) {
            return;
        }
        String detailUrl = bean.getVideoDetailUrl();
        if (!TextUtils.isEmpty(detailUrl)) {
            NewsRouter.openWeb(context, detailUrl);
        }
        AdItemValidator validator = bean.getAdInfo();
        if (validator != null) {
            validator.expose(MonitorAction.CLICK_DETAIL, "", 0);
        }
    }

    /**
     * 上报跳过倒计时时间
     */
    public static void reportSkipInterval(final AdItemBean item, final long duration) {
        // Uses the same guard and integer division as reportPlayPause, so a duration of 4500 is
        // sent as 4 and a negative one sends nothing.
        if (item == null || item.getAdInfo() == null || duration < 0) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.SKIP_INTERVAL, "", duration / 1000);
    }

    /**
     * 上报广告视频退出间隔
     */
    public static void reportVideoQuitInterval(final AdItemBean item, final long duration) {
        reportVideoQuitInterval(item, "", duration);
    }

    public static void reportVideoQuitInterval(final AdItemBean item, String page, final long duration) {

        // Negative durations send nothing; otherwise the event carries an empty code and the
        // duration divided by 1000, truncated.
        if (item == null || item.getAdInfo() == null || duration < 0) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.VIDEO_QUIT_INTERVAL, "", duration / 1000);
    }

    /**
     * Variant of reportPlayStart that carries a caller-supplied label code instead of an empty
     * one.
     */
    public static void reportPlayStart(final AdItemBean item, String code) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.PLAY_START, code, 0);
    }


    /**
     * 广告落地页，使用默认的 AdActionConfig
     */
    public static void doAdAction(final Context context, final AdItemBean item) {
        // A fresh config means action index 0, mode 0 (the ordinary landing page), no start_main
        // flag, no mute and an empty tag.
        AdActionConfig config = new AdActionConfig();
        doAdAction(context, item, config);
    }

    /**
     * 广告落地页，点击上报标签为空
     *
     * @param startMain true 时跳转参数带上 start_main
     */
    public static void doAdAction(final Context context, final AdItemBean item, boolean startMain) {
        doAdAction(context, item, startMain, "");
    }

    /**
     * 广告落地页，startMain 与 extra 传给 AdActionConfig
     *
     * @param startMain true 时跳转参数带上 start_main
     * @param extra     点击上报的附加标签
     */
    public static void doAdAction(final Context context, final AdItemBean item, boolean startMain, String extra) {
        AdActionConfig config = new AdActionConfig();
        config.setStartMain(startMain);
        config.setTag(extra);
        doAdAction(context, item, config);
    }

    /**
     * 广告落地页
     *
     * @param config 跳转配置
     */
    public static void doAdAction(final Context context, final AdItemBean item, AdActionConfig config) {
        // Nothing happens, not even a click report, if the context or item is null, the action
        // list is empty, the config's index is out of range, or the chosen action is null or has
        // no landing URL.
        if (context == null || item == null) {
            return;
        }
        List<AdItemBean.ActionBean> beans = item.getActionList();
        if (beans == null || beans.isEmpty() || config.actionIndex < 0 || config.actionIndex >= beans.size()) {
            return;
        }
        AdItemBean.ActionBean bean = beans.get(config.actionIndex);
        if (bean == null) {
            return;
        }
        String url = bean.getLandingUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Set only on the fallback path when the item has no ad info, so that no click report is
        // attempted.
        boolean canceled = false;
        // These extras go only to the attempt to open the URL outside the app. The fallback starts
        // a new bundle and applies start_main through BaseActivity.withStartMain rather than as an
        // extra.
        Bundle extra = new Bundle();
        extra.putBoolean("param_from_ad", true);
        if (config.startMain) {
            extra.putBoolean("start_main", true);
        }
        //启动第三方应用
        boolean canOpen = UrlUtils.openUrlWithExtras(context, url, extra);

        // When the URL cannot be opened outside the app, the landing page is shown in-app. Mode 1
        // opens AdMediaWebFragment with the ad's category, location and mute flag. Every other
        // mode opens BaseWebFragment, and only that branch applies start_main and the action's
        // immersive flag.
        if (!canOpen) {
            extra = new Bundle();
            switch (config.mode) {
                case 1://跳混合页
                    extra.putString("video_ad_category", item.getCategory());
                    extra.putString("video_ad_location", item.getLocation());
                    extra.putBoolean("video_ad_mute", config.mute);
                    Logger.debug("Video_playing", "跳混合页 AdModel  doAdAction() mAdMute：" + config.mute);
                    break;
            }
            extra.putString("param_url", url);
            String appCallUrl = bean.getAppCallUrl();
            // An app-call URL, when present, is passed along together with a fixed target package
            // name.
            if (!TextUtils.isEmpty(appCallUrl)) {
                extra.putString("app_call_url", appCallUrl);
                extra.putString("app_package_name", "com.jingdong.app.mall");
            }
            extra.putBoolean("param_from_ad", true);
            Intent intent = null;
            switch (config.mode) {
                case 1:
                    //跳转到混合页
                    intent = FragmentIntentFactory.createIntent(context, AdMediaWebFragment.class.getName(), "AdMediaWebFragment", extra);
                    break;
                default:
                    intent = FragmentIntentFactory.createIntent(context, BaseWebFragment.class.getName(), "BaseWebFragment", extra);
                    if (config.startMain) {
                        intent = BaseActivity.withStartMain(intent);
                    }
                    boolean immersive = bean.isImmersive();
                    if (immersive) {
                        intent = FragmentIntentFactory.makeImmersive(intent);
                    }
                    break;
            }
            // Once the in-app page is started, canOpen is forced to true so the click is still
            // reported below.
            context.startActivity(intent);
            canOpen = true;
            if (item.getAdInfo() == null) {
                canceled = true;//drop click
            }
        }

        // For multi-landing-page ads the 1-based pane label is appended to the tag, and the result
        // is written back into config.tag. For example, tag "x" with action index 1 reports
        // "x_pane2", while an empty tag with index 0 reports "pane1".
        if (canOpen && !canceled) {
            if (item.isMultiLandingPage()) {
                String actionExtra = buildPaneLabel(config.actionIndex + 1);
                if (!TextUtils.isEmpty(actionExtra)) {
                    config.tag = !TextUtils.isEmpty(config.tag) ? config.tag + "_" + actionExtra : actionExtra;
                }
            }
            reportClick(item, config.tag);
        }
    }

    /**
     * 打开广告url
     */
    public static boolean openAdUrl(final Context context, int actionExtra, final String url, final String finalCallUrl, boolean startMain, boolean immersive) {
        // Follows the same outside-then-in-app flow as the default mode of doAdAction, but takes
        // explicit arguments and reports nothing. It returns false only for a null context or an
        // empty URL; otherwise it returns true, because the fallback always starts an activity.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Bundle extra = new Bundle();
        extra.putBoolean("param_from_ad", true);
        if (startMain) {
            extra.putBoolean("start_main", true);
        }
        boolean canOpen = UrlUtils.openUrlWithExtras(context, url, extra);

        if (!canOpen) {
            extra = new Bundle();
            extra.putString("param_url", url);
            if (!TextUtils.isEmpty(finalCallUrl)) {
                extra.putString("app_call_url", finalCallUrl);
                extra.putString("app_package_name", "com.jingdong.app.mall");
            }
            extra.putBoolean("param_from_ad", true);
            Intent intent = FragmentIntentFactory.createIntent(context, BaseWebFragment.class.getName(), "BaseWebFragment", extra);
            if (startMain) {
                intent = BaseActivity.withStartMain(intent);
            }
            if (immersive) {
                intent = FragmentIntentFactory.makeImmersive(intent);
            }
            context.startActivity(intent);
            canOpen = true;
        }
        return canOpen;
    }

    /**
     * Options for doAdAction. The setters return this so calls can be chained. doAdAction reads
     * the fields directly and may extend tag with a pane label.
     */
    public static class AdActionConfig {

        boolean startMain = false;
        String tag = "";
        /**
         * Index into the item's action list. Out-of-range values make doAdAction return without
         * doing anything.
         */
        int actionIndex = 0;
        // 0：普通落地页，1：混合页
        int mode = 0;
        /**
         * Read only in mode 1, where it is passed to the mixed page as video_ad_mute.
         */
        boolean mute = false;

        public AdActionConfig setStartMain(boolean startMain) {
            this.startMain = startMain;
            return this;
        }

        public AdActionConfig setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AdActionConfig setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public AdActionConfig setMute(boolean mute) {
            this.mute = mute;
            Logger.debug("Video_playing", "设置静音状态 AdModel  AdActionConfig  isAdMuteInNewPage.isAdMuteInNewPage：" + mute);
            return this;
        }

    }


    /**
     * Low-frequency ads are on by default. Only the A/B value "NOADL" turns them off, so a missing
     * value keeps them on.
     */
    public static boolean isLowFreqAdEnabled() {
        boolean enabled = true;
        String abTest = ABTestConfig.getInstance().getValue("uiLowFreqAD");
        if ("NOADL".equals(abTest)) {
            enabled = false;
        }
        return enabled;
    }


    /**
     * 构建标签
     */
    private static String buildPaneLabel(int actionIndex) {
        // Positive indexes become "pane" followed by the number, so 2 gives "pane2". Zero or less
        // gives an empty label, which doAdAction then skips.
        return actionIndex <= 0 ? "" : ("pane" + String.valueOf(actionIndex));
    }

    /**
     * Returns rate_height as an int only when the visibility type is "0". A missing or non-numeric
     * rate throws NumberFormatException inside Integer.valueOf, which is caught, so it yields 0,
     * as do a null item, a null map or any other type.
     */
    public static int getRateHeight(final AdItemBean bean) {
        if (bean != null) {
            Map<String, String> visibility = bean.getVisibility();
            if (visibility != null && "0".equals(visibility.get("type"))) {
                String rate = visibility.get("rate_height");
                try {
                    return Integer.valueOf(rate);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 获取下载地址
     */
    public static String getDownloadUrl(final AdItemBean item) {
        return getActionUrl(item, "download");
    }

    /**
     * Only the first action is checked. Its action URL is returned when its type equals
     * actionType; otherwise the result is null, even if a later action has that type.
     */
    private static String getActionUrl(final AdItemBean item, String actionType) {
        if (item == null || TextUtils.isEmpty(actionType)) {
            return null;
        }

        String url = null;
        List<AdItemBean.ActionBean> actions = item.getActionList();
        AdItemBean.ActionBean action = null;
        if (actions != null && !actions.isEmpty()) {
            action = actions.get(0);
            if (action != null && actionType.equals(action.getActionType())) {
                url = action.getActionUrl();
            }
        }
        return url;
    }

    /**
     * 上报download
     */
    public static void reportDownloadAction(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        // Sends the same DOWNLOAD event as reportDownload.
        item.getAdInfo().expose(MonitorAction.DOWNLOAD, "", 0);
    }

    public static void reportDownloadSetup(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.DOWNLOAD_SETUP, "", 0);
    }

    /**
     * 上报download_restart
     */
    public static void reportDownloadRestart(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.DOWNLOAD_RESTART, "", 0);
    }

    /**
     * 上报download_continue
     */
    public static void reportDownloadContinue(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.DOWNLOAD_CONTINUE, "", 0);
    }

    /**
     * 上报download_pause
     */
    public static void reportDownloadPause(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }
        item.getAdInfo().expose(MonitorAction.DOWNLOAD_PAUSE, "", 0);
    }

    /**
     * 上报download_open
     */
    public static void reportDownloadOpen(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        item.getAdInfo().expose(MonitorAction.DOWNLOAD_OPEN, "", 0);
    }

    /**
     * 获取一键拨号地址
     */
    public static String getClickCallUrl(final AdItemBean item) {
        return getActionUrl(item, "click_call");
    }

    public static void reportClickCall(final AdItemBean item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        item.getAdInfo().expose(MonitorAction.CLICK_CALL, "", 0);
    }

    /**
     * 获取详情标题
     */
    public static String getDetailTitle(final AdItemBean item) {
        // Like getDetailUrl, this reads only the first action. It returns null when the item, the
        // list or the first action is missing.
        if (item == null) {
            return null;
        }

        String detailTitle = null;
        List<AdItemBean.ActionBean> beans = item.getActionList();
        AdItemBean.ActionBean actionBean = null;
        if (beans != null && !beans.isEmpty()) {
            actionBean = beans.get(0);
            if (actionBean != null) {
                detailTitle = actionBean.getDetailTitle();
            }
        }
        return detailTitle;
    }

    // 获取详情页地址
    public static String getDetailUrl(final AdItemBean item) {
        if (null == item) {
            return null;
        }
        List<AdItemBean.ActionBean> beans = item.getActionList();
        AdItemBean.ActionBean actionBean;
        String detailUrl = null;
        if (beans != null && !beans.isEmpty()) {
            actionBean = beans.get(0);
            if (actionBean != null) {
                detailUrl = actionBean.getDetailUrl();
            }
        }
        return detailUrl;
    }

}
