/*
 * Turns app actions into analytics reports through static calls that keep no state between them.
 * Each call either builds a fresh typed event and calls send() or sendDurationEvent() on it, or,
 * in the legacy section, passes a fixed tag and the caller's sourcelink to GalaxyUtils.sendTag.
 * Some methods check their inputs with TextUtils.isEmpty or a null timer and send nothing when a
 * check fails. Duration reports hand a DurationTimer, and sometimes a coefficient, to the event;
 * the video report hands over a measured play time instead. Column reporting sends COLUMNX and
 * then a COLUMND value when one is available.
 */
package com.netease.newsreader.newarch.galaxy;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.galaxy.bean.AskDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.BubbleActionEvent;
import com.netease.newsreader.newarch.galaxy.bean.BuyDiamondEvent;
import com.netease.newsreader.newarch.galaxy.bean.EntranceEvent;
import com.netease.newsreader.newarch.galaxy.bean.MyMessageActionEvent;
import com.netease.newsreader.newarch.galaxy.bean.NewsPageDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.PhoneLoginClickEvent;
import com.netease.newsreader.newarch.galaxy.bean.PicDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.SchemeOpenEvent;
import com.netease.newsreader.newarch.galaxy.bean.ShareEvent;
import com.netease.newsreader.newarch.galaxy.bean.SpecialNewsDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.SubjectDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.UnlikePopupClickEvent;
import com.netease.newsreader.newarch.galaxy.bean.base.AppPauseEvent;
import com.netease.newsreader.newarch.galaxy.bean.base.AppResumeEvent;
import com.netease.newsreader.newarch.galaxy.bean.comment.CommentDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.comment.CommentInArticleExposeEvent;
import com.netease.newsreader.newarch.galaxy.bean.comment.CommentPostEvent;
import com.netease.newsreader.newarch.galaxy.bean.comment.CommentSupportEvent;
import com.netease.newsreader.newarch.galaxy.bean.list.NewsListItemClickEvent;
import com.netease.newsreader.newarch.galaxy.bean.list.NewsListItemShowEvent;
import com.netease.newsreader.newarch.galaxy.bean.list.NewsListRefreshEvent;
import com.netease.newsreader.newarch.galaxy.bean.live.LiveDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.push.PushArriveEvent;
import com.netease.newsreader.newarch.galaxy.bean.push.PushOpenEvent;
import com.netease.newsreader.newarch.galaxy.bean.reward.MainPersonBannerClick;
import com.netease.newsreader.newarch.galaxy.bean.reward.MainPersonBannerShow;
import com.netease.newsreader.newarch.galaxy.bean.reward.MainPersonTaskClick;
import com.netease.newsreader.newarch.galaxy.bean.subscribe.SubscribeDetailTabEvent;
import com.netease.newsreader.newarch.galaxy.bean.subscribe.SubscribeEvent;
import com.netease.newsreader.newarch.galaxy.bean.user.LoginSourceEvent;
import com.netease.newsreader.newarch.galaxy.bean.user.ShareBoxEvent;
import com.netease.newsreader.newarch.galaxy.bean.user.ThirdLoginEvent;
import com.netease.newsreader.newarch.galaxy.bean.user.UserEvent;
import com.netease.newsreader.newarch.galaxy.bean.video.RelativeVideoClickEvent;
import com.netease.newsreader.newarch.galaxy.bean.video.RelativeVideoShowEvent;
import com.netease.newsreader.newarch.galaxy.bean.video.VideoBannerEntranceEvent;
import com.netease.newsreader.newarch.galaxy.bean.video.VideoDetailDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.video.VideoDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.video.VideoSpecialNewsDurationEvent;
import com.netease.newsreader.newarch.galaxy.bean.video.VideoStateChangeEvent;
import com.netease.newsreader.newarch.galaxy.user.LoginEvent;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;

import java.util.List;
import java.util.Map;

/**
 * Galaxy埋点事件上报
 */

public class GalaxyEventReporter {

    /**
     * The constructor takes subscribed first and then entrance, subject, id and extra, so it does
     * not follow this method's parameter order; keep that in mind when adding arguments.
     */
    public static void reportSubscribe(String entrance, String subject, boolean subscribed, String id, String extra) {
        new SubscribeEvent(subscribed, entrance, subject, id, extra).send();
    }

    //分享
    public static void reportShare(String sourcelink, String tag, String city) {
        new ShareEvent(sourcelink, tag, city).send();
    }

    public static void reportCommentPost(String entrance, String docid, String logicType) {
        new CommentPostEvent(entrance, docid, logicType).send();
    }

    public static void reportSchemeOpen(String action, String tag, Uri uri) {
        new SchemeOpenEvent(action, tag, uri).send();
    }

    public static void reportNewsListRefresh(String column) {
        new NewsListRefreshEvent(column).send();
    }

    public static void reportNewsListItemClick(ExposureRecord record, String column) {
        new NewsListItemClickEvent(record, column).send();
    }

    public static void reportCommentSupport() {
        new CommentSupportEvent().send();
    }

    public static void reportPushOpen(String id,
                                int tabIndex,
                                String action) {
        // A null or empty id sends nothing. tabIndex and action are not checked, so an empty
        // action is still sent once the id is present.
        if (!TextUtils.isEmpty(id)) {
            new PushOpenEvent(id, tabIndex, action).send();
        }
    }

    public static void reportThirdLogin(String entrance,
                                  String uid) {
        new ThirdLoginEvent(entrance, uid).send();
    }

    public static void reportLoginSource(String loginSource) {
        new LoginSourceEvent(loginSource).send();
    }

    public static void reportBubbleAction(String entrance, String tag, String type) {
        new BubbleActionEvent(entrance, tag, type).send();
    }

    public static void reportBubbleActionNoExtra(String entrance, String tag) {
        // Passes an empty string as the type, not null, so the event always receives a non-null
        // type.
        reportBubbleAction(entrance, tag, "");
    }

    public static void myMessageAction(String entrance) {
        new MyMessageActionEvent(entrance).send();
    }

    //------------------------------------     旧的埋点，静态请求参数     ---------------------------------//
    public static void reportProg(String sourcelink) {
        // From here on, each legacy report fixes one tag name and forwards sourcelink unchanged.
        // Changing a tag string changes which legacy counter the value lands in.
        GalaxyUtils.sendTag("PROG", sourcelink);
    }

    public static void reportRegister(String sourcelink) {
        GalaxyUtils.sendTag("REG", sourcelink);
    }

    public static void reportLv(String sourcelink) {
        GalaxyUtils.sendTag("LV", sourcelink);
    }

    public static void reportCollectCard(String sourcelink) {
        GalaxyUtils.sendTag("collectcard", sourcelink);
    }

    /**
     * Same as reportEntranceWithCity with no city, so the event carries a null city.
     */
    public static void reportEntrance(String entrance) {
        reportEntranceWithCity(entrance, null);
    }

    public static void reportEntranceWithCity(String entrance, String city) {
        // Only entrance is checked; city is attached through the chained setCity even when it is
        // null or empty.
        if (!TextUtils.isEmpty(entrance)) {
            new EntranceEvent(entrance).setCity(city).send();
        }
    }

    public static void reportStartPage(String sourcelink) {
        GalaxyUtils.sendTag("STARTPAGE", sourcelink);
    }

    public static void reportPopup(String sourcelink) {
        GalaxyUtils.sendTag("POPUP", sourcelink);
    }

    public static void reportFloatEvent(String sourcelink) {
        GalaxyUtils.sendTag("FLOAT_EV", sourcelink);
    }

    public static void reportFloatClk(String sourcelink) {
        GalaxyUtils.sendTag("FLOAT_CLK", sourcelink);
    }

    public static void reportFloatShow(String sourcelink) {
        GalaxyUtils.sendTag("Float_show", sourcelink);
    }

    public static void reportFloatClick(String sourcelink) {
        GalaxyUtils.sendTag("Float_click", sourcelink);
    }

    public static void reportFloatClose(String sourcelink) {
        GalaxyUtils.sendTag("Float_close", sourcelink);
    }

    public static void reportFloatButtonShow(String sourcelink) {
        GalaxyUtils.sendTag("Float_button_show", sourcelink);
    }

    public static void reportFloatButtonClick(String sourcelink) {
        GalaxyUtils.sendTag("Float_button_click", sourcelink);
    }

    public static void reportFloatButtonClose(String sourcelink) {
        GalaxyUtils.sendTag("Float_button_close", sourcelink);
    }

    public static void reportPageRelateClick(String sourcelink) {
        GalaxyUtils.sendTag("PAGE_RELATE_CLK", sourcelink);
    }

    public static void reportTel(String sourcelink) {
        GalaxyUtils.sendTag("TEL", sourcelink);
    }

    public static void reportUcx(String sourcelink) {
        GalaxyUtils.sendTag("UCX", sourcelink);
    }

    public static void reportDu(String sourcelink) {
        // This is the one legacy tag in the class that goes through sendDurationTag rather than
        // sendTag.
        GalaxyUtils.sendDurationTag("DU", sourcelink);
    }

    public static void reportRvX(String sourcelink) {
        GalaxyUtils.sendTag("_rvX", sourcelink);
    }

    public static void reportListY(String sourcelink) {
        GalaxyUtils.sendTag("LISTY", sourcelink);
    }

    public static void reportListR(String sourcelink) {
        GalaxyUtils.sendTag("LISTR", sourcelink);
    }

    public static void reportListRu(String sourcelink) {
        GalaxyUtils.sendTag("LISTRU", sourcelink);
    }

    public static void reportListE(String sourcelink) {
        GalaxyUtils.sendTag("LISTE", sourcelink);
    }

    public static void reportHouseY(String sourcelink) {
        GalaxyUtils.sendTag("HOUSEY", sourcelink);
    }

    public static void reportLocalY(String sourcelink) {
        GalaxyUtils.sendTag("LOCALY", sourcelink);
    }

    public static void reportCc(String sourcelink) {
        GalaxyUtils.sendTag("CC", sourcelink);
    }

    public static void reportTabX(String sourcelink) {
        GalaxyUtils.sendTag("TABX", sourcelink);
    }

    public static void reportCoopX(String sourcelink) {
        GalaxyUtils.sendTag("COOPX", sourcelink);
    }

    public static void reportQv(String sourcelink) {
        GalaxyUtils.sendTag("_qv", sourcelink);
    }

    public static void reportRelateSetX(String sourcelink) {
        GalaxyUtils.sendTag("RELATESETX", sourcelink);
    }

    public static void reportRelateSetY(String sourcelink) {
        GalaxyUtils.sendTag("RELATESETY", sourcelink);
    }

    public static void reportEvNp(String sourcelink) {
        GalaxyUtils.sendTag("EV_nP", sourcelink);
    }

    public static void reportEvP(String sourcelink) {
        GalaxyUtils.sendTag("EV_P", sourcelink);
    }

    public static void reportAutoY(String sourcelink) {
        GalaxyUtils.sendTag("AUTOY", sourcelink);
    }

    public static void trackWalletEntryClick(String sourcelink) {
        GalaxyUtils.sendTag("wallet", sourcelink);
    }

    /**
     * 不喜欢
     */
    public static void reportUnlikePopupClick(String sourcelink) {
        // Unlike the nearby legacy tags, this sends a typed event, and it sends nothing when
        // sourcelink is null or empty.
        if (!TextUtils.isEmpty(sourcelink)) {
            new UnlikePopupClickEvent(sourcelink).send();
        }
    }

    public static void reportClientPush(String sourcelink) {
        GalaxyUtils.sendTag("CLIENTPUSH", sourcelink);
    }

    public static void reportClientPushA(String sourcelink) {
        GalaxyUtils.sendTag("CLIENTPUSH_A", sourcelink);
    }

    public static void reportDv(String sourcelink) {
        GalaxyUtils.sendTag("_dv", sourcelink);
    }

    public static void reportEntranceTitle(String sourcelink) {
        GalaxyUtils.sendTag("LOCAL_ENTRY", sourcelink);
    }

    public static void trackPushSwitch(String sourcelink) {
        GalaxyUtils.sendTag("PUSH_SWITCH", sourcelink);
    }

    public static void reportVideoStateChange(String type,
                                        String entrance,
                                        long enterLength,
                                        long closeLength) {
        // All three conditions must hold: non-empty type, non-empty entrance and a non-negative
        // enterLength. An enterLength of 0 is sent, while -1 drops the event. closeLength is not
        // checked and is passed as given.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(entrance) && enterLength >= 0) {
            new VideoStateChangeEvent(type, entrance, enterLength, closeLength).send();
        }
    }

    public static void reportNewsListItemShow(String type,
                                    String entrance,
                                    String tag,
                                    List<ExposureRecord> list) {
        // The constructor takes tag first, then type, entrance and the exposure list, which is a
        // different order from this method's parameters.
        new NewsListItemShowEvent(tag, type, entrance, list).send();
    }

    public static void reportDiamondBuy(String entrance, String docid, String params) {
        new BuyDiamondEvent(entrance, docid, params).send();
    }

    public static void reportRelativeVideoShow(String entrance,
                                         int params,
                                         String logic) {
        if (!TextUtils.isEmpty(entrance)) {
            // logic goes first into the constructor and the int params goes last; only entrance is
            // checked.
            new RelativeVideoShowEvent(logic, entrance, params).send();
        }
    }

    public static void subscribeDetailTab(String entrance, String tag, Map<String, Integer> map) {
        // Both entrance and tag must be non-empty; the count map is passed through without a
        // check.
        if (!TextUtils.isEmpty(entrance) && !TextUtils.isEmpty(tag)) {
            new SubscribeDetailTabEvent(entrance, tag, map).send();
        }
    }

    public static void pause() {
        // Pairs with resume(); each call sends one app pause event and keeps no local record of
        // state.
        new AppPauseEvent().send();
    }

    public static void resume() {
        new AppResumeEvent().send();
    }

    public static void reportRelativeVideoPlay(String entrance, String tag, int position) {
        if (!TextUtils.isEmpty(entrance) && !TextUtils.isEmpty(tag)) {
            // position is forwarded unchecked once entrance and tag pass the emptiness check.
            new RelativeVideoClickEvent(entrance, tag, position).send();
        }
    }

    public static void user(String qtype, String url, String qtypeTag) {
        // The constructor takes url, qtypeTag and qtype, the reverse of how qtype and url arrive
        // here.
        new UserEvent(url, qtypeTag, qtype).send();
    }

    public static void reportLiveDuration(String entrance, DurationTimer timer, Map<String, Integer> map) {
        // A null timer or an empty entrance skips the report; the map is not checked.
        if (!TextUtils.isEmpty(entrance) && timer != null) {
            new LiveDurationEvent(entrance, map).sendDurationEvent(timer);
        }
    }

    public static void reportAskDuration(String entrance, DurationTimer timer) {
        // Same guard as reportLiveDuration: both entrance and timer are required.
        if (!TextUtils.isEmpty(entrance) && timer != null) {
            new AskDurationEvent(entrance).sendDurationEvent(timer);
        }
    }

    public static void newsPageDuration(String refer,
                                        DurationTimer timer,
                                        float coefficient,
                                        boolean hasRelatedRead,
                                        NewsPageBean bean,
                                        String entrance,
                                        String tag,
                                        long requestCode) {
        // Neither refer nor timer is checked here; the timer and the coefficient both go to
        // sendDurationEvent, while requestCode is a long in this report.
        new NewsPageDurationEvent(refer, hasRelatedRead, bean, entrance, tag, requestCode).sendDurationEvent(timer, coefficient);
    }

    public static void reportPicDuration(String entrance, String key, int requestCode, DurationTimer timer, float coefficient) {
        // No guard: a null timer or entrance reaches the event as is. requestCode is an int here,
        // unlike the long in newsPageDuration.
        new PicDurationEvent(entrance, key, requestCode).sendDurationEvent(timer, coefficient);
    }

    public static void specialNewsDuration(String entrance,
                                           int requestCode,
                                           DurationTimer timer,
                                           float coefficient) {
        // Only entrance is checked; the timer and the coefficient go straight to the event.
        if (!TextUtils.isEmpty(entrance)) {
            new SpecialNewsDurationEvent(entrance, requestCode).sendDurationEvent(timer, coefficient);
        }
    }

    public static void videoSpecialNewsDuration(String entrance,
                                                int requestCode,
                                                DurationTimer timer,
                                                float coefficient) {
        // Same guard as specialNewsDuration, only for the video special-topic event.
        if (!TextUtils.isEmpty(entrance)) {
            new VideoSpecialNewsDurationEvent(entrance, requestCode).sendDurationEvent(timer, coefficient);
        }
    }

    public static void reportSubjectDuration(String entrance, DurationTimer timer) {
        // No input checks; this duration uses the timer overload without a coefficient.
        new SubjectDurationEvent(entrance).sendDurationEvent(timer);
    }

    public static void videoDetailDuration(String entrance, DurationTimer timer, float coefficient) {
        // No input checks; the coefficient goes with the timer to sendDurationEvent.
        new VideoDetailDurationEvent(entrance).sendDurationEvent(timer, coefficient);
    }

    public static void reportVideoDuration(String refer,
                                     long duration,
                                     String channel,
                                     long playTime,
                                     float percent,
                                     String extra,
                                     String column) {
        // Reports the play time the caller measured rather than reading a timer. percent is used
        // twice: once in the constructor and once with playTime in sendDurationEvent.
        new VideoDurationEvent(refer, duration, channel, extra, percent, column).sendDurationEvent(playTime, percent);
    }

    public static void reportVideoDurationTracked(String refer,
                                                    long duration,
                                                    String channel,
                                                    long playTime,
                                                    float percent,
                                                    String extra) {
        // The column is read from GalaxyUtils.getCurrentColumn() at the moment of the call, so it
        // reflects whatever column is current then.
        reportVideoDuration(refer, duration, channel, playTime, percent, extra, GalaxyUtils.getCurrentColumn());
    }

    public static void reportVideoDurationDefault(String refer,
                                            long duration,
                                            String channel,
                                            DurationTimer timer,
                                            float percent,
                                            String extra) {
        // A timer-based variant of reportVideoDuration that always uses the current column.
        new VideoDurationEvent(refer, duration, channel, extra, percent, GalaxyUtils.getCurrentColumn()).sendDurationEvent(timer, percent);
    }

    public static void reportCommentDuration(String entrance, int[] ids, DurationTimer timer, String tag, String type) {
        // The ids array is handed to the event as is, and the duration comes from the timer
        // overload without a coefficient.
        new CommentDurationEvent(entrance, ids, tag, type).sendDurationEvent(timer);
    }

    public static void reportColumnCurrent() {
        // Reads the current column when called and reports it through the same path as an explicit
        // column.
        reportColumn(GalaxyUtils.getCurrentColumn());
    }

    public static void reportColumn(String column) {
        // COLUMNX for the new column is sent first, then any pending column duration, so the two
        // tags always go out in that order.
        reportColumnX(column);
        reportColumnDuration();
    }

    // 仅在有值时上报COLUMND
    private static void reportColumnDuration() {
        // The duration string comes from GalaxyUtils; when it is null or empty, no COLUMND tag is
        // sent.
        String columnDuration = GalaxyUtils.getColumnDuration();
        if (!TextUtils.isEmpty(columnDuration)) {
            GalaxyUtils.sendTag("COLUMND", columnDuration);
        }
    }

    private static void reportColumnX(String column) {
        // The column value is sent as the COLUMNX sourcelink without any check.
        GalaxyUtils.sendTag("COLUMNX", column);
    }

    /**
     * Push arrival is sent without an id check, unlike reportPushOpen.
     */
    public static void reportPushArrive(String id, String type, String action, int position) {
        new PushArriveEvent(id, type, action, position).send();
    }

    public static void reportVideoBannerEntrance(String entrance) {
        // Sends the banner entrance with no emptiness check.
        new VideoBannerEntranceEvent(entrance).send();
    }

    public static void commentInArticleExpose(String entrance, String type, int requestCode) {
        // requestCode is passed along with the entrance and the exposure type, and none of them is
        // checked.
        new CommentInArticleExposeEvent(entrance, type, requestCode).send();
    }

    public static void reportMainPersonBannerShow(String entrance,
                                            String type) {
        // Show and click for the same banner use separate event classes with the same entrance and
        // type fields.
        new MainPersonBannerShow(entrance, type).send();
    }

    public static void reportMainPersonBannerClick(String entrance,
                                             String type) {
        new MainPersonBannerClick(entrance, type).send();
    }

    public static void reportMainPersonTaskClick(String entrance,
                                           String type,
                                           String city) {
        // The task click also carries a city, which the banner events do not.
        new MainPersonTaskClick(entrance, type, city).send();
    }

    public static void reportBarClick(String sourcelink) {
        // A legacy tag placed among the typed events; it behaves like the other sendTag wrappers.
        GalaxyUtils.sendTag("Bar_click", sourcelink);
    }

    public static void reportPhoneLoginClick(String entrance, String type) {
        new PhoneLoginClickEvent(entrance, type).send();
    }

    public static void reportWechatBox(String entrance) {
        // Despite the method name, this builds a ShareBoxEvent from the user event package with
        // only the entrance.
        new ShareBoxEvent(entrance).send();
    }

    public static void reportLoginClick(String from, String action) {
        // Uses LoginEvent from the galaxy.user package rather than the bean packages the other
        // events come from.
        new LoginEvent(from, action).send();
    }
}
