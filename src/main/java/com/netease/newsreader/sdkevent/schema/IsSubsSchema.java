/*
 * Answers synchronously whether the column identified by the URI's tid is subscribed, returning a
 * JSON object with a boolean isSub field through the callback.
 */
package com.netease.newsreader.sdkevent.schema;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.NRDataSetPool;
import com.netease.newsreader.framework.event.poster.ThreadPosterManager;
import com.netease.newsreader.framework.event.route.URIUtil;
import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSubsSchema implements SdkEventSchema {
    @Override
    public void handle(Context context, Uri uri, INRCallback callback) {
        if (!URIUtil.verifyNewsUri(uri)) {
            Logger.info("SDKEventSchema", " uri is illegal --- > uri = " + uri);
            return;
        }

        if (!URIUtil.verifyAction("isSubs", uri)) {
            Logger.info("SDKEventSchema", " uri is illegal --- > uri = " + uri);
            return;
        }

        String tid = URIUtil.getQueryParams(uri, "tid");
        // An empty tid returns without answering the callback.
        if (TextUtils.isEmpty(tid)) {
            Logger.warn("SDKEventSchema", "tid is empty");
            return;
        }
        NRDataSet dataSet = NRDataSetPool.getInstance().obtain();

        JSONObject jsonObject = new JSONObject();
        try {
            // Read from SubscribeColumnModel at call time, with no request sent from here.
            jsonObject.put("isSub", SubscribeColumnModel.isSubscribed(tid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataSet.putJsonResult(jsonObject.toString());

        // Dispatched under the isSubs action; if the put failed, the object stays empty and the
        // result is the empty JSON object.
        ThreadPosterManager.getInstance().dispatchNRCallback(context, callback, "isSubs", dataSet);
    }
}
