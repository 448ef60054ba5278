/*
 * Network request whose body parser takes the value under a caller-chosen key from a JSON object
 * and deserializes it as a list of NewsItemBean. After a successful parse the raw body also goes
 * to an optional ResultCallback on the main thread. cancel clears that callback, so a post still
 * pending finds it null and does nothing.
 */
package com.netease.nr.biz.subscribe.source.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.request.BaseNetRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimilarSubsRequest extends BaseNetRequest {

    public SimilarSubsRequest(String url, String jsonKey, BaseRequest.Transformer<List<NewsItemBean>> transformer, ResultCallback callback) {
        super(url);
        setTransformer(transformer);
        this.jsonKey = jsonKey;
        this.callback = callback;
    }
    private String jsonKey;
    private ResultCallback callback;
    @Override
    protected Object parseBody(String body) {
        return parseList(body);
    }

    protected List<NewsItemBean> parseList(String json) {
        List<NewsItemBean> items = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString returns the value as text, so a nested JSON array comes back as JSON text
            // for JsonUtils to parse. A missing key or malformed body throws JSONException, which
            // skips the callback and returns null.
            String abstractListString = jsonObject.getString(jsonKey);

            items = JsonUtils.fromJson(abstractListString, new TypeToken<List<NewsItemBean>>() {
            });

            // The callback is posted to the main looper and receives the whole body, not just the
            // list under jsonKey.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(json);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void cancel() {
        super.cancel();
        callback = null;
    }

    /**
     * Receives the unparsed response body on the main thread.
     */
    public interface ResultCallback {
        void onResult(String json);
    }
}
