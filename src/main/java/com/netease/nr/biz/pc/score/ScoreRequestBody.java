/*
 * Builds the JSON body for an add-score request. It holds the passport, the task id as "id", a
 * fixed count of -1, the current time in milliseconds as a string and deviceType 1. A "udid" from
 * SystemUtils.getGalaxyId() is added only after setWithUdid(true).
 */
package com.netease.nr.biz.pc.score;

import android.content.Context;

import com.netease.util.system.SystemUtils;

import org.json.JSONObject;

/**
 * 增加积分请求body
 */
public class ScoreRequestBody {

    private final String taskId;

    private boolean withUdid;

    public ScoreRequestBody(String taskId) {
        this.taskId = taskId;
    }

    public void setWithUdid(boolean withUdid) {
        this.withUdid = withUdid;
    }

    /**
     * Returns null instead of throwing when building the object fails, so callers must treat null
     * as "no body"; the context argument is not read here.
     */
    public String buildRequestJson(Context context, String passport) {
        String json;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("passport", passport);
            jsonObject.put("id", taskId);
            jsonObject.put("count", -1);
            jsonObject.put("time", String.valueOf(System.currentTimeMillis()));
            if (withUdid) {
                jsonObject.put("udid", SystemUtils.getGalaxyId());
            }
            jsonObject.put("deviceType", 1);
            json = jsonObject.toString();
        } catch (Exception e) {
            json = null;
            e.printStackTrace();
        }
        return json;
    }
}
