/*
 * Toggles the subscription to the column named by the URI's tid and ename: a subscribed column is
 * unsubscribed and an unsubscribed one is subscribed. The outcome goes back to the caller as a
 * JSON object with a boolean success field.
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

public class AddOrRemoveSubsSchema implements SdkEventSchema {
    @Override
    public void handle(final Context context, Uri uri, final INRCallback callback) {
        if (!URIUtil.verifyNewsUri(uri)) {
            Logger.info("SDKEventSchema", "uri is illegal ----> uri = " + uri);
            return;
        }

        // Rechecks the action even though the handler chose this class by it, so a direct call
        // with another action is rejected.
        if (!URIUtil.verifyAction("addOrRemoveSubs", uri)) {
            Logger.info("SDKEventSchema", "uri is illegal ----> uri = " + uri);
            return;
        }
        String tid = URIUtil.getQueryParams(uri, "tid");
        String ename = URIUtil.getQueryParams(uri, "ename");
        // Both values are required; without them no request is sent and the callback is never
        // answered.
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(ename)) {
            Logger.warn("SDKEventSchema", "tid and ename are needed");
            return;
        }
        boolean isSub = SubscribeColumnModel.isSubscribed(tid);
        // The request direction is the inverse of the state read just before, e.g. isSubscribed
        // false sends true to subscribe.
        SubscribeColumnModel.sendSubscribeRequest(tid, ename, !isSub, new SubscribeColumnModel.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                NRDataSet dataSet = NRDataSetPool.getInstance().obtain();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success", success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataSet.putJsonResult(jsonObject.toString());

                // Posts the result under the addOrRemoveSubs action through the thread poster
                // instead of invoking the callback directly.
                ThreadPosterManager.getInstance().dispatchNRCallback(context, callback, "addOrRemoveSubs", dataSet);
            }
        });
    }
}
