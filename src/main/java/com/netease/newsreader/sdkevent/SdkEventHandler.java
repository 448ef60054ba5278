/*
 * Singleton receiver that takes sdk_route_event events carrying a Uri, checks the URI and its
 * action path, and hands it to the schema class registered for that action. registerToNR must run
 * before any event can arrive. Each event gets a new schema instance, so schemas keep no state
 * between calls.
 */
package com.netease.newsreader.sdkevent;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NR;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.receiver.NRReceiverFun;
import com.netease.newsreader.framework.event.route.URIUtil;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.sdkevent.schema.SdkEventSchema;

public class SdkEventHandler {

    private static SdkEventHandler instance;

    private SdkEventHandler() {

    }

    /**
     * Lazily creates the single instance under a class lock, checking again inside the lock so two
     * racing threads do not both create one.
     */
    public static SdkEventHandler getInstance(){
        if (instance == null) {
            synchronized (SdkEventHandler.class) {
                if (instance == null) {
                    instance = new SdkEventHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Pulls the Uri out of the data set and routes it; the callback is passed through unchanged so
     * the chosen schema can answer the caller.
     */
    @NRReceiverFun(type = "sdk_route_event", threadMode = 2, aborted = true)
    public void onReceiveRouteEvent(Context context, final NRDataSet dataSet, final INRCallback callback){
        Uri uri = dataSet.getObj(Uri.class);
        Logger.info("SDKEventHandler", "receive uri = " + uri);
        handleUri(context, uri, callback);
    }

    private void handleUri(Context context, Uri uri, INRCallback callback){
        if (!URIUtil.verifyNewsUri(uri)) {
            Logger.info("SDKEventHandler", "uri is illegal ---> receiver uri = " + uri);
            return;
        }
        Logger.info("SDKEventHandler", "receiver uri = " + uri);

        String path = URIUtil.getUriAction(uri);

        if (TextUtils.isEmpty(path)) {
            Logger.info("SDKEventHandler", "uri is illegal, path is empty---> receiver uri = " + uri);
            return;
        }

        // the action path selects the schema class, which is instantiated per event
        Class<? extends SdkEventSchema> clazz = SchemaRegistry.schemaClasses.get(path);
        if (clazz != null) {
            // Any failure in construction or in the schema's own handle call is caught and
            // printed, and in that case the callback is not answered from here.
            try {
                SdkEventSchema schemaHandler = clazz.getConstructor().newInstance();
                schemaHandler.handle(context, uri, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.info("SDKEventHandler", "is support uri ---> uri = " + uri);
        }
    }

    public void registerToNR(){
        Logger.info("SDKEventHandler", "registerToNR");
        NR.getInstance().register(getInstance());
    }

}
