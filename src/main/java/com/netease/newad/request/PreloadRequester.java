/*
 * Fetches preload media lists with a GET to the endpoint from ConfigUtil.getUrl(11), using the
 * caller's parameter map and type 4, and decodes the reply into a PreloadResponse. parseResponse
 * reads the whole stream and then fills the images and videos lists from the matching JSON arrays,
 * wrapping each element in an AdField. Codes are -2 for a failed read, 3 for an empty body with
 * status 200, 1 for any parsed reply, and -3 for any decode or parse failure.
 */
package com.netease.newad.request;

import com.netease.newad.comm.net.NetRequest;
import com.netease.newad.model.AdField;
import com.netease.newad.response.PreloadResponse;
import com.netease.newad.response.Response2;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.ConfigUtil;
import com.netease.newad.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadRequester extends AdRequest {

    /**
     * The map is handed to setParams. The type 4 set here matches the type that PreloadResponse
     * reports.
     */
    public PreloadRequester(Map<String, String> params) {
        setParams(params);
        useGet = true;
        baseUrl = ConfigUtil.getUrl(11);
        type = 4;
    }

    @Override
    public NetRequest toNetRequest() {
        return super.toNetRequest();
    }

    @Override
    Response2 parseResponse(InputStream in) {
        Response2 response = new PreloadResponse();
        String jsonStr = "";
        ByteArrayOutputStream bot = new ByteArrayOutputStream();
        int temp;
        try {
            while ((temp = in.read()) != -1) {
                bot.write(temp);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A failed read is reported as -2, and the early return discards the partial data.
            response.resultCode = -2;
            response.setError(e1);
            return response;
        }
        try {
            byte[] bytes = bot.toByteArray();
            jsonStr = new String(bytes, "UTF-8");
            AdLogger.logInfo("预加载数据请求成功");
            // As with ad replies, an empty body with a non-200 status fails in the JSONObject
            // constructor and ends as -3.
            if (StringUtil.isEmpty(jsonStr) && httpResponse.statusCode == 200) {
                // 无预加载数据
                response.resultCode = 3;
            } else {
                // A parsed reply is a success (1), whether or not it holds either list.
                JSONObject obj = new JSONObject(jsonStr);
                JSONArray arr = obj.optJSONArray("images");
                List<AdField> list;
                // A missing key leaves that list null in the response, while [] sets an empty
                // list, so a caller can tell the two apart.
                if (arr != null) {
                    list = new ArrayList<AdField>();
                    for (int i = 0; i < arr.length(); i++) {
                        // getJSONObject throws if an element is not an object, which ends the
                        // parse with -3. If that happens in videos, the images list has already
                        // been set on the response.
                        list.add(new AdField(arr.getJSONObject(i)));
                    }
                    AdLogger.logInfo("PreloadRequester", "preload images.size() = " + list.size());
                    ((PreloadResponse) response).setImages(list);
                } else {
                    AdLogger.logInfo("PreloadRequester", "preload images is null");
                }
                // The local variable is reused, but a new list is created before the videos are
                // filled, so the images list stays unchanged.
                arr = obj.optJSONArray("videos");
                if (arr != null) {
                    list = new ArrayList<AdField>();
                    for (int i = 0; i < arr.length(); i++) {
                        list.add(new AdField(arr.getJSONObject(i)));
                    }
                    AdLogger.logInfo("PreloadRequester", "preload videos.size() = " + list.size());
                    ((PreloadResponse) response).setVideos(list);
                } else {
                    AdLogger.logInfo("PreloadRequester", "preload videos is null");
                }
                response.resultCode = 1;
            }
        } catch (JSONException e) {
            AdLogger.logError("Json parse JSONException!");
            // Unlike the other handlers, this one does not include the raw text in its log.
            AdLogger.logError("JSONException ", e);
            response.resultCode = -3;
            response.setError(e);
        } catch (UnsupportedEncodingException e) {
            AdLogger.logError("Json parse UnsupportedEncodingException!");
            AdLogger.logError("UnsupportedEncodingException  jsonStr=" + jsonStr, e);
            response.resultCode = -3;
            response.setError(e);
        } catch (Exception e) {
            AdLogger.logError("Json parse Exception!");
            AdLogger.logError("Exception  jsonStr=" + jsonStr, e);
            response.resultCode = -3;
            response.setError(e);
        }
        return response;
    }
}
