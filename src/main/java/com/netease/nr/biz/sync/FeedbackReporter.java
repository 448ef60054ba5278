/*
 * Builds feedback, location and event reports and queues each one as a network request. Every
 * public method ends in sendRequest, either directly or through sendSimpleRequest, passing a fixed
 * integer request type plus some mix of a doc id, a '#'-joined argument string, two action fields
 * and a user id. RequestFactory2 turns these values into a RequestInfo, which is added to Volley
 * with a PassThroughParser. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.netease.nr.biz.sync;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;

import java.util.List;

public class FeedbackReporter {
    /**
     * 反馈不喜欢的原因
     */
    public static void reportReasons(List<String> reasons, String docid, boolean unLike) {
        // joinReasons returns null for a null or empty list, so no request is sent in that case.
        String args = joinReasons(reasons, unLike);
        if (!TextUtils.isEmpty(args)) {
            sendRequest(1, docid, args, null, null, GalaxyUtils.getGalaxyId());
        }
    }

    @Nullable
    private static String joinReasons(List<String> reasons, boolean unLike) {
        if (CollectionUtils.isEmpty(reasons)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < reasons.size(); i++) {
            // The '#' goes only between items, so ["a","b"] becomes "a#b".
            if (i != reasons.size() - 1) {
                sb.append(reasons.get(i)).append("#");
            } else {
                sb.append(reasons.get(i));
            }
        }
        // With unLike false a trailing "#0" is added, e.g. ["a","b"] gives "a#b#0"; with unLike
        // true the string stays "a#b".
        if (!unLike) {
            sb.append("#0");
        }
        return sb.toString();
    }


    /**
     * 反馈不喜欢的文章或者专题
     */
    public static void reportDocument(String type, String booketId) {
        // The doc id slot is filled only when type is "doc"; for every type, type and booketId
        // also go in the two action slots.
        sendRequest(2, ("doc".equals(type) ? booketId : null), null, type, booketId, null);
    }

    /**
     * 反馈信息源
     */
    public static void reportSource(String docId, String action, String extra) {
        sendRequest(3, docId, null, action, extra, null);
    }


    /**
     * Joins the values as geoid#action#latitude#longitude#simpleName and sends that string as the
     * post body.
     */
    private static void sendCoordinateStat(String simpleName, String geoid, String action, double latitude, double longitude, int requestType) {
        StringBuilder args = new StringBuilder();

        // An empty or null name becomes "", so the string ends in "#" instead of "null"; a null
        // geoid or action is still appended as "null".
        if (TextUtils.isEmpty(simpleName)) {
            simpleName = "";
        }
        args.append(geoid).append("#").append(action)
                .append("#").append(latitude).append("#").append(longitude)
                .append("#").append(simpleName);

        sendSimpleRequest(requestType, null, args.toString());
    }

    /**
     * 上报定位
     */
    public static void reportLocation(String simpleName, String geoid, String action, double latitude, double longitude) {
        // Same payload as reportLocationExtra; only the request type differs (13 here, 14 there).
        sendCoordinateStat(simpleName, geoid, action, latitude, longitude, 13);
    }

    /**
     * 上报定位
     */
    public static void reportLocationExtra(String simpleName, String geoid, String action, double latitude, double longitude) {
        sendCoordinateStat(simpleName, geoid, action, latitude, longitude, 14);
    }

    /**
     * 上报定位开始或结束
     */
    public static void reportToggle(boolean on) {
        // The flag chooses the request type: 9 when on, 10 when off.
        sendSimpleRequest(on ? 9 : 10, null, null);
    }

    /**
     * 上报定位结果
     */
    public static void reportAction() {
        sendSimpleRequest(11, null, null);
    }

    /**
     * 皮肤上报
     */
    public static void reportEvent(String args) {
        sendSimpleRequest(16, null, args);
    }

    /**
     * 自定义事件上报
     */
    public static void reportOtherEvent(String args) {
        sendSimpleRequest(17, null, args);
    }

    /**
     * The second and third parameters map straight onto sendRequest's args and postStr; act, act2
     * and uid are always null here.
     */
    private static void sendSimpleRequest(int requestType, String args, String postStr) {
        sendRequest(requestType, args, postStr, null, null, null);
    }

    private static void sendRequest(int requestType, String args, String postStr, String act, String act2, String uid) {
        // A type of -1 sends nothing.
        if (requestType == -1) {
            return;
        }
        // The factory takes postStr before args, which is the reverse of this method's parameter
        // order.
        RequestInfo rInfo = RequestFactory2.createSyncBeanRequest(requestType, postStr, args, act, act2, null, uid);
        // If the factory returns null, nothing is queued.
        if (rInfo != null) {
            VolleyManager.addRequest((Request) new ApiRequest(rInfo, new PassThroughParser()));
        }
    }
}
