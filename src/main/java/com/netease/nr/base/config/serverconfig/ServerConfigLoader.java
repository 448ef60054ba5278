/*
 * Fetches the server configuration over the network, turns it into ServerConfigData, stores it and
 * lets registered handlers react to it. load builds a request whose parser does all the work on
 * the response text. The parser reads the "features" string, deserialises it, runs
 * ConfigItemHandler on it and hands it to ServerConfigCache.setConfigData. It then runs each
 * handler class named in handlerClassNames, in list order. The listener only reports the outcome
 * to the caller's ConfigCallback, and the request is queued on Volley, so results arrive
 * asynchronously.
 */
package com.netease.nr.base.config.serverconfig;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.config.serverconfig.handler.AdFontConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.CollectCardConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.ConfigItemHandler;
import com.netease.nr.base.config.serverconfig.handler.DefaultFontConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.DocTemplateConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.FloatAdConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.PopupConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.PromoConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.ServerConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.StartPageConfigHandler;
import com.netease.nr.base.config.serverconfig.handler.TemplateConfigHandler;
import com.netease.nr.base.request.RequestFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigLoader {

    /**
     * Holds fully qualified handler names, filled once by the static block. load creates a fresh
     * instance of each class by reflection on every response, so each one needs a public
     * no-argument constructor and must be a ServerConfigHandler.
     */
    private static List<String> handlerClassNames = new ArrayList<>();

    /**
     * success is true with the parsed config on a successful response, or false with null when the
     * request fails.
     */
    public interface ConfigCallback<T> {
        void onResult(boolean success, T t);
    }

    static {
        handlerClassNames.add(PopupConfigHandler.class.getName());
        handlerClassNames.add(CollectCardConfigHandler.class.getName());
        handlerClassNames.add(AdFontConfigHandler.class.getName());
        handlerClassNames.add(TemplateConfigHandler.class.getName());
        handlerClassNames.add(PromoConfigHandler.class.getName());
        handlerClassNames.add(StartPageConfigHandler.class.getName());
        handlerClassNames.add(DefaultFontConfigHandler.class.getName());
        handlerClassNames.add(DocTemplateConfigHandler.class.getName());
        handlerClassNames.add(FloatAdConfigHandler.class.getName());
    }

    public static void load(final ConfigCallback<ServerConfigData> callback) {
        CommonRequest<ServerConfigData> request = new CommonRequest<ServerConfigData>(RequestFactory.createServerConfigRequest(),
                new ResponseParser<ServerConfigData>() {
                    @Override
                    public ServerConfigData parse(String jsonString) {
                        String featureJsonString = null;
                        try {
                            // optString yields "" when "features" is absent, and a body that isn't
                            // JSON throws, which leaves featureJsonString null. In either case
                            // configData below becomes null, and nothing is stored or handled.
                            featureJsonString = new JSONObject(jsonString).optString("features");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ServerConfigData configData = TextUtils.isEmpty(featureJsonString) ? null : JsonUtils.fromJson(featureJsonString, ServerConfigData.class);
                        if (configData != null) {
                            ConfigItemHandler configItemHandler = new ConfigItemHandler();
                            // A failing ConfigItemHandler is only printed; the config is still
                            // stored and passed to the handlers.
                            try {
                                configItemHandler.apply(configData);
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                        }
                        if (configData != null) {
                            // Stored before the handlers run, so the cache already holds the new
                            // config while they execute. setConfigData returns this same object
                            // because it is non-null.
                            configData = ServerConfigCache.getInstance().setConfigData(configData);

                            // Each handler runs inside its own try, so one that fails to load,
                            // construct or apply is skipped and the rest still run in static-block
                            // order.
                            for (int i = 0, size = handlerClassNames.size(); i < size; i++) {
                                try {
                                    Class<?> clazz = Class.forName(handlerClassNames.get(i));
                                    if (clazz != null) {
                                        ServerConfigHandler configHandler = (ServerConfigHandler) clazz.getConstructor().newInstance();
                                        configHandler.apply(configData);
                                    }
                                } catch (Exception ignore) {
                                    ignore.printStackTrace();
                                }
                            }
                        }
                        return configData;
                    }
                }
        );
        request.setResponseListener(new ResponseListener<ServerConfigData>() {
            @Override
            public void onSuccess(int reqType, ServerConfigData configData) {
                callback.onResult(true, configData);
            }

            @Override
            public void onError(int reqType, VolleyError volleyError) {
                // Failure carries no data, and nothing here touches the cached config.
                callback.onResult(false, null);
            }
        });
        // Returns at once; the callback fires when the request completes.
        VolleyManager.enqueue(request);
    }
}
