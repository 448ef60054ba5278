/*
 * Fetches the video home list over the network at HIGH priority and hands the parsed list to the
 * supplied transformer. The body's array under a fixed key becomes a list; if the first element
 * has hasHead equal to 1, it is parsed as a NewsItemBean head item and all the others as
 * BeanVideo. For example, five elements with a head give one NewsItemBean followed by four
 * BeanVideo. A missing key, malformed JSON or a non-integer hasHead raises JSONException, and the
 * result is null.
 */
package com.netease.newsreader.newarch.news.list.video;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.db.tableManager.BeanVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:视频首页数据请求
 */

public class VideoListRequest extends BaseNetRequest {

    public VideoListRequest(String url, BaseRequest.Transformer<List<IListBean>> transformer) {
        super(url);
        setTransformer(transformer);
    }

    protected List<IListBean> parseVideos(String body) {
        List list = null;
        try {
            JSONArray jsonArray = new JSONObject(body).getJSONArray("视频");
            boolean hasHead = false;
            //有头条也是放到列表里的
            if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).has("hasHead")) {
                // Only the value 1 counts: with any other value, element 0 is parsed as an
                // ordinary video.
                if (jsonArray.getJSONObject(0).getInt("hasHead") == 1) {
                    list = new ArrayList<>();
                    NewsItemBean head = com.netease.newsreader.framework.util.JsonUtils.fromJson(jsonArray.get(0).toString(), NewsItemBean.class);
                    list.add(head);
                    hasHead = true;
                }
            }
            if (hasHead == false) {
                list = new ArrayList<>();
            }
            // Starting at 1 skips the element already added as the head, so it is not parsed a
            // second time as a video.
            for (int i = hasHead ? 1 : 0; i < jsonArray.length(); i++) {
                BeanVideo item = com.netease.newsreader.framework.util.JsonUtils.fromJson(jsonArray.get(i).toString(), BeanVideo.class);
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    protected Object parseBody(String response) {
        return parseVideos(response);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }
}
