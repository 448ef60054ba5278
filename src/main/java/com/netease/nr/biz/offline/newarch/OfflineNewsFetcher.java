/*
 * Fetches one page of a channel's offline news list with a blocking request, which is why the
 * method is marked WorkerThread: executeSync waits for the response. The URL template is filled
 * with the channel id, offset and limit. The response is a JSON object whose member named by the
 * channel id holds the list.
 */
package com.netease.nr.biz.offline.newarch;

import com.netease.newsreader.newarch.api.ApiUrls;

import android.support.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取离线新闻列表
 */

public class OfflineNewsFetcher {
    @WorkerThread
    public List<OfflineNewsBean> requestNews(final String channelId, int offset, int limit) {

        // The format arguments must follow the placeholders in offlineListUrl, in this order:
        // channel id, offset, limit.
        ApiRequest<List<OfflineNewsBean>> request = new ApiRequest<>(RequestFactory.get(String.format(ApiUrls.offlineListUrl, channelId, offset, limit), null),
                new ResponseParser() {
                    @Override
                    public Object parse(String text) {
                        return parseNews(text);
                    }

                    public List<OfflineNewsBean> parseNews(String text) {
                        List<OfflineNewsBean> result = null;
                        try {
                            JSONObject json = new JSONObject(text);
                            // getString turns an array value into its JSON text, which is then
                            // parsed as the list. A missing key throws JSONException.
                            text = json.getString(channelId);
                            result = JsonUtils.fromJson(text, new TypeToken<List<OfflineNewsBean>>() {
                            });
                        } catch (JSONException e) {
                            // On a JSON error the parser returns null, which downloadChannels
                            // treats as an empty channel.
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
        return VolleyManager.executeSync(request);
    }
}
