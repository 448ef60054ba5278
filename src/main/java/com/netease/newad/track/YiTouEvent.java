/*
 * Posts a JSON event report for one ad action. sendEvent stores its arguments in instance fields,
 * sets useGet to false and starts the request, and the overridden buildBody serializes those
 * fields into the body. The body therefore depends on sendEvent having filled the fields on the
 * same instance first.
 */
package com.netease.newad.track;

import android.text.TextUtils;

import com.netease.newad.AdManager;
import com.netease.newad.em.MonitorAction;
import com.netease.newad.em.MonitorTracking;
import com.netease.newad.listener.ResponseListener;
import com.netease.newad.model.AdItem;
import com.netease.newad.model.AdMonitor;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.DeviceUtil;
import com.netease.newad.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiTouEvent extends TrackingTask {

    private MonitorAction eventAction = null;
    private AdItem adData = null;
    private AdMonitor.MonitorItem adCallback = null;
    private String tag = null;
    private long duration = 0;

    /**
     * Returns silently when the YITOU check on AdConfig.trackingFlags fails, or when the URL is
     * empty or the ad or monitor item is null. monitorItem is kept in adCallback, but buildBody
     * does not read it. Unlike TrackingTask.track, this sets useGet to false. Exceptions are
     * logged, not thrown.
     */
    public void sendEvent(String baseUrl, MonitorAction action, AdItem adData, AdMonitor.MonitorItem monitorItem, String tag, long duration) {
        try {
            if (!MonitorTracking.YITOU.checkTracking(AdConfig.trackingFlags)) {
                return;
            }
            AdLogger.logInfo("YiTouAdEvent 曝光");
            if (TextUtils.isEmpty(baseUrl) || adData == null || monitorItem == null) {
                return;
            }
            this.eventAction = action;
            this.adData = adData;
            this.adCallback = monitorItem;
            this.tag = tag;
            this.duration = duration;


            this.baseUrl = baseUrl;
            this.useGet = false;

            startRequest((ResponseListener) null);

        } catch (Exception e) {
            AdLogger.logError("YiTouAdEvent sendEvent:", e);
        }

    }

    @Override
    public byte[] buildBody() {
        JSONObject jObject = new JSONObject();
        JSONArray jArray = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            if (adData != null && adData.getExtraParams() != null) {
                data.put("refresh_time", adData.getExtraParams().get("refresh_time"));
                data.put("id", adData.getExtraParams().get("id"));
                data.put("req_id", adData.getExtraParams().get("req_id"));
                data.put("flight_id", adData.getExtraParams().get("flight_id"));
                data.put("ext_info", adData.getExtraParams().get("ext_info"));
            }
            if (!StringUtil.isEmpty(tag)) {
                data.put("tag", tag);
            }
            // At most one action key is added. Most actions add a flag of 1, but PLAY_PAUSE,
            // VIDEO_QUIT_INTERVAL and SKIP_INTERVAL carry the duration from sendEvent, e.g.
            // PLAY_PAUSE with 3500 gives "pause":3500. Actions not listed add nothing.
            switch (eventAction) {
                case SHOW:
                    data.put("show", 1);
                    break;
                case CLICK:
                    data.put("click", 1);
                    break;
                case PLAY_START:
                    data.put("startp", 1);
                    break;
                case PLAY_PAUSE:
                    data.put("pause", duration);
                    break;
                case PLAY_END:
                    data.put("endp", 1);
                    break;
                case DOWNLOAD:
                    data.put("download", 1);
                    break;
                case VIDEO_QUIT_INTERVAL:
                    data.put("video_quit_interval", duration);
                    break;
                case SKIP_INTERVAL:
                    data.put("skip_interval", duration);
                    break;
                case CLICK_DETAIL:
                    data.put("click_detail", 1);
                    break;
                case SEEN:
                    data.put("seen", 1);
                    break;
                case CONTINUE:
                    data.put("continuep", 1);
                    break;
                case CLICK_FORM:
                    data.put("click_form", 1);
                    break;
                case CLICK_CALL:
                    data.put("click_call", 1);
                    break;
                case DOWNLOAD_PAUSE:
                    data.put("download_pause", 1);
                    break;
                case DOWNLOAD_CONTINUE:
                    data.put("download_continue", 1);
                    break;
                case DOWNLOAD_SETUP:
                    data.put("download_setup", 1);
                    break;
                case DOWNLOAD_RESTART:
                    data.put("download_restart", 1);
                    break;
                case DOWNLOAD_OPEN:
                    data.put("download_open", 1);
                    break;
                case DOWNLOAD_FINISH:
                    data.put("download_finish", 1);
                    break;
                default:
                    break;
            }
            jArray.put(data);
            jObject.put("data", jArray);
            jObject.put("imei", DeviceUtil.getImei());
            jObject.put("device_id", AdConfig.getDeviceId());
            jObject.put("sdkVer", AdManager.getSdkVersion());
            jObject.put("appVer", AdManager.getChannel());

        } catch (JSONException e) {
            AdLogger.logError("AdRequestData toJson error");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jObject.toString().getBytes();
    }
}
