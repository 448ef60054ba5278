/*
 * Turns push payloads from the "netease", "getui" and "xiaomi" channels into PushBean objects,
 * checks the push switches, deduplicates them through PushBeanDao, shows notifications and reports
 * arrivals through GalaxyEventReporter. Incoming text goes from dealPushMsg to parsePushMsgs and
 * parsePushBean, then to a handler chosen by pushType, and then to PushNotificationController;
 * startGalaxyWithDelay and endGalaxy wrap each batch. Clicks come back through PushReceiver,
 * dealXiaomiPushMsg or the getui template path into clickPushToDest. That method builds an Intent
 * from pushType, skipType and skipId and marks the bean handled. buildSkipTarget maps skipType to
 * the id/type pair used both for arrival reports and as intent extras, and switch values are kept
 * in ConfigDefault.
 */
package com.netease.nr.biz.push.newpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.util.AppInfoUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.fb.FeedBackHelper;
import com.netease.nr.biz.main.MainActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.push.newpush.notification.PushNotificationController;
import com.netease.nr.biz.push.newpush.feedback.BeanFeedBack;
import com.netease.nr.biz.push.newpush.service.PushHYService;
import com.netease.nr.biz.push.pushsdk.PushIntentService;
import com.netease.nr.biz.push.wakeup.WakeUpAlarms;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.push.newpush.PushClient;
import com.netease.push.newpush.PushConfigBuilder;
import com.netease.thirdsdk.domain.DomainWhitelist;
import com.netease.util.app.MyApplication;
import com.netease.util.clipboard.SchemeUtils;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.config.SwitchConfig;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push消息的解析、分发与点击跳转
 */
public class PushManager {

    /**
     * The constructor is private, so getInstance is the only way to get an object, although most
     * members are static and need no instance.
     */
    private PushManager() {

    }

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object; clearInstance sets it back to null, and the next getInstance call then creates a new
     * one.
     */
    private static volatile PushManager instance;

    /**
     * The unlocked null check avoids taking the lock on every call; the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static PushManager getInstance() {
        if (null == instance) {
            synchronized (PushManager.class) {
                if (null == instance) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only start sets this, and only after the disabled check passes; nothing in this class sets
     * it back to false, and clearInstance leaves it alone.
     */
    private static volatile boolean started;

    /**
     * 启动Push客户端（厂商通道、个推、网易通道），Push被关闭时不启动
     *
     * @param initClient     初始化Push客户端并注册设备
     * @param scheduleWakeup 设置唤醒闹钟，以便进程被杀后重新拉起Push服务
     */
    public static void start(boolean initClient, boolean scheduleWakeup) {
        // When push is disabled, start returns before touching PushClient or the wakeup alarm, so
        // started keeps whatever value it had before.
        if (isDisabled()) {
            Logger.info("PushManager", "start: push disabled");
            return;
        }
        BaseApplication context = BaseApplication.getInstance();
        if (initClient) {
            // The client gets the receiver and token callbacks plus PushIntentService as its
            // intent service; this step and the wakeup scheduling below do not depend on each
            // other.
            PushClient.getInstance().init(context, new PushConfigBuilder()
                    .setReceiverCallback(new MyApplication.PushReceiverCallback())
                    .setTokenCallback(new MyApplication.PushTokenCallback()), PushIntentService.class);
        }
        if (scheduleWakeup) {
            WakeUpAlarms.schedulePushServiceWakeup(context);
        }
        // This is set even when both flags are false, so it records that start ran while push was
        // allowed, not that a client was initialized.
        started = true;
        Logger.info("PushManager", "start initClient=" + initClient + " scheduleWakeup=" + scheduleWakeup);
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * Push开关关闭（服务端开关或设置页的推送开关）时不启动Push
     */
    public static boolean isDisabled() {
        // True when the global SwitchConfig switch is off, or when the channel is MIUI and the
        // settings-page switch is off.
        return !isPushAllowed();
    }

    /**
     * The global switch is checked first. On the MIUI channel the settings-page switch must also
     * be on. On other channels the settings switch is not read here; dealPushNewsMsg reads it
     * later for each message instead.
     */
    public static boolean isPushAllowed() {
        // Push开关
        if (!SwitchConfig.isPushEnabled(BaseApplication.getInstance())) {
            return false;
        }

        // 小米Push通道时还要看设置页的推送开关
        if (isMiuiPush()) {
            return isSettingPushEnabled();
        } else {
            return true;
        }
    }

    public static boolean isSettingPushEnabled() {
        // The SwitchConfig value is passed as the argument to the ConfigDefault getter, the same
        // way the id getters below pass "" and isPushStatusEnabled passes false.
        return ConfigDefault.getSettingPush(SwitchConfig.isPushSwitchEnabled(BaseApplication.getInstance()));
    }

    public static boolean isCommentPushEnabled() {
        return ConfigDefault.getSettingCommentPush(SwitchConfig.isPushSwitchEnabled(BaseApplication.getInstance()));
    }

    public static boolean isSubscribePushEnabled() {
        // Unlike the comment and Olympic switches, the subscribe switch comes from
        // ServerConfigCache, not from a user setting in ConfigDefault.
        return ServerConfigCache.getInstance().isDingyuePushEnabled();
    }

    public static boolean isOlympicPushEnabled() {
        return ConfigDefault.getSettingOlympicPush(SwitchConfig.isPushSwitchEnabled(BaseApplication.getInstance()));
    }

    public static String getXMPushId() {
        // Both channel ids are kept in ConfigDefault, and the getters pass "" to it as the
        // argument.
        return ConfigDefault.getXMPushId("");
    }

    public static void setXMPushId(String xmPushId) {
        ConfigDefault.setXMPushId(xmPushId);
    }

    public static String getGTPushId() {
        return ConfigDefault.getGTPushId("");
    }

    public static void setGTPushId(String gtPushId) {
        ConfigDefault.setGTPushId(gtPushId);
    }

    public static boolean isPushStatusEnabled() {
        // Reads the flag that markPushStatusOn writes; this class only ever writes true to it.
        return ConfigDefault.getPushStatus(false);
    }

    public static void applySettingPush( boolean enablePush ,boolean isAccountLogin) {
        // Saves the new setting first. updatePushStatus then always marks the status on and, for a
        // logged-in account, uploads device info so the server sees the change.
        ConfigDefault.setSettingPush(enablePush);

        updatePushStatus(isAccountLogin);
    }

    public static void applySettingCommentPush(boolean enablePush, boolean isAccountLogin) {
        ConfigDefault.setSettingCommentPush(enablePush);

        updatePushStatus(isAccountLogin);
    }

    private static void updatePushStatus(boolean isAccountLogin) {
        // The status flag is written before the device-info request is queued, so it is set even
        // if the request later fails.
        markPushStatusOn();

        if(isAccountLogin) {
            sendDevicesInfo();
        }
    }

    private static void markPushStatusOn() {
        ConfigDefault.setPushStatus(true);
    }

    public static void startHYPushService(Context context, String pushMsg) {
        // An empty message or a null context does nothing. Otherwise the raw text goes to
        // PushHYService under the "message" extra. A SecurityException from startService is logged
        // and swallowed, so the caller never learns that the start failed.
        if (!TextUtils.isEmpty(pushMsg) && null != context) {
            Intent service = new Intent(context, PushHYService.class);
            Logger.info("PushManager", "skipToHYPushService msg=" + pushMsg);
            service.putExtra("message", pushMsg);
            try {
                context.startService(service);
            } catch (SecurityException e) {
                Logger.error("PushManager", "start service error because of SecurityException");
            }
        }
    }

    /**
     * 网易Push 业务分发
     */
    public static void dispatchNeteaseMsg(String originalKey){
        // Empty keys are dropped. The rest are handled as plat "netease", which parsePushMsgs
        // reads as a JSON array holding a batch of messages.
        if(!TextUtils.isEmpty(originalKey)){
            dealPushMsg(originalKey, "netease");
        }
    }
    /**
     * 个推（GT） 自定义消息处理
     */
    public static void dealGTPushMsg(String msg) {
        // A getui message is parsed as a single JSON object, so it produces at most one bean.
        if (!TextUtils.isEmpty(msg)) {
            Logger.info("PushManager", "dealGTPushMsg msg=" + msg);
            dealPushMsg(msg, "getui");
        }
    }

    /**
     * 解析push字符串数据
     */
    private static List<PushBean> parsePushMsgs(String msg, String plat) {
        // For "netease" the input is an array of {message:{content:"<json text>"}, timestamp}, and
        // content is parsed as JSON a second time. Beans are grouped by msgId, sorted by
        // timestamp, and only the first two are kept. Example: (msgId A, ts 300), (B, 100), (C,
        // 200) returns [B, C]. Any exception in the array loop, such as content that is not JSON,
        // drops the whole batch and returns an empty list. Other plats give zero or one bean. The
        // result is never null.
        List<PushBean> beans = new ArrayList<>();
        if("netease".equals(plat)){
            try {
                JSONArray jsonArray = new JSONArray(msg);
                int size = jsonArray.length();
                if (size > 0) {
                    // Keyed by msgId, and HashMap.put replaces earlier values, so when a msgId
                    // repeats only its last entry in array order is kept. parsePushBean stores ""
                    // when msgId is missing, so all such beans collapse into one.
                    Map<String, Map<Long, PushBean>> rearrangedPush = new HashMap<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.optJSONObject(i);
                        // message及其timestamp 是两个字段 message中涵盖了push所用信息
                        if (null != dataJsonObject && dataJsonObject.has("message") && dataJsonObject.has("timestamp")) {
                            // 解析push消息
                            JSONObject messageObject = dataJsonObject.getJSONObject("message");
                            if (null != messageObject && messageObject.has("content")) {
                                String jsonData = messageObject.optString("content");
                                PushBean pushBean = parsePushBean(new JSONObject(jsonData), plat);
                                if (null != pushBean) {
                                    Map<Long, PushBean> beanWithTime = new HashMap<>();
                                    // optLong returns 0 when timestamp is missing or not numeric,
                                    // so such an entry sorts first.
                                    beanWithTime.put(dataJsonObject.optLong("timestamp"), pushBean);
                                    rearrangedPush.put(pushBean.getMsgId(), beanWithTime);
                                }
                            }
                        }
                    }
                    // 按时间戳排序后取前两条Push消息
                    SortedMap<Long, PushBean> beanWithTime = new TreeMap<>();
                    for (String key : rearrangedPush.keySet()) {
                        beanWithTime.putAll(rearrangedPush.get(key));
                    }
                    Set<Long> times = beanWithTime.keySet();
                    for (Long time : times) {
                        // At most two beans leave one batch: the two with the smallest timestamps.
                        // Anything after them is dropped, not queued.
                        if (beans.size() < 2) {
                            beans.add(beanWithTime.get(time));
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("PushManager", e.toString());
                e.printStackTrace();
            }
        }else {
            PushBean pushBean = null;
            try {
                // The JSONObject constructor throws on malformed text; the exception is caught
                // here and the result is an empty list.
                pushBean = parsePushBean(new JSONObject(msg),plat);
            } catch (Exception ex) {
                pushBean = null;
            }
            if(null != pushBean){
                beans.add(pushBean);
            }
        }
        return beans;
    }

    private static PushBean parsePushBean(JSONObject dataJsonObject, String plat) {
        // Every string field becomes "" when its key is missing, except type, which becomes "-1";
        // style becomes 0. Because pushType and skipType are never null, the String switches in
        // dealPushMsg, buildTargetIntent and buildSkipTarget are safe for beans built here. Any
        // exception makes the method return null instead of a half-filled bean.
        PushBean pushBean = null;
        if (null != dataJsonObject) {
            try {
                pushBean = new PushBean();
                pushBean.setId(dataJsonObject.has("id") ? dataJsonObject.optString("id") : "");
                pushBean.setTitle(dataJsonObject.has("title") ? dataJsonObject.optString("title") : "");
                pushBean.setContent(dataJsonObject.has("content") ? dataJsonObject.optString("content") : "");
                pushBean.setInterest(dataJsonObject.has("interest") ? dataJsonObject.optString("interest") : "");
                pushBean.setBoardId(dataJsonObject.has("boardid") ? dataJsonObject.optString("boardid") : "");
                pushBean.setPushType(dataJsonObject.has("pushtype") ? dataJsonObject.optString("pushtype") : "");
                pushBean.setSkip(dataJsonObject.has("skip") ? dataJsonObject.optString("skip") : "");
                pushBean.setMsgId(dataJsonObject.has("msgId") ? dataJsonObject.optString("msgId") : "");
                pushBean.setType(dataJsonObject.has("type") ? dataJsonObject.optString("type") : "-1");
                pushBean.setSkipType(dataJsonObject.has("skipType") ? dataJsonObject.optString("skipType") : "");
                pushBean.setSkipId(dataJsonObject.has("skipId") ? dataJsonObject.optString("skipId") : "");
                pushBean.setImgUrl(dataJsonObject.has("imgUrl") ? dataJsonObject.optString("imgUrl") : "");
                pushBean.setPackageName(dataJsonObject.has("packageName") ? dataJsonObject.optString("packageName") : "");
                pushBean.setSchemeUrl(dataJsonObject.has("schemeUrl") ? dataJsonObject.optString("schemeUrl") : "");
                pushBean.setWebUrl(dataJsonObject.has("webUrl") ? dataJsonObject.optString("webUrl") : "");
                pushBean.setBigImageUrl(dataJsonObject.has("bigImageUrl") ? dataJsonObject.optString("bigImageUrl") : "");

                pushBean.setStyle(dataJsonObject.has("style") ? dataJsonObject.optInt("style") : 0);
                pushBean.setPlat(plat);
                // The time is the device clock when parsing happens, not the server timestamp used
                // for sorting, so both beans of one batch get nearly the same value.
                pushBean.setTime(String.valueOf(System.currentTimeMillis()));
            } catch (Exception e) {
                Logger.error("PushManager", e.toString());
                e.printStackTrace();
                pushBean = null;
            }
        }
        return pushBean;
    }

    /**
     * 消息接收 统一处理 某些渠道情况例外处理
     */
    private static void dealPushMsg(String msg, String plat) {
        List<PushBean> pushBeans = parsePushMsgs(msg, plat);
        if (null != pushBeans && !pushBeans.isEmpty()) {
            // A getui bean whose skip is "activity" skips notifications completely and goes
            // straight to navigation. No switch check, no dedup and no arrival report happen on
            // this path. Only the first bean is checked, which is enough because getui gives at
            // most one.
            if ("getui".equals(plat) && "activity".equals(pushBeans.get(0).getSkip())) {
                // 个推template类型 push外部处理分发
                PushManager.getInstance().dispatchGTTemplateActivity(pushBeans.get(0));
            } else {
                // The Galaxy session starts before the handlers run, so the reportGalaxyArrive
                // calls inside them fall within it. The returned flag tells endGalaxy whether
                // there is a session to end.
                boolean eventStarted = startGalaxyWithDelay();
                int size = pushBeans.size();
                Logger.info("PushManager", "dealPushMsg size=" + size);
                for (int i = 0; i < size; i++) {
                    // 推送业务分发
                    PushBean pushBean = pushBeans.get(i);
                    if (null != pushBean) {

                        // Unknown pushType values, including "", match no case and are ignored
                        // without an arrival report. Type "3" is a control message: it runs
                        // logPushSkipType and is never shown or reported.
                        switch (pushBean.getPushType()) {
                            case "0":
                            case "10000":
                                dealPushNewsMsg(pushBean);
                                break;
                            case "1":
                            case "6":
                                dealPushCommentMsg(pushBean);
                                break;
                            case "2":
                                dealPushImportantMsg(pushBean);
                                break;
                            case "4":
                                dealPushOlympicsMsg(pushBean);
                                break;
                            case "3":
                                logPushSkipType(pushBean);
                                break;
                            case "5":
                                dealPushViewMsg(pushBean);
                                break;
                            case "7":
                                dealPushSubscribeMsg(pushBean);
                                break;
                            case "8":
                                dealPushLiveMsg(pushBean);
                                break;
                            case "9":
                                dealPushApiMsg(pushBean);
                                break;
                        }
                    }
                }
                endGalaxy(eventStarted);
            }

        } else {
            Logger.error("PushManager", "Push数据解析有误");
        }
    }

    private static void dealPushNewsMsg(PushBean pushBean) {
        // All notification handlers follow one pattern. A switch decides whether to try at all.
        // insertIfNew returns true only for a bean not stored before, and only then is the
        // notification shown. The arrival is reported whatever happened, so muted or repeated
        // pushes are still counted.
        Logger.info("PushManager", "dealPushNewsMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        if (isSettingPushEnabled()) {
            boolean show = PushBeanDao.insertIfNew(pushBean);
            Logger.info("PushManager", "dealPushNewsMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
            if (show) {
                PushNotificationController.show(pushBean);
            } else {
                Logger.info("PushManager", "要闻PUSH 已经展示过");
            }
        }
        reportGalaxyArrive(pushBean);
    }

    private static void dealPushCommentMsg(PushBean pushBean) {
        Logger.info("PushManager", "dealPushCommentMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        if (isCommentPushEnabled()) {
            boolean show = PushBeanDao.insertIfNew(pushBean);
            Logger.info("PushManager", "dealPushCommentMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
            if (show) {
                PushNotificationController.show(pushBean);
            } else {
                Logger.info("PushManager", "跟贴PUSH 已经展示过");
            }
        }
        reportGalaxyArrive(pushBean);
    }

    private static void dealPushImportantMsg(PushBean pushBean) {
        // Important pushes do not check any user switch; only the dedup store decides whether they
        // are shown.
        Logger.info("PushManager", "dealPushImportantMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        boolean show = PushBeanDao.insertIfNew(pushBean);
        Logger.info("PushManager", "dealPushImportantMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
        if (show) {
            PushNotificationController.show(pushBean);
        } else {
            Logger.info("PushManager", "重要PUSH 已经展示过");
        }
        reportGalaxyArrive(pushBean);
    }

    private static void dealPushOlympicsMsg(PushBean pushBean) {
        // Gated by the Olympic setting; unlike the other handlers, a repeat is not logged.
        Logger.info("PushManager", "dealPushOlympicsMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        if (isOlympicPushEnabled()) {
            boolean show = PushBeanDao.insertIfNew(pushBean);
            Logger.info("PushManager", "dealPushOlympicsMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
            if (show) {
                PushNotificationController.show(pushBean);
            }
        }
        reportGalaxyArrive(pushBean);
    }

    /**
     * 日志类型push
     */
    public static void logPushSkipType(PushBean pushBean) {
        // skipType picks a control action instead of a notification: "1" runs
        // DomainWhitelist.init, "3" sends the feedback log with user and device info, "2" does
        // both, "4" runs init and sends the log silently, "5" uploads the shared folder or the
        // current log, and "6" changes Logger settings from skipId. Any other value does nothing.
        // A null bean is ignored.
        if (null != pushBean) {
            String skipType = pushBean.getSkipType();
            String skipId = pushBean.getSkipId();
            if (TextUtils.isEmpty(skipType)) {
                Logger.error("PushManager", "日志PUSH skipType字段为空");
                return;
            }
            switch (skipType) {
                case "1": {
                    DomainWhitelist.init();
                    break;
                }
                case "3": {
                    FeedBackHelper.sendFeedbackLog(buildFeedbackInfoList());
                    break;
                }
                case "2": {
                    DomainWhitelist.init();
                    FeedBackHelper.sendFeedbackLog(buildFeedbackInfoList());
                    break;
                }
                case "4": {
                    DomainWhitelist.init();
                    FeedBackHelper.sendFeedbackLogSilently(buildFeedbackInfoList());
                    break;
                }
                case "5": {
                    // skipId from parsePushBean is at least "", which lands in the default branch
                    // and sends the current log.
                    switch (skipId) {
                        case "openUploadShared": {
                            //打开分享文件上传界面
                            FeedBackHelper.sendLogWithAttachments(buildUploadSharedParams("openUploadShared"), null);
                            break;
                        }
                        default: {
                            FeedBackHelper.sendCurrentLog();
                        }
                    }
                    break;
                }
                case "6": {
                    if (!TextUtils.isEmpty(skipId)) {
                        // Split on underscore: "logSize_1048576" gives operationStr "logSize" and
                        // operationNum "1048576"; with no underscore, operationNum is "".
                        String[] operation = skipId.split("_");
                        String operationStr = operation.length > 0 ? operation[0] : "";
                        String operationNum = operation.length > 1 ? operation[1] : "";
                        switch (operationStr) {
                            /********** 日志模块 **********/
                            //日志级别
                            case "logLevel": {
                                // Integer.parseInt throws NumberFormatException for an empty or
                                // non-numeric part, and nothing in this method catches it.
                                Logger.setLogLevel(Integer.parseInt(operationNum));
                                break;
                            }
                            //日志大小
                            case "logSize": {
                                Logger.setLogSize(NumberUtils.parseLong(operationNum));
                                break;
                            }
                            //日志开关
                            case "systemLog": {
                                // Only "0" switches system logging on; any other value, including
                                // a missing part, switches it off. Example: "systemLog_0" calls
                                // setSystemLog(true).
                                if ("0".equals(operationNum)) {
                                    Logger.setSystemLog(true);
                                }else {
                                    Logger.setSystemLog(false);
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    private static void dealPushViewMsg(PushBean pushBean) {
        // Fixed-page pushes do not check any switch; only the dedup store decides whether they are
        // shown.
        Logger.info("PushManager", "dealPushViewMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        boolean show = PushBeanDao.insertIfNew(pushBean);
        Logger.info("PushManager", "dealPushViewMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
        if (show) {
            PushNotificationController.show(pushBean);
        } else {
            Logger.info("PushManager", "固定页面PUSH 已经展示过");
        }
        reportGalaxyArrive(pushBean);
    }

    /**
     * 订阅类型push
     */
    public static void dealPushSubscribeMsg(final PushBean pushBean) {
        Logger.info("PushManager", "dealPushSubscribeMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        // Gated by the server-side subscribe switch; the arrival is reported even when it is off.
        if (isSubscribePushEnabled()) {
            boolean show = PushBeanDao.insertIfNew(pushBean);
            Logger.info("PushManager", "dealPushSubscribeMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
            if (show) {
                PushNotificationController.show(pushBean);
            }else{
                Logger.info("PushManager", "订阅类型PUSH 已经展示过");
            }
        }
        reportGalaxyArrive(pushBean);
    }

    /**
     * 直播类型push
     */
    public static void dealPushLiveMsg(final PushBean pushBean) {
        Logger.info("PushManager", "dealPushLiveMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        // Live pushes are shown only while an account is logged in; the arrival is still reported
        // when logged out.
        if (AccountModel.isLogin()) {
            boolean show = PushBeanDao.insertIfNew(pushBean);
            Logger.info("PushManager", "dealPushLiveMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
            if (show) {
                PushNotificationController.show(pushBean);
            }else{
                Logger.info("PushManager", "直播类型PUSH 已经展示过");
            }
        }
        reportGalaxyArrive(pushBean);
    }

    /**
     * api类型push
     */
    private static void dealPushApiMsg(PushBean pushBean) {
        Logger.info("PushManager", "dealPushApiMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
        boolean show;
        // 仅Package,schemeUrl,webUrl全部为空时不做处理
        if(TextUtils.isEmpty(pushBean.getPackageName()) && TextUtils.isEmpty(pushBean.getWebUrl()) && TextUtils.isEmpty(pushBean.getSchemeUrl())){
            show = false;
        }else{
            show = PushBeanDao.insertIfNew(pushBean);
        }
        Logger.info("PushManager", "dealPushApiMsg;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId() + ";show:" + show);
        if (show) {
            PushNotificationController.showApiPush(pushBean);
        }else{
            Logger.info("PushManager", "三方合作PUSH 已经展示过 or PackageName, SchemeUrl, WebUrl同时为空");
        }
        reportGalaxyArrive(pushBean);
    }

    private static List<BeanFeedBack> buildFeedbackInfoList() {
        // Builds two entries, "userInfo" (account, token, initId) and "deviceInfo" (deviceId), for
        // the feedback calls behind skipType "2", "3" and "4".
        List<BeanFeedBack> feedbackBeans = new ArrayList<>();

        BeanFeedBack userInfoBean = new BeanFeedBack();
        userInfoBean.setType("userInfo");
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("account", AccountModel.getAccount());
        userInfo.put("token", AccountModel.getToken());
        userInfo.put("initId", AccountModel.getInitId());
        userInfoBean.setContent(userInfo);
        feedbackBeans.add(userInfoBean);

        BeanFeedBack deviceInfoBean = new BeanFeedBack();
        deviceInfoBean.setType("deviceInfo");
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceId", SystemUtils.getDeviceId());
        deviceInfoBean.setContent(deviceInfo);
        feedbackBeans.add(deviceInfoBean);

        return feedbackBeans;
    }

    private static List<String> buildUploadSharedParams(String skipId) {
        // Returns null for an empty skipId, a list holding the shared folder path for
        // "openUploadShared", and an empty list for any other id.
        List<String> params = null;
        if (!TextUtils.isEmpty(skipId)) {
            params = new ArrayList<>();
            switch (skipId) {
                case "openUploadShared": {
                    params.add(FilePathProvider.getSharedDir());
                    break;
                }
            }
        }

        return params;
    }

    /**
     * push 到达上报galaxy
     * id type plat state
     */
    private static void reportGalaxyArrive(PushBean pushBean) {
        // The id and type come from buildSkipTarget and the state comes from the bean. Example:
        // skipType "docid" with skipId "123" is reported as id "123", type "article", together
        // with the plat.
        if (null != pushBean) {
            SkipTarget skipTarget = buildSkipTarget(pushBean);
            String helpId = null != skipTarget ? skipTarget.getId() : "";
            String help = null != skipTarget ? skipTarget.getType() : "";
            String plat = pushBean.getPlat();
            int state = pushBean.getState();
            GalaxyEventReporter.reportPushArrive(helpId, help, plat, state);
            Logger.info("PushManager", "galaxyArrive;id:" + helpId + ";type:" + help + ";plat:" + plat + ";state:" + state + ";msgId:" + pushBean.getMsgId());
        }
    }

    /**
     * 启动galaxy并延时上报
     *
     * @return 是否已启动
     */
    private static boolean startGalaxyWithDelay() {
        boolean eventStarted = false;
        if (GalaxyUtils.isEnabled() && BaseApplication.getInstance() != null) {
            GalaxyUtils.getInstance().setTag(BaseApplication.getInstance().getString(R.string.galaxy_push_tag));
            // 延时1到30s再上报
            int initDelayTime = (new Random().nextInt(30) + 1) * 1000;
            GalaxyUtils.startWithDelay(initDelayTime);
            eventStarted = true;
            Logger.info("PushManager", "galaxyStart with delay time: " + initDelayTime + "ms");
        }
        return eventStarted;
    }

    private static void endGalaxy(boolean eventStarted) {
        // Ends the session only when startGalaxyWithDelay started one for this batch.
        if (eventStarted) {
            GalaxyUtils.end();
            Logger.info("PushManager", "galaxyEnd");
        }
    }

    /**
     * 用户是否MIUI Push通道 兼容三方来源情况
     */
    public static boolean isMiuiPush() {
        // 判断用户系统选择通道是否是Xiaomi
        boolean isSystemPush = MiPushClient.shouldUseMIUIPush(BaseApplication.getInstance());
        // Because of the channel fallback, a build from the "Xiaomi" channel counts as MIUI even
        // when MiPushClient says otherwise. That makes isPushAllowed also check the settings
        // switch and makes isPushRegistered look at the MiPushClient reg id.
        if(!isSystemPush){
            // 如果以上判断为非Xiaomi，但用户渠道属于Xiaomi，也认为是Xiaomi通道
            isSystemPush = "Xiaomi".equalsIgnoreCase(AppInfoUtils.getChannel());
        }
        return isSystemPush;

    }

    /**
     * 三方合作生成相关的意图方法
     */
    public static Intent buildApiPushIntent(PushBean pushBean) {
        // Priority order: if the package is installed and the scheme resolves, the scheme intent
        // is used; if the package is installed otherwise, its launch intent is used; if neither
        // applies, webUrl opens in a browser; otherwise the result is null. Either packageName or
        // webUrl is needed, so a bean with only schemeUrl gets null here.
        Intent intent = null;
        if (null != pushBean) {
            String packageName = pushBean.getPackageName();
            String schemeUrl = pushBean.getSchemeUrl();
            String webUrl = pushBean.getWebUrl();
            if(TextUtils.isEmpty(packageName) && TextUtils.isEmpty(webUrl)){
                Logger.info("PushManager", "api push 包名或webUrl为空，返回");
            }else{
                if (!TextUtils.isEmpty(packageName) && SystemUtils.isPackageInstalled(packageName)) {
                    Logger.info("PushManager", "api push 包名不为空并且已安装");
                    if(!TextUtils.isEmpty(schemeUrl)){
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                        if (!SystemUtils.isIntentResolvable(intent)) {
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher entry, and the webUrl fallback below then takes over.
                            intent = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                            Logger.info("PushManager", "api push 协议不支持，转三方应用主页");
                        }
                    }else {
                        intent = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                        Logger.info("PushManager", "api push 协议空，转三方应用主页");
                    }
                }
                // This also covers a package that is set but not installed, as long as webUrl is
                // present.
                if (intent == null && !TextUtils.isEmpty(webUrl)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    Logger.info("PushManager", "api push 打开系统浏览器跳 web");
                }
                if (null != intent) {
                    // The intent is started from the application context in clickPushToDest, and
                    // Android requires NEW_TASK when starting an activity from outside an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
        return intent;
    }

    /**
     * 处理小米直接推送的统一Push消息
     */
    public static void dealXiaomiPushMsg(String msg) {
        // Acts only when exactly one bean is parsed, which is the most the "xiaomi" plat can give.
        // It navigates straight away, with no switch check and no dedup.
        if (!TextUtils.isEmpty(msg)) {
            List<PushBean> pushBeans = parsePushMsgs(msg, "xiaomi");
            if (null != pushBeans && pushBeans.size() == 1) {
                PushBean pushBean = pushBeans.get(0);
                clickPushToDest(pushBean);
            }
        }
    }

    /**
     * 小米通知栏消息到达：记录该Push并上报到达
     */
    public static void onNotificationArrived(String msg) {
        // Only records and reports the arrival; nothing is shown here. The result of insertIfNew
        // is ignored, so an arrival that repeats is reported again.
        if (!TextUtils.isEmpty(msg)) {
            List<PushBean> pushBeans = parsePushMsgs(msg, "xiaomi");
            for (PushBean pushBean : pushBeans) {
                PushBeanDao.insertIfNew(pushBean);
                reportGalaxyArrive(pushBean);
            }
        }
    }

    /**
     * <p/>
     * 个推、小米、网易（Notification）的点击操作通过此处实现
     *
     * @see #dispatchGTTemplateActivity(PushBean)
     */
    private static void clickPushToDest(PushBean pushBean) {
        if (null != pushBean) {
            Logger.info("PushManager", "clickPushToDest;plat:" + pushBean.getPlat() + ";msgId:" + pushBean.getMsgId());
            // The background state is read before startActivity brings the app forward, so the
            // extra holds 1 if the app was in the background when the push was clicked and 0
            // otherwise.
            boolean back = SystemUtils.isAppInBackground();

            // 构造push意图
            Intent targetIntent = buildTargetIntent(pushBean);
            // The bean is marked handled only when an intent exists and startActivity returns
            // normally; if startActivity throws, the exception reaches the caller before the mark.
            if(null != targetIntent){
                targetIntent.putExtra("param_push_clk_status", back ? 1 : 0);

                Logger.info("PushManager", "targetIntent : " + targetIntent.toString());

                // 启动页面
                BaseApplication.getInstance().startActivity(targetIntent);

                // 记录该Push已被点击
                PushBeanDao.markAsHandled(pushBean);
            }
        }
    }

    /**
     * 根据push类型构造跳转意图
     */
    @Nullable
    private static Intent buildTargetIntent(PushBean pushBean) {
        // pushType "1" has an empty block without break, so it falls through to "6", and both use
        // the view/comment mapping. "9" returns early, skipping the fallback, extras and
        // prepareIntent, and can return null. Every other type, including unknown ones, gets the
        // MainActivity intent when no target is built.
        Intent intent = null;
        if (null != pushBean) {
            String pushType = pushBean.getPushType();
            BaseApplication context = BaseApplication.getInstance();
            switch (pushType) {
                case "0":
                case "10000":
                case "2":
                case "4":
                case "7":
                case "8": {
                    intent = getNewsIntentBySkipType(pushBean);
                    break;
                }
                case "1": {
                    // 跟贴回复通知
                }
                case "6": {
                    intent = getViewIntentBySkipType(pushBean);
                    break;
                }
                case "5": {
                    // 固定页面
                    intent = getViewIntentBySkipType(pushBean);
                    break;
                }
                case "9": {
                    // API 透传 分package，deep link，web url
                    intent = buildApiPushIntent(pushBean);
                    if(null != intent){
                        // An open is counted only when an API intent was actually built.
                        statisticApiPush(pushBean);
                    }
                    return intent;
                }
            }

            // 以默认首页为跳转 作为默认跳转首页
            if (null == intent) {
                intent = MainActivity.createIntent(context);
            }

            // 将栏目写入意图
            String column = pushBean.getColumn();
            if (!TextUtils.isEmpty(column)) {
                intent.putExtra("columnD", column);
            }

            // setFlags replaces any flags already set by SchemeUtils or NewsRouter with NEW_TASK
            // alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_push", true);
            intent.putExtra("from_real_push", true);
            // The destination receives the same id/type pair used for the arrival report, so the
            // open can be matched to the arrival.
            SkipTarget skipTarget = buildSkipTarget(pushBean);
            if(null != skipTarget){
                intent.putExtra("param_push_id", skipTarget.getId());
                intent.putExtra("param_push_type", skipTarget.getType());
            }
            FragmentIntentFactory.prepareIntent(intent);
        }
        return intent;
    }

    private static void statisticApiPush(PushBean pushBean) {
        // Reports only when the skip target has a non-empty id, passing the current background
        // state and the target type.
        SkipTarget skipTarget = buildSkipTarget(pushBean);
        String id = null == skipTarget ? "" : skipTarget.getId();
        if (!TextUtils.isEmpty(id)) {
            GalaxyEventReporter.reportPushOpen(id, SystemUtils.isAppInBackground() ? 1 : 0, skipTarget.getType());
            Logger.info("PushManager", "statisticApiPush galaxyId:" + id);
        }
    }

    private static Intent getNewsIntentBySkipType(PushBean pushBean) {
        Intent targetIntent = null;
        if (null != pushBean) {
            String skipType = pushBean.getSkipType();
            String skipId = pushBean.getSkipId();
            if (TextUtils.isEmpty(skipType) || TextUtils.isEmpty(skipId)) {
                Logger.error("PushManager", "PUSH跳转 skipType or skipId为空");
            } else {
                Logger.info("PushManager", "getNewsIntentBySkipType skipType=" + skipType + " skipId=" + skipId);

                Uri schemeUri = null;
                String linkType = skipType;
                BaseApplication context = BaseApplication.getInstance();

                switch (skipType) {
                    case "docid":
                        linkType = "doc";
                        break;
                    case "sid":
                        linkType = "topic";
                        break;
                    case "luoboid":
                        linkType = "luobo";
                        break;
                    case "url":
                        linkType = "web";
                        break;
                    case "pid":
                        linkType = "photo";
                        skipId = skipId.replace('_', '/');
                        break;
                    case "vid":
                        linkType = "video";
                        break;
                    case "expertid":
                        linkType = "expert";
                        break;
                    case "vsid":
                        linkType = "vtopic";
                        break;
                    case "liveRoomid":
                        linkType = "live";
                        break;
                    case "channel":
                        break;
                    case "addcolumn":
                        break;
                    case "reader":
                        break;
                    case "comment":
                        break;
                    case "tie":
                        break;
                    case "expertReply":
                        break;
                    case "subject":
                        break;
                    case "profile":
                        break;
                    case "startup":
                        break;
                    case "none":
                    default:
                        linkType = "";
                        skipId = "";
                        // linkType is cleared, so the URI block below is skipped and this
                        // MainActivity intent is returned as is.
                        targetIntent = MainActivity.createIntent(context);
                        break;

                }
                if (!TextUtils.isEmpty(linkType)) {
                    if ("startup".equals(linkType)) {
                        schemeUri = Uri.parse("push://" + linkType);
                    } else if (!TextUtils.isEmpty(skipId)) {
                        schemeUri = Uri.parse("push://" + linkType + "/" + skipId);
                    }

                    if (null != schemeUri) {
                        // targetIntent is still null whenever this block runs, because only the
                        // default branch sets it, and that branch clears linkType. If handleUri
                        // returns false, the intent is replaced with the MainActivity intent.
                        if (null == targetIntent)
                            targetIntent = SchemeUtils.createIntentForUri(context, schemeUri);
                        if (!SchemeUtils.handleUri(context, targetIntent, schemeUri))
                            targetIntent = MainActivity.createIntent(context);
                    }
                }
            }
        }
        return targetIntent;
    }

    /**
     * 根据 skipType 和 skipId 获取跳转的 Intent，适用于view和comment
     */
    private static Intent getViewIntentBySkipType(PushBean pushBean) {
        // Used for pushType "1", "5" and "6". view/message opens the message list, view/feedback
        // opens feedback replies, and comment splits skipId into doc and comment ids through
        // CommentUtils. Any other combination returns null, and buildTargetIntent then uses
        // MainActivity.
        Intent targetIntent = null;
        if (null != pushBean) {
            String skipType = pushBean.getSkipType();
            String skipId = pushBean.getSkipId();

            if (TextUtils.isEmpty(skipType) || TextUtils.isEmpty(skipId)) {
                Logger.error("PushManager", "固定页面PUSH跳转 skipType or skipId为空");
            } else {
                Logger.info("PushManager", "getViewIntentBySkipType skipType=" + skipType + " skipId=" + skipId);

                BaseApplication context = BaseApplication.getInstance();
                switch (skipType) {
                    case "view":
                        switch (skipId) {
                            case "message":
                                // 消息列表
                                targetIntent = NewsRouter.createMyMessageIntent(context);
                                Logger.info("PushManager", "getViewIntentBySkipType VIEW -> MESSAGE");
                                break;
                            case "feedback":
                                // 反馈回复
                                targetIntent = NewsRouter.createFeedBackIntent(context);
                                Logger.info("PushManager", "getViewIntentBySkipType VIEW -> FEEDBACK");
                                break;
                        }
                        break;
                    case "comment":
                        String docId = CommentUtils.getDocIdPart(skipId);
                        String commentId = CommentUtils.getCommentIdPart(skipId);
                        String boardId = pushBean.getBoardId();
                        Logger.info("PushManager", "getCommentIntentBySkipType COMMENT docId=" + docId + " commentId=" + commentId + " boardId=" + boardId);
                        // Without a doc id no comment intent is built, and the caller falls back
                        // to MainActivity.
                        if (!TextUtils.isEmpty(docId)) {
                            // 跟贴 回复通知
                            targetIntent = NewsRouter.createCommentIntent(context, boardId, docId, commentId, null, null, null);
                            Logger.info("PushManager", "getCommentIntentBySkipType COMMENT");
                        }
                        break;
                }
            }
        }
        return targetIntent;
    }

    /**
     * 上报设备信息
     */
    public static void sendDevicesInfo() {
        // Queues a device-info request through VolleyManager with a PassThroughParser; the
        // response is not checked here. Exceptions while building or queueing the request are
        // logged and not rethrown.
        Logger.info("PushManager", "sendDevicesInfo");
        BaseApplication context = BaseApplication.getInstance();
        try {
            ApiRequest request = new ApiRequest(RequestFactory2.createDeviceInfoRequest(context), new PassThroughParser());
            VolleyManager.addRequest(request);
        } catch (Exception e) {
            Logger.info("PushManager", "sendDevicesInfo exeception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static boolean isPushRegistered(Context context) {
        // On the MIUI channel, registered means MiPushClient holds a non-empty reg id; on other
        // channels it means the named push service class appears among running services.
        if (isMiuiPush()) {
            return !TextUtils.isEmpty(MiPushClient.getRegId(context));
        } else {
            return isServiceRunning("com.netease.pushservice.core.PushServiceNews_V1");
        }
    }

    /**
     * 判断服务是否开启
     */
    private static boolean isServiceRunning(String serviceName) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(serviceName)) {
            return isRunning;
        }

        String className = null;
        ActivityManager am = (ActivityManager) BaseApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return; a null or empty
        // list means not running.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.isEmpty()) {
            return isRunning;
        }
        for (ActivityManager.RunningServiceInfo info : serviceList) {

            if (info != null && info.service != null)
                className = info.service.getClassName();
            else
                className = null;

            // Class names must match exactly; the loop stops at the first match.
            if (!TextUtils.isEmpty(className) && serviceName.equals(className)) {
                isRunning = true;
                break;
            }

        }

        return isRunning;
    }

    private static SkipTarget buildSkipTarget(PushBean pushBean) {
        // The id is set to skipId before the switch, so branches that do not change it keep the
        // raw skipId. "url" stores UrlUtils.formatUrl(skipId) instead. An empty or unknown
        // skipType gives type "other" and id "none". The result is null only for a null bean.
        SkipTarget galaxyTarget = null;
        if (null != pushBean) {
            String skipType = pushBean.getSkipType();
            String skipId = pushBean.getSkipId();
            galaxyTarget = new SkipTarget();
            galaxyTarget.setId(skipId);
            switch (skipType) {
                case "docid": {
                    galaxyTarget.setType("article");
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "sid": {
                    galaxyTarget.setType("special");
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "luoboid":
                    galaxyTarget.setType("luobo");
                    galaxyTarget.setId(skipId);
                    break;
                case "url": {
                    galaxyTarget.setType("url");
                    galaxyTarget.setId(UrlUtils.formatUrl(skipId));
                    break;
                }
                case "pid": {
                    galaxyTarget.setType("photos");
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "vid": {
                    galaxyTarget.setType("video");
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "expertid": {
                    galaxyTarget.setType("wenba");
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "liveRoomid": {
                    galaxyTarget.setType("live");
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "comment": {
                    galaxyTarget.setType("tie");
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "channel":
                case "addcolumn":
                case "reader":
                case "tie":
                case "expertReply":
                case "subject":
                case "profile":
                case "startup": {
                    galaxyTarget.setType(skipType);
                    galaxyTarget.setId(skipId);
                    break;
                }
                case "view": {
                    // Only "message" and "feedback" set a type; any other view id leaves type null
                    // while id stays skipId, and that null type is then passed to the reporter and
                    // into the intent extras.
                    if ("message".equals(skipId)) {
                        // 消息列表
                        galaxyTarget.setType("tie_reply");
                        galaxyTarget.setId(skipId);
                    } else if ("feedback".equals(skipId)) {
                        // 反馈回复
                        galaxyTarget.setType("feed_reply");
                        galaxyTarget.setId(skipId);
                    }
                    break;
                }
                case "api": {
                    // API 透传 分package，deep link，web url
                    galaxyTarget.setType("api");
                    galaxyTarget.setId(skipId);
                    break;
                }
                default: {
                    galaxyTarget.setType("other");
                    galaxyTarget.setId("none");
                    break;
                }
            }
        }
        return galaxyTarget;
    }

    public void dispatchGTTemplateData(String msg) {
        // Parses msg as a single getui object and navigates to the first bean's target without
        // showing a notification or reporting an arrival.
        if (!TextUtils.isEmpty(msg)) {
            Logger.info("PushManager", "dispatchGTTemplateActivity;data:" + msg);
            List<PushBean> pushBeans = parsePushMsgs(msg, "getui");
            if(null != pushBeans && !pushBeans.isEmpty()){
                dispatchGTTemplateActivity(pushBeans.get(0));
            }
        }
    }

    /**
     * 接收来自个推的透传消息执行跳转
     *
     * @see #clickPushToDest(PushBean)
     * @see #buildTargetIntent(PushBean)
     */
    public void dispatchGTTemplateActivity(PushBean pushBean) {
        // Exceptions from building or starting the target are logged and swallowed, so a bad push
        // does not reach the caller. dealPushMsg also reaches this method for getui beans whose
        // skip is "activity".
        if (null != pushBean) {
            Logger.info("PushManager", "dispatchGTTemplateActivity;beanPush:" + pushBean.toString());
            try {
                // Push 跳转处理
                clickPushToDest(pushBean);
            } catch (Exception e) {
                Logger.info("PushManager", e.toString());
            }
        }
    }

    /**
     * Only the static reference is cleared. started, stored settings and anyone still holding the
     * old object are unaffected.
     */
    public void clearInstance() {
        Logger.info("PushManager", "remove");
        instance = null;
    }

    /**
     * Handles broadcasts whose action is "com.nt.topline.push.receiver" and that carry a PushBean
     * parcel under "bean_push". A missing bean is ignored by clickPushToDest, and any exception
     * from navigation is logged.
     */
    public static class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(null != intent){
                String action = intent.getAction();
                if(!TextUtils.isEmpty(action) && "com.nt.topline.push.receiver".equals(action)){
                    PushBean pushBean = intent.getParcelableExtra("bean_push");
                    try {
                        PushManager.clickPushToDest(pushBean);
                    } catch (Exception e) {
                        Logger.info("PushManager", e.toString());
                    }
                }
            }
        }
    }

    /**
     * A plain id/type pair built by buildSkipTarget; both fields stay null until set, and the
     * "view" branch can leave type null.
     */
    private static class SkipTarget {

        private String type;

        private String id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
