/*
 * Requests the special list and parses it from one field of the response JSON. The body is read as
 * a JSON object, the value under jsonKey is taken as text and deserialized into SpecialListBean
 * with Gson, and the transformer given at construction is registered on the base request.
 */
package com.netease.newsreader.newarch.news.special;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest.Transformer;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.news.special.bean.SpecialListBean;
import com.netease.newsreader.newarch.request.BaseNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialListRequest extends BaseNetRequest {

    /**
     * Name of the top-level field that holds the special-list JSON.
     */
    private String jsonKey;

    public SpecialListRequest(String url, String jsonKey, Transformer<SpecialListBean> transformer) {
        super(url);
        setTransformer(transformer);
        this.jsonKey = jsonKey;
    }

    @Override
    protected Object parseBody(String json) {
        return parseSpecialList(json);
    }

    /**
     * A missing key or malformed body raises JSONException, which is logged and yields null;
     * Android's getString also returns a nested object as its JSON text.
     */
    protected SpecialListBean parseSpecialList(String json) {
        SpecialListBean bean = null;
        try {
            JSONObject object = new JSONObject(json);
            String specialJson = object.getString(jsonKey);
            bean = JsonUtils.fromJson(specialJson, new TypeToken<SpecialListBean>() {
            });
        } catch (JSONException e) {
            Logger.error(logTag, e);
        }
        return bean;
    }
}
