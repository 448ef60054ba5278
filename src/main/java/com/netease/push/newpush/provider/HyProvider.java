/*
 * Sets up the ServiceManager push channel from the constructor. registerDevice reads a host from
 * manifest meta-data, initializes the singleton ServiceManager against it, takes domain and
 * product key from the manager and the version from PushConfig, registers with the caller's device
 * id, attaches connect and disconnect log handlers, and then starts the service. An empty host or
 * an empty device id stops this with an error log and no registration, and an exception from
 * registerDevice is caught and printed in init.
 */
package com.netease.push.newpush.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.PushConfig;
import com.netease.push.newpush.PushConfigBuilder;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;

import java.util.HashMap;
import java.util.Map;

public class HyProvider implements PushProvider
{

    private Context       context;

    private ServiceManager serviceManager;
    
    /**
     * These three are filled only when the host is non-empty and are passed unchanged to register.
     */
    private String domain;
    
    private String productKey;
    
    private String appVersion;

    public HyProvider(Context context, final PushConfigBuilder config)
    {
        this.context = context;
        init(config);
    }

    public void init(PushConfigBuilder pushBuilder)
    {
        try
        {
            registerDevice(pushBuilder);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while serviceManager is null; any exception is printed, not thrown.
     */
    public void startPush()
    {
        try
        {
            ServiceManager.setDebugModel(false);
            if(serviceManager != null)
            {
                serviceManager.startService(context);
                Log.i("PushHYController", "startPush");
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    private void registerDevice(PushConfigBuilder config)
    {
        // Assigned before the host check, so serviceManager is non-null even when setup stops on
        // an empty host.
        serviceManager = ServiceManager.getInstance();
        String host = PushConfig.getMetaDataString(context, "NETEASE_HOST");
        if(TextUtils.isEmpty(host))
        {
            Log.e("PushHYController","host is empty , can not init");
        } else
        {
            // The port is fixed at 6002; only the host comes from meta-data.
            serviceManager.init(host, 6002, context);
            domain = serviceManager.getProperty("NETEASE_DOMAIN");
            productKey = serviceManager.getProperty("NETEASE_PRODUCT_KEY");
            appVersion = PushConfig.getAppVersion(context);
            Map<String, String> map = new HashMap<>();
            // getDeviceId is called twice, once in the check and once for the value, so a source
            // must return the same non-empty id both times.
            if(config != null && config.deviceIdSource != null && !TextUtils.isEmpty(config.deviceIdSource.getDeviceId()))
            {
                map.put("oldDeviceId", config.deviceIdSource.getDeviceId());
                // The register callback logs only on success; other events pass through with no
                // action.
                serviceManager.register(context, domain, productKey, appVersion, map, new EventHandler()
                {

                    @Override
                    public void processEvent(Event event)
                    {
                        if(event.isSuccess())
                        {
                            Log.i("PushHYController", "register successfully");
                        }
                    }
                });
                // The connect handler logs the same text as a successful registration, so the log
                // alone does not tell the two apart.
                serviceManager.addEventHandler(context, EventType.SERVICE_CONNECT, new EventHandler()
                {

                    @Override
                    public void processEvent(Event event)
                    {
                        Log.i("PushHYController", "register successfully");
                    }
                });
                serviceManager.addEventHandler(context, EventType.SERVICE_DISCONNECT, new EventHandler()
                {

                    @Override
                    public void processEvent(Event event)
                    {
                        Log.i("PushHYController", "disconnect from server!!!");

                    }
                });
                Log.i("PushHYController", "ServiceManager init");
                // Starts the service only after registration and both event handlers are in place.
                startPush();
            } else
            {
                Log.e("PushHYController", "deviceId isEmpty, HYPushService init Failed");
            }
        }
    }
}
