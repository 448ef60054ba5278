/*
 * Acts as the app-side proxy to a push message service: it starts or binds the service, holds its
 * IMessageService binder, and sends register, bind, cancel, send and report calls through it. init
 * must run first, because startService, getProperty and processHandler do nothing until a
 * ConfigManager exists. Each request gets a message id and its own broadcast receiver for the
 * reply. If the binder is not ready, the call is wrapped in a handler that runs once binding
 * succeeds or the service broadcasts that it has connected. Queued handlers live in per-Context
 * maps that the ServiceConnection callbacks flush, and removeEventHandler clears them.
 */
package com.netease.pushservice.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.receiver.SystemMessageReceiver;
import com.netease.pushservice.utils.ConfigManager;
import com.netease.pushservice.utils.FileUtil;
import com.netease.pushservice.utils.LogUtil;
import com.netease.pushservice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service Manager is responsible for providing external services. When the app
 * use the push message service, it will use ServiceManager as its proxy. <br>
 * 
 */

public class ServiceManager {
    private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

    /**
     * Handlers waiting for the next successful bind, keyed by Context; onServiceConnected fires
     * every one and then clears the map, so each runs at most once.
     */
    private Map<Context, List<EventHandler>> serviceBindMap;

    /**
     * Handlers waiting for a disconnect; like the bind map, they are fired and cleared by
     * onServiceDisconnected.
     */
    private Map<Context, List<EventHandler>> serviceUnBindMap;

    /**
     * Every receiver registered for a Context is kept here so removeEventHandler can unregister it
     * later.
     */
    private Map<Context, List<SystemMessageReceiver>> receiverMap;

    /**
     * Binder proxy to the service; null until the first connection and again after a disconnect.
     */
    private IMessageService service;

    /**
     * Set only by onServiceDisconnected; processHandler rebinds a null binder itself only when
     * this is true, and otherwise waits for a bind started elsewhere.
     */
    private boolean isServiceLost;

    /**
     * Suffix of the bind action; it starts at 1 and is replaced by the installed version found in
     * hasService or checkService.
     */
    private int serviceVersion = 1;

    /**
     * Static, so a level set before getInstance still applies; it is passed to the service as the
     * "logLevel" extra when startService launches it.
     */
    private static int logLevel;
    
    private ConfigManager config;
    
    /**
     * Guard flag set by either init overload.
     */
    private boolean isInited;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(LOGTAG, "onServiceConnected() --> Service is binded successfully.");
            ServiceManager.this.service = IMessageService.Stub.asInterface(service);
            isServiceLost = false;
            // The binder is assigned before the queued handlers run, so their rpcInvoke calls see
            // a non-null service.
            Utils.processEvent(serviceBindMap, EventType.SERVICE_BIND);
            serviceBindMap.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(LOGTAG, "onServiceDisconnected() --> Service is disconnect.");
            ServiceManager.this.service = null;
            isServiceLost = true;
            Utils.processEvent(serviceUnBindMap, EventType.SERVICE_UNBOUND);
            serviceUnBindMap.clear();
        }

    };

    private static ServiceManager serviceManager;

    private ServiceManager() {
        LogUtil.d(LOGTAG, "ServiceManager()...");
        serviceBindMap = new HashMap<Context, List<EventHandler>>();
        serviceUnBindMap = new HashMap<Context, List<EventHandler>>();
        receiverMap = new HashMap<Context, List<SystemMessageReceiver>>();
    }

    public static ServiceManager getInstance() {
        LogUtil.d(LOGTAG, "getInstance()...");
        if (serviceManager == null) {
            serviceManager = new ServiceManager();
        }
        return serviceManager;
    }
    
    /**
     * Builds the configuration from the Context alone; getDomain and the signature keys read from
     * it.
     */
    public void init(Context context){
        LogUtil.d(LOGTAG, "init()...");
        config = new ConfigManager(context);
        isInited = true;
    }
    
    /**
     * Same as the one-argument init, but the ConfigManager also gets an explicit domain and app
     * id.
     */
    public void init(String domain,int appId,Context context) {
        LogUtil.d(LOGTAG, "init()...");
        config = new ConfigManager(domain,appId,context);
        isInited = true;
    }

    /**
     * Reads the installed service version through hasService. When no usable version exists, it
     * registers a SERVICE_CONNECT handler that binds, then starts the service. Otherwise it binds
     * at once using the version hasService just stored.
     */
    public void startService(final Context context) {
        LogUtil.d(LOGTAG, "startService()...");
        if(!isInited){
            LogUtil.i(LOGTAG, "service manager is not inited.");
            return;
        }
        boolean hasService = hasService(context);
        // Example: getServiceVersion returns 0, so the service is started with the _V1 action; if
        // it returns 3, serviceVersion becomes 3 and bindService uses the _V3 action.
        if (!hasService) {// start service
            LogUtil.d(LOGTAG, "start service directly");
            addBindServiceListener(context);
            LogUtil.i(LOGTAG, "startService() --> Create a new service.");
            // The start runs on the shared executor, off the caller's thread; a failure is only
            // logged or ignored, and nothing retries.
            Utils.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(LOGTAG, "startService() --> Start a push message service.");
                    Intent intent = new Intent();
                    intent.setAction("netease.pomelo.push.dl.new.messageservice_V1");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("logLevel", logLevel);
                    try {
                        context.startService(intent);
                    } catch (SecurityException e) {
                        LogUtil.e(LOGTAG,
                                "start service error because of security Exception.");
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            LogUtil.d(LOGTAG, "bind service directly");
            bindService(context);
        }
    }

    /**
     * The handler goes through addEventHandler as a system broadcast receiver, so bindService runs
     * when the service's connect broadcast reaches this app.
     */
    private void addBindServiceListener(final Context context) {
        LogUtil.d(LOGTAG, "addBindServiceListener()...");
        addEventHandler(context, EventType.SERVICE_CONNECT, new EventHandler() {

            @Override
            public void processEvent(Event event) { // If service has started
                // successfully.
                LogUtil.i(LOGTAG, "processEvent() --> Bind a push message service.");
                bindService(context);
            }
        });
    }

    /**
     * The action is built from the current serviceVersion. The target package comes from
     * Utils.getPackageName when it is non-null, else this app's own package.
     */
    private void bindService(Context context) {
        LogUtil.d(LOGTAG, "bindService()...");
        String action = "netease.pomelo.push.dl.new.messageservice_V" + this.serviceVersion;
        Intent intent = new Intent();
        intent.setAction(action);

        if (Utils.getPackageName(context) != null) {
            intent.setPackage(Utils.getPackageName(context));
        } else {
            intent.setPackage(context.getPackageName());
        }
        LogUtil.d(LOGTAG, "bind service is : " + action);
        // The binding is made on the application Context, which is why unboundService also unbinds
        // through the application Context with the same connection object.
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public String getProperty(String key) {
        LogUtil.d(LOGTAG, "getProperty()...");
        if(!isInited){
            LogUtil.i(LOGTAG, "service manager is not inited.");
            return null;
        }
        return config.getProperty(key);
    }

    /**
     * Besides returning whether a version of 1 or higher exists, this stores that version in
     * serviceVersion as a side effect.
     */
    private boolean hasService(Context context) {
        LogUtil.d(LOGTAG, "hasService()...");
        boolean result = true;
        int version = Utils.getServiceVersion(context);
        if (version < 1) {
            LogUtil.d(LOGTAG, "try to start new service");
            result = false; // start service
        } else {
            LogUtil.d(LOGTAG, "no need to start new service");
            this.serviceVersion = version;
        }
        return result;
    }


    /**
     * Copies the current installed version into serviceVersion whatever its value, including
     * values below 1; processHandler calls it just before rebinding a lost service.
     */
    private void checkService(Context context) {
        LogUtil.d(LOGTAG, "checkService()...");
        int version = Utils.getServiceVersion(context);
        if (this.serviceVersion != version) {
            this.serviceVersion = version;
        }
    }

    public static void setLoggerLevel(int level) {
        LogUtil.setLevel(level);
        logLevel = level;
    }

    /**
     * Passing false changes nothing; only true lowers the level to DEBUG.
     */
    public static void setDebugModel(boolean isDebugModel) {
        if (isDebugModel == true) {
            LogUtil.setLevel(Log.DEBUG);
            logLevel = Log.DEBUG;
        }
    }

    /**
     * Only the binding is released; service and isServiceLost are not changed here.
     */
    public void unboundService(Context context) {
        LogUtil.d(LOGTAG, "unboundService()...");
        context.getApplicationContext().unbindService(connection);
    }

    /**
     * A system receiver listens on one fixed action; a per-request receiver listens on the
     * configured domain followed by "/sys_G7".
     */
    private void registerReceiver(Context context, SystemMessageReceiver receiver,
            boolean isSystem) {
        LogUtil.d(LOGTAG, "registerReceiver()...");
        IntentFilter filter = new IntentFilter();
        if (isSystem) {
            filter.addAction("com.netease.pushservice.core.NetEasePushMessageService_V_G7");
           
        } else {
            filter.addAction(getDomain() + "/sys_G7");
        }
        // With a null receiver the filter is built but nothing is registered.
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public String getDomain() {
        LogUtil.d(LOGTAG, "getDomain()...");
        return getProperty("NETEASE_DOMAIN");
    }

    /**
     * SERVICE_BIND and SERVICE_UNBOUND handlers are kept in memory and fired by the connection
     * callbacks. The five service-state types become broadcast receivers matched by the type's
     * name. Any exception is only logged, so the caller cannot tell that registration failed.
     */
    public void addEventHandler(Context context, EventType type, EventHandler handler) {
        LogUtil.d(LOGTAG, "addEventHandler()...");
        try {
            switch (type) {
            case SERVICE_BIND:
                Utils.addEvent(serviceBindMap, context, handler);
                break;
            case SERVICE_UNBOUND:
                Utils.addEvent(serviceUnBindMap, context, handler);
                break;
            case SERVICE_CONNECT:
            case SERVICE_DISCONNECT:
            case SERVICE_CONNECT_FAILED:
            case SERVICE_SEND_FAILED:
            case SERVICE_HEARTBEAT_FAILED:
                generateReceiver(context, handler, true, type.toString());
                break;
            default:
                LogUtil.d(LOGTAG, "there is no such event type.");
                break;
            }
        } catch (Exception e) {
            LogUtil.e(LOGTAG, "error occurs when addEventHandler...");
        }

    }

    /**
     * For system events the id is set as the receiver's type; for requests it is set as its id,
     * which is the message id. Each call adds a new receiver, so repeated calls build up receivers
     * for the same Context.
     */
    private void generateReceiver(Context context, EventHandler handler, boolean isSystem,
            String id) {
        LogUtil.d(LOGTAG, "generateReceiver()...");
        SystemMessageReceiver receiver = new SystemMessageReceiver();
        receiver.setHandler(handler);
        if (!isSystem) {
            receiver.setId(id);
        } else {
            receiver.setType(id);
        }
        registerReceiver(context, receiver, isSystem);
        List<SystemMessageReceiver> rl = null;
        if (!receiverMap.containsKey(context)) {
            rl = new ArrayList<SystemMessageReceiver>();
        } else {
            rl = receiverMap.get(context);
        }
        rl.add(receiver);
        receiverMap.put(context, rl);
        
    }

    /**
     * The maps are keyed by the Context object, so the caller must pass the same Context that was
     * used to add handlers, or nothing is removed.
     */
    public void removeEventHandler(Context context) {
        LogUtil.d(LOGTAG, "removeEventHandler()...");
        List<SystemMessageReceiver> rl = receiverMap.get(context);
        if (rl != null) {
            for (SystemMessageReceiver receiver : rl) {
                context.unregisterReceiver(receiver);
            }
            receiverMap.remove(context);
        }
        serviceBindMap.remove(context);
        serviceUnBindMap.remove(context);
    }

    /**
     * Saves the domain in "register_domain.dat" under this app's package name, then sends the
     * request. The generated id becomes params[0], so params are [id, domain, cid, secretKey], and
     * rpcInvoke maps them to service.register(id, domain, cid, secretKey, extras).
     */
    public void register(Context context, String domain, String cid, String secretKey,
            Map<String, String> extras, EventHandler handler) {
        LogUtil.d(LOGTAG, "register()...");
        FileUtil.writeProperty("register_domain.dat", getPackageName(context),
                domain);
        String id = Utils.generateMsgId(MessageType.register);
        try {
            processHandler(context, handler, EventType.REGISTER, extras, false, id, domain, cid,
                    secretKey);
        } catch (RemoteException e) {
            LogUtil.e(LOGTAG, "register failed --> remote exception");
        }
    }

    public void bindAccount(Context context, String userName, String domain, String cid,
            String secretKey, String signature, String timestamp, String appKey,
            boolean isReport, Map<String, String> extras, EventHandler handler) {
        LogUtil.d(LOGTAG, "bindAccount()...");
        // The signature is stored under the prefix plus "domain:userName"; the matching timestamp
        // is set to "0" when the config returns the "value not exist." marker.
        config.setProperty(
                "com.netase.pomelo.signature_G7" + domain + ":" + userName, signature);
        if (config.getProperty(
                "com.netase.pomelo.timestamp_G7" + domain + ":" + userName).equals(
                "value not exist.")) {
            config.setProperty("com.netase.pomelo.timestamp_G7" + domain + ":" + userName, "0");
        }
        FileUtil
                .writeProperty("register_domain.dat", getPackageName(context),
                        domain);

        // This id leads eight params: id, userName, domain, cid, secretKey, signature, timestamp,
        // appKey, which rpcInvoke reads as params[0] to params[7].
        String id = Utils.generateMsgId(MessageType.bind);
        try {
            processHandler(context, handler, EventType.BIND_ACCOUNT, extras, isReport, id,
                    userName, domain, cid, secretKey, signature, timestamp, appKey);
        } catch (RemoteException e) {
            LogUtil.e(LOGTAG, "bind failed --> remote exception");
        }

    }

    /**
     * Clears the stored signature under "targetId:domain". It notifies the service by a direct
     * intent first, then also sends the cancel through the normal request path.
     */
    public void cancelBind(Context context, String targetId, String domain, EventHandler handler) {
        LogUtil.d(LOGTAG, "cancelBind()...");
        config.setProperty("com.netase.pomelo.signature_G7" + targetId + ":" + domain, "");
        sendCancleBindToService(context, targetId, domain);
        String id = Utils.generateMsgId(MessageType.cancel_bind);
        try {
            processHandler(context, handler, EventType.CANCEL_BIND_ACCOUNT, null, false, id,
                    targetId, domain);
        } catch (RemoteException e) {
            LogUtil.e(LOGTAG, "cancel bind account failed --> remote exception");
        }
    }

    public void sendMessage(Context context, String body, Map<String, String> extras,
            EventHandler handler) {
        LogUtil.d(LOGTAG, "sendMessage()...");
        String id = Utils.generateMsgId(MessageType.ordinary);
        try {
            processHandler(context, handler, EventType.SEND_MESSAGE, extras, false, id, body);
        } catch (RemoteException e) {
            LogUtil.e(LOGTAG, "send ordinary message failed --> remote exception");
        }
    }

    public void reportInfo(Context context, String info, Map<String, String> context_info,
            EventHandler handler) {
        LogUtil.d(LOGTAG, "reportInfo()...");
        String id = Utils.generateMsgId(MessageType.reportInfo);
        try {
            processHandler(context, handler, EventType.REPORT_INFORMATION, context_info, false, id,
                    info);
        } catch (RemoteException e) {
            LogUtil.e(LOGTAG, "report information failed --> remote exception");
        }
    }

    /**
     * This does not use the binder: it sends an intent to the action for the installed version,
     * read fresh from Utils and not from serviceVersion. Nothing is sent unless both tid and mid
     * are non-null and non-empty.
     */
    public void ackMessage(Context context, String tid, String mid) {
        int version = Utils.getServiceVersion(context);
        Intent in = new Intent();
        String action = "netease.pomelo.push.dl.new.messageservice_V" + version;
        in.setAction(action);
        if (tid != null && !tid.equals("") && mid != null && !mid.equals("")) {
            in.putExtra("pomelo_ack_domain", tid);
            in.putExtra("pomelo_ack_message", mid);
            if (Utils.getPackageName(context) != null) {
                in.setPackage(Utils.getPackageName(context));
            } else {
                in.setPackage(context.getPackageName());
            }
            try {
                context.startService(in);
            } catch (SecurityException e) {
                LogUtil.e(LOGTAG, "start service error because of security Exception.");
            } catch (Exception e) {
                LogUtil.e(LOGTAG, "start service error.");
            }
        } else {
            LogUtil.e(LOGTAG, "ack message parameter is error.");
        }
    }

    /**
     * The central dispatch path. params[0] must be the message id because it names the reply
     * receiver. The call happens now if the binder is connected; otherwise it is deferred to a
     * bind or connect event.
     */
    private void processHandler(final Context context, final EventHandler handler,
            final EventType type, final Map<String, String> extra, final boolean isReport,
            final String... params) throws RemoteException {
        LogUtil.d(LOGTAG, "processHandler()...");
        if(!isInited){
            LogUtil.i(LOGTAG, "service manager is not inited.");
            return;
        }
        // Every public caller passes a non-offline type, so each request gets a reply receiver
        // before any RPC is attempted.
        if (type != EventType.OFFLINE_MESSAGE) {
            generateReceiver(context, handler, false, params[0]);
        }
        if (service != null && service.isConnected()) {
            rpcInvoke(type, extra, isReport, params);
        } else if (service != null) {
            if (hasService(context) && serviceVersion != 1) {
                addEventHandler(context, EventType.SERVICE_BIND, new EventHandler() {

                    @Override
                    public void processEvent(Event event) {
                        try {
                            rpcInvoke(type, extra, isReport, params);
                        } catch (RemoteException e) {
                            LogUtil.d(LOGTAG, "rpc invoke failed --> remote exception");
                        }
                    }
                });
                bindService(context);
            } else {

                // This handler is registered as a broadcast receiver, so the RPC runs on the
                // executor each time the connect broadcast is received.
                addEventHandler(context, EventType.SERVICE_CONNECT, new EventHandler() {

                    @Override
                    public void processEvent(Event event) {
                        Utils.getExecutorService().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    rpcInvoke(type, extra, isReport, params);
                                } catch (RemoteException e) {
                                    LogUtil.d(LOGTAG, "rpc invoke failed --> remote exception");
                                }
                            }
                        });

                    }
                });
            }
        } else {
            // No binder at all: the call waits for the next bind, and a rebind starts here only if
            // the previous connection was lost.
            addEventHandler(context, EventType.SERVICE_BIND, new EventHandler() {

                @Override
                public void processEvent(Event event) {
                    try {
                        rpcInvoke(type, extra, isReport, params);
                    } catch (RemoteException e) {
                        LogUtil.d(LOGTAG, "rpc invoke failed --> remote exception");
                    }
                }
            });
            if (isServiceLost) {
                checkService(context);
                bindService(context);
            }
        }
    }

    /**
     * Maps the event type to an IMessageService method by position in params; other types are
     * ignored. The inner catch takes every exception, including RemoteException, so it never
     * reaches the callers' catch blocks from here.
     */
    private void rpcInvoke(EventType type, Map<String, String> extra, boolean isReport,
            String... params) throws RemoteException {
        LogUtil.d(LOGTAG, "rpcInvoke()...");
        if (service != null) {
            try {
                switch (type) {
                case REGISTER:
                    service.register(params[0], params[1], params[2], params[3], extra);
                    break;
                case BIND_ACCOUNT:
                    service.bindAccount(params[0], params[1], params[2], params[3], params[4],
                            params[5], params[6], params[7], isReport, extra);
                    break;
                case CANCEL_BIND_ACCOUNT:
                    service.cancelBind(params[0], params[1], params[2]);
                    break;
                case SEND_MESSAGE:
                    service.sendMessage(params[0], params[1], extra);
                    break;
                case REPORT_INFORMATION:
                    service.reportInfo(params[0], params[1], extra);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Reads this app's package name through PackageManager; register and bindAccount use it as the
     * key for the domain in "register_domain.dat".
     */
    private String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LOGTAG, "get package name failed --> package name not found exception", e);
        }
        LogUtil.i(LOGTAG, packageInfo.packageName);
        return packageInfo.packageName;
    }

    /**
     * Sends the cancel straight to the installed service by intent. The extra holds targetId and
     * domain joined by a colon, for example "abc" and "d1" give "abc:d1".
     */
    private void sendCancleBindToService(Context context, String targetId, String domain) {
        int version = Utils.getServiceVersion(context);
        Intent in = new Intent();
        String action = "netease.pomelo.push.dl.new.messageservice_V" + version;
        in.setAction(action);
        if (Utils.getPackageName(context) != null) {
            in.setPackage(Utils.getPackageName(context));
        } else {
            in.setPackage(context.getPackageName());
        }
        in.putExtra("com.netease.pomelo.cancle_bind_G7", targetId + ":" + domain);
        try {
            context.startService(in);
        } catch (SecurityException e) {
            LogUtil.e(LOGTAG, "start service error because of security Exception.");
        } catch (Exception e) {
            LogUtil.e(LOGTAG, "start service error.");
        }

    }
}
