/*
 * Keeps one MQTT connection from an Android service to a push server and lets client apps register
 * domains, bind accounts and send messages through the IMessageService binder. onCreate loads
 * host, port and keys from shared preferences. onStartCommand resolves the host, on a background
 * lookup thread when needed, builds the client, and hands each start intent to prepareStart, which
 * routes it by its extras; the service's own heartbeat, timeout and reconnect alarms arrive the
 * same way. Incoming publishes reach publishArrived, are checked against a bounded duplicate cache
 * and re-broadcast inside the app's package under the action domain plus a suffix. Per-domain
 * progress (users, signatures, last broadcast and attachment timestamps) is kept in reconnectMap
 * and replayed to the server after each reconnect. Most outgoing traffic runs on a shared executor
 * and passes through the synchronized send method.
 */
package com.netease.pushservice.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.netease.pushservice.utils.DeviceInfo;
import com.netease.pushservice.utils.FileUtil;
import com.netease.pushservice.utils.LogUtil;
import com.netease.pushservice.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetEasePushMessageService_V1 extends Service implements MqttSimpleCallback
{
  private static final String LOGTAG = LogUtil.makeLogTag(NetEasePushMessageService_V1.class);

  private ServiceStartReceiver startReceiver;//启动Service广播接受者

  private NetworkConnectionIntentReceiver netReceiver;//网络接受者

  private IMqttClient client;//MQTT客户端

  /**
   * Domain status codes kept in serviceMap. register() sends only while a domain is at 1 or 2
   * (CONNECTED or REGISTER_FAILED), and the other binder calls compare the raw value 0 against
   * DISCONNECTED.
   */
  private static final int DISCONNECTED = 0;//服务未连接状态

  private static final int CONNECTED = 1;//服务已连接状态

  private static final int REGISTER_FAILED = 2;//域注册失败

  private static final int REGISTERED = 3;//域已经注册

  /**
   * Static, so every instance in the process shares it. doConnectionLostWork empties it, which
   * drops every domain back to what getStatus derives from the live connection.
   */
  private static Hashtable<String, Integer> serviceMap = new Hashtable();//记录域状态列表

  private String clientId;//client id

  private String host;//服务器ip地址

  private int port;//服务器端口

  /**
   * Counts reconnect alarms since the last successful connect. It is incremented before each
   * alarm-driven attempt and reset to 0 in tryToConnect, and tryToReconnect uses it to choose the
   * backoff.
   */
  private int retry;//MQTT重连次数

  private String sdkVersion;//SDK version

  private String sdkKey;//SDK key

  private String uuid;//设备id

  private SharedPreferences sharedPrefs;//SharedPreferences

  private boolean isStopped;//判断服务是否已经停止

  private boolean isStarted;//判断服务是否已经启动

  private boolean isPrepared;//检查服务是否已经准备好

  private Set<String> uninstallSet;//卸载domain列表

  /**
   * Static and mutable. It starts at 60 s, sendHeartBeat doubles it on every sixth ping up to 600
   * s, doConnectionLostWork resets it to 60 s, and the network receiver sets 120 s on Wi-Fi or 60
   * s on other networks.
   */
  private static long heart_beat_interval = 60 * 1000;//心跳时间间隔

  /**
   * Guard so that only one reconnect or connect attempt is scheduled per outage. Callers set it to
   * true before scheduling; tryToConnect and doConnectionLostWork clear it.
   */
  private boolean isReconnected;//是否已经重连

  /**
   * Pings sent since the interval was last doubled. It runs 0 to 5, and the call after 5 doubles
   * the interval.
   */
  private int heartbeat_times;//心跳次数

  private int waitTime;//重连等待时间

  private long lastReceivedBroadcastTime;//上次收到的广播消息的时间戳

  private long lastReceivedSpecifyTime;//上次收到的指定消息的时间戳

  private long lastReceivedAttachmentTime;//上次收到的附件消息的时间戳

  /**
   * Set to false at the start of each connect. While false, specify messages are accepted only
   * from domains in availableDomains. It becomes true when stored reconnect data is replayed, or
   * once refuseTimes reaches 3.
   */
  private boolean canReceiveMessage;//除验证message以外，其他message都能否接收

  private int refuseTimes;//拒绝次数

  private PowerManager.WakeLock wakeLock = null;//唤醒锁

  /**
   * Duplicate cache for incoming payload messages; contains() relies on Message's own equality.
   * addReceivedMessageToStore trims it to about 100 entries.
   */
  private ConcurrentLinkedQueue<Message> messageQueue = new ConcurrentLinkedQueue();//消息队列

  /**
   * Stays null until the first setReconnectData or transformDataToReconnectMap call. Whether it is
   * null decides, in tryToConnect, if client apps are asked for reconnect data or the stored data
   * is sent directly.
   */
  private Map<String, ReconnectData> reconnectMap = null;//重连消息列表

  /**
   * Domains allowed to deliver specify messages before canReceiveMessage is set. It is filled from
   * reconnect2_ack replies and bindAccount, and tryToConnect nulls it on each connect.
   */
  private List<String> availableDomains = null;//可用domain列表

  /**
   * Users of the single domain that is compared by name, collected when they carry a non-empty
   * signature. It is read and cleared when a reconnect2_ack reports failed users.
   */
  private List<String> reconnectUsers = new ArrayList();//重连用户列表

  /**
   * resolveHost and initHost make the host lookup and client creation happen once per service
   * life; onDestroy clears both.
   */
  private boolean resolveHost = false;//判断域名是否解析过

  private boolean initHost = false;//判断host是否初始化过

  /**
   * Known server IPs, read from local_ip.dat ('&'-separated) or from the HTTP lookup. checkDomain
   * compares DNS results against them, and HttpGetThread picks one at random as the host.
   */
  private String[] storeIPs;//存储ip地址

  private int android_version; //android 版本

  /**
   * 创建服务
   */
  @Override
  public void onCreate() {
    // Defaults apply when the keys are absent. The default host string is exactly what
    // onStartCommand tests to decide whether a lookup is needed.
    this.sharedPrefs = getSharedPreferences("NetEasePushService", MODE_PRIVATE);
    this.host = this.sharedPrefs.getString("NETEASE_POMELO_HOST", "android.push.example");
    this.port = this.sharedPrefs.getInt("NETEASE_POMELO_PORT", 6002);
    this.sdkVersion = this.sharedPrefs.getString("NETEASE_SDK_VERSION", "0.1.0");
    this.sdkKey = this.sharedPrefs.getString("NETEASE_SDK_KEY", "error");

    // storeIPs must be loaded before HttpGetThread calls checkDomain. generateClientId keeps an
    // existing id, so when prepareStart re-runs onCreate after a stop, the client id stays the
    // same.
    saveLocalIP();
    generateClientId();
    uuid = Utils.generateUUID(this);
    try{
      this.android_version = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]); // major version number; from "10" on it has two digits
    }catch(Exception e){
      this.android_version = 5; //解析失败时按5处理

    }
  }

  /**
   * 开始服务
   */
  @Override
  public int onStartCommand(final Intent intent, int flags, final int startId)
  {
    // Work proceeds only when the parsed major version is 4 or more, or when the intent carries
    // one of the listed extras. On older releases this means only alarms and internal requests get
    // through. Either way the service asks to be restarted (START_STICKY).
    LogUtil.d(LOGTAG, "onStartCommand()...");
    // for compatible below android 4.0
    if ((android_version>=4)
            || (null!=intent && (intent.hasExtra("pomelo_uninstall")
                || intent.hasExtra("pomelo_ack_message")
                || intent.hasExtra("pomelo_reconnect_message")
                || intent.hasExtra("com.netease.pomelo.cancle_bind_G7")
                || intent.hasExtra("com.netease.pomelo.heartbeat_G7")
                || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7")
                || intent.hasExtra("com.netease.pomelo.reconnect_G7"))))
    {
      try
      {
        // With the default host still unresolved, HttpGetThread runs the lookup, and init plus
        // prepareStart then run in its callback on that thread. On releases below 4 the first
        // prepared start uses the bare getIntent() instead of the caller's intent.
        if ((host.equals("android.push.example")) && (!resolveHost))
        {
          HttpGetCallback callback = new HttpGetCallback() {
            @Override
            public void onResult(String hostStr) {
              host = hostStr;
              resolveHost = true;
              init(host, port);
              initHost = true;
              if((android_version<4) && !isPrepared){
                prepareStart(null, 1);
              }else{
                prepareStart(intent, startId);
              }
            }
          };
          new HttpGetThread(callback).start();
        }
        else
        {
          // Otherwise the client is built once, reusing the host already known, and the intent is
          // routed at once on the calling thread.
          if (!initHost)
          {
            init(host, port);
            initHost = true;
          }
          prepareStart(intent, startId);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return START_STICKY;
  }

  /**
   * 准备开启服务(连接MQTT服务器)
   * @param intent
   * @param startId
   */
  private void prepareStart(final Intent intent, int startId)
  {
    LogUtil.d(LOGTAG, "prepareStart()...");
    this.isPrepared = true;
    // A null intent, such as a sticky restart, becomes a bare service intent with no extras. That
    // intent falls through to the isStopped or first-start connect branches.
    Intent finalIntent;
    if (intent == null){
      finalIntent = getIntent();
    }else{
      finalIntent = intent;
    }
    // Registered once per preparation and unregistered in disconnectFromBroker, so repeated start
    // commands do not stack receivers.
    if (this.startReceiver == null)
    {
      LogUtil.i(LOGTAG, "register start service listener.");
      this.startReceiver = new ServiceStartReceiver();
      registerReceiver(this.startReceiver, new IntentFilter("com.netease.pomelo.startservice_G7"));
    }

    if (finalIntent.hasExtra("logLevel"))
    {
      LogUtil.setLevel(finalIntent.getIntExtra("logLevel", 3));
    }
    //设备上已有更高版本的服务时，停止本服务
    if (finalIntent.hasExtra("pomelo_has_service") && !this.isStarted)
    {
      // Only an instance that has not started yet stops here; a started one ignores the extra and
      // carries on.
      LogUtil.d(LOGTAG, "device has another larger version service, no need this service");
      onDestroy();
      stopSelf();
    }
    else
    {
      // This check sits outside the else-if chain, so the same intent can also trigger one branch
      // below. The domain is dropped from reconnectMap and appended to uninstall.dat. tryToConnect
      // sends it on the next connect, and the file is deleted when uninstallack arrives.
      if (finalIntent.hasExtra("pomelo_uninstall"))
      {
        LogUtil.d(LOGTAG, "receive uninstall message");
        String domain = finalIntent.getStringExtra("pomelo_uninstall");
        setReconnectData(domain, MessageType.uninstall, null, null);
        FileUtil.writeValue("uninstall.dat", domain);
      }
      // An app acknowledges a specify message it received. ackMessage records it, forwards the ack
      // to the server and updates the user's timestamp.
      if ((finalIntent.hasExtra("pomelo_ack_domain")) && (finalIntent.hasExtra("pomelo_ack_message")))
      {
        LogUtil.d(LOGTAG, "receive ack message extra");
        ackMessage(finalIntent.getStringExtra("pomelo_ack_domain"), finalIntent.getStringExtra("pomelo_ack_message"));
      }
      else if ((finalIntent.hasExtra("pomelo_reconnect_message")) && (finalIntent.hasExtra("pomelo_reconnect_domain")))
      {
        // Reconnect data from a client app is merged into reconnectMap first. The untouched string
        // is then forwarded to the server as reconnect2 on the executor.
        LogUtil.d(LOGTAG, "receive reconnect message");
        transformDataToReconnectMap(finalIntent.getStringExtra("pomelo_reconnect_domain"), finalIntent.getStringExtra("pomelo_reconnect_message"));
        final String reconnectInfo = finalIntent.getStringExtra("pomelo_reconnect_message");
        Utils.getExecutorService().execute(new Runnable()
        {
          public void run() {
            send(MessageType.reconnect2, null, reconnectInfo);
          }
        });
      }
      else if (finalIntent.hasExtra("com.netease.pomelo.cancle_bind_G7"))
      {
        LogUtil.d(LOGTAG, "receive cancel bind message");
        String cancelBind = finalIntent.getStringExtra("com.netease.pomelo.cancle_bind_G7");
        // The extra must be "domain:user". For example "d.example:alice" stores an empty signature
        // for alice under d.example, through the bind path of setReconnectData, and adds alice
        // with timestamp "0" if she is new.
        if ((!cancelBind.contains(":")) || (cancelBind.split(":").length < 2))
          return;
        setReconnectData(cancelBind.split(":")[0], MessageType.bind, cancelBind.split(":")[1], "");
      }
      else if (finalIntent.hasExtra("com.netease.pomelo.heartbeat_G7"))
      {
        LogUtil.d(LOGTAG, "Heartbeat receiver is running...");
        // The heartbeat alarm fired. The ping goes out on the executor because send is
        // synchronized and does network I/O.
        Utils.getExecutorService().execute(new Runnable()
        {
          public void run() {
            sendHeartBeat();
          }
        });
      }
      else if (finalIntent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7"))
      {
        LogUtil.d(LOGTAG, "Heartbeat timeout task is running...");
        // No pong cancelled the timeout alarm within 20 s of a ping. The connection is torn down
        // on the executor, and one reconnect is scheduled unless one is already pending.
        Utils.getExecutorService().execute(new Runnable() {
          public void run() {
            doConnectionLostWork();
          }
        });
        if (!this.isReconnected)
        {
          LogUtil.d(LOGTAG, "heart beat is timeout and try to reconnect");
          this.isReconnected = true;
          tryToReconnect();
        }
      }
      else if (finalIntent.hasExtra("com.netease.pomelo.reconnect_G7"))
      {
        LogUtil.d(LOGTAG, "Reconnect time receiver is running...");
        // Incremented before the attempt, so a failing tryToConnect hands tryToReconnect the
        // number of attempts made so far.
        this.retry += 1;
        if (!isConnected())
          Utils.getExecutorService().execute(new Runnable()
          {
            public void run() {
              LogUtil.i(LOGTAG, "try to connect.");
              tryToConnect();
            }
          });
      }
      else if (this.isStopped) {
        // Set by ServiceStartReceiver after a stop. Re-running onCreate reloads preferences before
        // connecting again.
        onCreate();
        connect(finalIntent, startId);
      }
      else if ((!this.isStarted) && (Utils.getServiceVersion(this) <= 1))
      {
        // A plain first start connects only when Utils.getServiceVersion(this) is at most 1.
        // isStarted then keeps later plain starts from opening a second connection.
        connect(finalIntent, startId);
        this.isStarted = true;
      }
    }
  }

  /**
   * 获取域状态
   * @param domain
   * @return
   */
  private Integer getStatus(String domain)
  {
    // An unknown domain is recorded as CONNECTED or DISCONNECTED depending on the live client. A
    // stored DISCONNECTED is raised to CONNECTED once the client is connected. CONNECTED,
    // REGISTERED and REGISTER_FAILED are returned as stored.
    LogUtil.d(LOGTAG, "getStatus()...");
    Integer status = Integer.valueOf(DISCONNECTED);
    if (serviceMap.containsKey(domain)) {
      status = serviceMap.get(domain);
      if ((status.intValue() == DISCONNECTED) && (isConnected())){
        status = Integer.valueOf(CONNECTED);
        serviceMap.put(domain, status);
      }
    }
    else{
      if (isConnected()){
        status = Integer.valueOf(CONNECTED);
      }
      serviceMap.put(domain, status);
    }

    return status;
  }

  public static Intent getIntent()
  {
    // Builds an intent with the service's own action and no extras; setAlarm and cancelAlarm build
    // the same action.
    LogUtil.d(LOGTAG, "getIntent()...");
    return new Intent("netease.pomelo.push.dl.new.messageservice_V1");
  }

  public void connectionLost()
          throws Exception
  {
    // MQTT callback. Without a network it only reports code 500 and leaves recovery to the
    // connectivity receiver. With a network but no connection it tears down, reports 510 and
    // schedules one reconnect. If the client still reports connected, it does nothing.
    LogUtil.d(LOGTAG, "connectionLost()...");
    if (!isNetworkOpened()) {
      LogUtil.i(LOGTAG, "network is not available now, service will wait.");
      broadcastSystemInfo(MessageType.service_disconnect, 500);
    }
    else if (!isConnected()) {
      doConnectionLostWork();
      broadcastSystemInfo(MessageType.service_disconnect, 510);
      if (!this.isReconnected) {
        LogUtil.d(LOGTAG, "connection is lost and try to reconnect");
        this.isReconnected = true;
        tryToReconnect();
      }
    }
  }

  /**
   * MQTT回调接口
   * @param topic
   * @param payload
   * @param qos
   * @param retained
   */
  public void publishArrived(String topic, byte[] payload, int qos, boolean retained)
  {
    LogUtil.d(LOGTAG, "publishArrived()...");
    // The payload is decoded with the platform default charset.
    String datas = new String(payload);
    LogUtil.d(LOGTAG, "topic : " + topic + " message: " + datas);
    String message = null;
    // Topics without '/' are service-level replies. MessageType.valueOf throws
    // IllegalArgumentException for a name it does not know.
    if (!topic.contains("/")) {
      MessageType type = MessageType.valueOf(topic);
      switch (type)
      {
        case uninstallack:
          LogUtil.d(LOGTAG, "it is a uninstallack message.");
          FileUtil.deleteFile("uninstall.dat");
          break;
        case reconnect2_ack:
          // Domains in the reply are added to availableDomains. Code 400 means some users failed,
          // and their "users" field reads "domain:user;..."; for example "a:x;b:y;a:z" maps to
          // a=[x,z] and b=[y].
          getDomains(datas);
          if (isSuccess(datas, 400))
          {
            Map<String, List<String>> map = getFailedUsers(datas);
            String failedUsers = "";
            for (String dom : map.keySet()) {
              if (!map.containsKey(dom))
                continue;
              // For this one domain, failed users that were in reconnectUsers are joined with ';'
              // into a single "failedUsers" broadcast, and reconnectUsers is cleared afterwards.
              if (dom.equals("note.youdao.com"))
              {
                List<String> users = map.get(dom);
                for (int i = 0; i < users.size(); i++) {
                  if (!this.reconnectUsers.contains(users.get(i)))
                    continue;
                  failedUsers = failedUsers + users.get(i);
                  if (i == users.size() - 1)
                    continue;
                  failedUsers = failedUsers + ";";
                }

                this.reconnectUsers.clear();
              }
              // Every failed user, in any domain, is removed from reconnectMap as if unbound, and
              // apps are told with "domain:user" on the _S7 action.
              for (String u : map.get(dom))
              {
                setReconnectData(dom, MessageType.cancel_bindack, u, null);
                broadcastServiceMessage(dom, MessageType.cancel_bindack.toString(), dom + ":" + u, "_S7");
              }
            }

            if (!failedUsers.equals(""))
              broadcastServiceMessage("note.youdao.com", "failedUsers", failedUsers, "_G7");
          }
          break;
        case pong:
          LogUtil.d(LOGTAG, "it is a heartbeat ack message");
          // The pong cancels the 20 s timeout alarm. Request code 1 must match the one setAlarm
          // used for it.
          cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
      }
    } else {
      // Domain topics look like "domain/type". Any other number of parts is dropped.
      String[] array = topic.split("/");
      if (array.length != 2) {
        LogUtil.i(LOGTAG, "message arrived is missing information.");
        return;
      }

      String domain = array[0];
      String type = array[1];
      LogUtil.d(LOGTAG, "domain: " + domain + " type: " + type);

      MessageType msgType = MessageType.valueOf(type);
      LogUtil.d(LOGTAG, "it is a " + msgType + " message.");
      switch (msgType)
      {
        // Ack types end at the common broadcastReceivedMessage call below, which forwards them to
        // the domain's /sys action.
        case reportInfoack:
          break;
        case registerack:
        case cancel_bindack:
          // Code 200 marks registerack as REGISTERED. A successful cancel_bindack removes the user
          // from reconnectMap and announces "domain:user". A failed registerack stores
          // REGISTER_FAILED. Every case then leaves the switch and still reaches the forward at
          // the bottom.
          if (isSuccess(datas, 200)) {
            if (msgType == MessageType.registerack){
              serviceMap.put(domain, Integer.valueOf(REGISTERED));
            }
            else if (msgType == MessageType.cancel_bindack) {
              String user = extractUser(datas);
              setReconnectData(domain, MessageType.cancel_bindack, user, null);
              broadcastServiceMessage(domain, MessageType.cancel_bindack.toString(), domain + ":" + user, "_S7");
              break;
            }
          } else {
            if (msgType == MessageType.registerack) {
              serviceMap.put(domain, Integer.valueOf(REGISTER_FAILED));
            }
          }
        case bindack:
          break;
        case specify:
        case broadcast:
        case attachment:
          JSONArray array2;
          // Broadcast and attachment messages are cached for duplicate checks. Specify messages
          // are only filtered here; ackMessage caches them once the app acknowledges.
          if (msgType != MessageType.specify){
            array2 = addReceivedMessageToStore(topic, datas, false);
          }
          else {
            // A specify message from a domain outside availableDomains is refused while
            // canReceiveMessage is false. On the third refusal the flag flips to true, so later
            // messages pass.
            if ((!this.canReceiveMessage) && ((this.availableDomains == null) || (!this.availableDomains.contains(domain)))) {
              LogUtil.d(LOGTAG, "domain is not verified, cannot receive message.");
              this.refuseTimes += 1;
              if (this.refuseTimes == 3) {
                this.canReceiveMessage = true;
              }
              return;
            }
            array2 = addReceivedMessageToStore(topic, datas, true);
          }
          // Nothing is forwarded when every element was a duplicate or the payload was not a JSON
          // array. Otherwise the filtered array replaces the raw payload.
          if (array2.length() == 0) {
            return;
          }
          message = array2.toString();
          datas = message;
          break;
        default:
          LogUtil.i(LOGTAG, "the message is error format.");
          return;
      }
      broadcastReceivedMessage(msgType, domain, topic, datas);
    }
  }

  private boolean isSuccess(String message, int code)
  {
    LogUtil.d(LOGTAG, "isSuccess()...");
    // A missing or unparsable "code" leaves msgCode at 0, so the checks against 200 and 400 come
    // out false.
    boolean isSuccess = false;
    int msgCode = 0;
    try {
      JSONObject obj = new JSONObject(message);
      msgCode = obj.getInt("code");
    }
    catch (JSONException e) {
      LogUtil.d(LOGTAG, "get message code failed --> JSON exception", e);
    }

    if (msgCode == code) {
      isSuccess = true;
    }
    return isSuccess;
  }

  private void getDomains(String data)
  {
    LogUtil.d(LOGTAG, "getDomains()...");
    // The list is created even when parsing fails. Domains from each reply are appended without
    // checking for repeats.
    if (this.availableDomains == null) {
      this.availableDomains = new ArrayList();
    }
    try {
      JSONObject obj = new JSONObject(data);
      String domains = obj.getString("domains");
      if ((domains == null) || (domains.equals(""))) {
        return;
      }
      if (!domains.contains(";")) {
        this.availableDomains.add(domains);
      } else {
        String[] array = domains.split(";");
        for (String domain : array)
          this.availableDomains.add(domain);
      }
    }
    catch (JSONException e) {
      LogUtil.e(LOGTAG, "get message domains failed --> JSON exception", e);
    }
  }

  private Map<String, List<String>> getFailedUsers(String data)
  {
    LogUtil.d(LOGTAG, "getFailedUsers()...");
    // Each "domain:user" entry adds the user to that domain's list, in order.
    Map map = new HashMap();
    try {
      JSONObject obj = new JSONObject(data);
      String users = obj.getString("users");
      if ((users == null) || (users.equals(""))) {
        return map;
      }
      String[] userArray = users.split(";");
      for (String userStr : userArray) {
        String domain = userStr.split(":")[0];
        String u = userStr.split(":")[1];
        List u2;
        if (!map.containsKey(domain)) {
          u2 = new ArrayList();
        }
        else {
          u2 = (List)map.get(domain);
        }
        u2.add(u);
        map.put(domain, u2);
      }
    }
    catch (JSONException e) {
      LogUtil.e(LOGTAG, "get message domains failed --> JSON exception", e);
    }
    return map;
  }

  private String extractUser(String message)
  {
    LogUtil.d(LOGTAG, "extractUser()...");
    // Returns null when the JSON lacks "user" or does not parse.
    String user = null;

    try {
      JSONObject obj = new JSONObject(message);
      user = obj.getString("user");
    }
    catch (JSONException e) {
      LogUtil.d(LOGTAG, "get message user failed --> JSON exception", e);
    }
    return user;
  }

  private void init(String host, int port)
  {
    String location = "tcp://" + host + "@" + port;
    try
    {
      this.client = MqttClient.createMqttClient(location, null);
      this.client.registerSimpleHandler(this);
    }
    catch (MqttException e)
    {
      // A null client makes start, send, tryToConnect and sendHeartBeat tear the service down
      // later.
      this.client = null;
      LogUtil.e(LOGTAG, "create client failed --> mqtt exception", e);
    }
  }

  private void connect(final Intent intent, final int startId)
  {
    LogUtil.d(LOGTAG, "connect()...");
    LogUtil.d(LOGTAG, "client is connect to host: " + this.host + ", port: " + this.port);
    // Connecting runs on its own named thread because start is synchronized and may block on the
    // network.
    Thread t = new Thread(new Runnable() {
      public void run() {
        LogUtil.i(LOGTAG, "start to connect the server.");
        start(intent, startId);
      }
    }
      , "ServiceConnection");
    t.start();
  }

  synchronized void start(Intent intent, int startId)
  {
    LogUtil.d(LOGTAG, "start()...");
    if (this.client == null) {
      LogUtil.i(LOGTAG, "client is null, stop service.");
      onDestroy();
      stopSelf();
    }
    else {
      // The start-service broadcast also reaches this instance's own ServiceStartReceiver, which
      // stops the service if a larger version is installed.
      broadcastServiceAction("com.netease.pomelo.startservice_G7");
      // Without a network no attempt is made here; the connectivity receiver registered below
      // starts one when a network appears.
      if (isNetworkOpened()) {
        tryToConnect();
      }
      if (this.netReceiver == null) {
        LogUtil.i(LOGTAG, "register network listener.");
        this.netReceiver = new NetworkConnectionIntentReceiver();
        registerReceiver(this.netReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
      }
    }
  }

  private void broadcastServiceAction(String action)
  {
    LogUtil.d(LOGTAG, "broadcastServiceAction()...");
    Intent i = new Intent();
    i.setAction(action);
    sendBroadcast(i);
  }

  synchronized void send(MessageType type, String domain, String data)
  {
    LogUtil.d(LOGTAG, "send()...");
    // Service-level types use their bare name as the topic; domain types are mapped through
    // Utils.transformTopic.
    String topic;
    if (domain == null)
      topic = type.toString();
    else {
      topic = Utils.transformTopic(type, domain);
    }
    LogUtil.d(LOGTAG, "send topic: " + topic + " domain: " + domain + " message : " + data);
    try
    {
      if (this.client == null) {
        onDestroy();
        return;
      }
      acquireWakeLock();
      // Published at QoS 1 and not retained, holding the wake lock for the duration. Each failure
      // type is reported as service_send_failed with its own code, from 530 to 560.
      this.client.publish(topic, data.getBytes(), 1, false);
    } catch (MqttNotConnectedException e) {
      LogUtil.e(LOGTAG, "send message failed --> connection is broken ", e);
      broadcastSystemInfo(MessageType.service_send_failed, 530);
    } catch (MqttPersistenceException e) {
      LogUtil.e(LOGTAG, "send message failed --> persistence exception ", e);
      broadcastSystemInfo(MessageType.service_send_failed, 540);
    } catch (IllegalArgumentException e) {
      LogUtil.e(LOGTAG, "send message failed --> illegalArgument exception ", e);
      broadcastSystemInfo(MessageType.service_send_failed, 550);
    } catch (MqttException e) {
      LogUtil.e(LOGTAG, "send message failed --> mqtt exception ", e);
      broadcastSystemInfo(MessageType.service_send_failed, 560);
    } catch (NullPointerException e) {
      if (this.client == null)
        onDestroy();
    } finally {
      releaseWakeLock();
    }
  }

  private void broadcastReceivedMessage(MessageType type, String domain, String topic, String message)
  {
    LogUtil.d(LOGTAG, "broadcastReceivedMessage()...");
    // Ack types go to "domain/sys" + "_G7" with the topic as an extra. Payload types record the
    // last element's timestamp for broadcast and attachment, then forward the whole array; specify
    // timestamps are recorded later, in ackMessage.
    switch (type)
    {
      case registerack:
      case cancel_bindack:
      case bindack:
      case reportInfoack:
        broadcastServiceMessage(domain + "/sys", topic, message, "_G7");
        break;
      case specify:
      case broadcast:
      case attachment:
        JSONArray array = null;

        try {
          array = new JSONArray(message);
          JSONObject obj = array.getJSONObject(array.length() - 1);

          if (type == MessageType.broadcast) {
            this.lastReceivedBroadcastTime = obj.getLong("timestamp");
            setReconnectData(domain, MessageType.broadcast, null, String.valueOf(this.lastReceivedBroadcastTime));
            broadcastServiceMessage(domain, MessageType.broadcast.toString(), String.valueOf(this.lastReceivedBroadcastTime), "_S7");
          }
          else if (type == MessageType.attachment) {
            this.lastReceivedAttachmentTime = obj.getLong("timestamp");
            setReconnectData(domain, MessageType.attachment, null, String.valueOf(this.lastReceivedAttachmentTime));
            broadcastServiceMessage(domain, MessageType.attachment.toString(), String.valueOf(this.lastReceivedAttachmentTime), "_S7");
          }
        } catch (JSONException e) {
          // If the message is not a JSON array, array stays null and broadcastMessage sends
          // nothing.
          LogUtil.e(LOGTAG, "new JSONObject failed --> JSON exception ", e);
        }
        broadcastMessage(domain, topic, array);
        break;
      default:
        LogUtil.e(LOGTAG, "broadcast message is error format --> Message is error.");
        break;
    }
  }

  private void broadcastMessage(String domain, String topic, JSONArray array) {
    if (array != null) {
      // Arrays of up to 50 go out in one broadcast. Larger ones are split into chunks of 50; for
      // example 120 messages become broadcasts of 50, 50 and 20.
      if (array.length() <= 50) {
        broadcastServiceMessage(domain, topic, array.toString(), "_G7");
      }
      else
      {
        int len = array.length();
        for (int i = 0; i < len; i += 50) {
          JSONArray temp = new JSONArray();
          for (int j = 0; (j < 50) && (
                  i + j < len); j++) {
            int index = i + j;
            try {
              temp.put(array.get(index));
            } catch (JSONException e) {
              LogUtil.e(LOGTAG, "get message failed --> JSON exception.", e);
            }
          }
          broadcastServiceMessage(domain, topic, temp.toString(), "_G7");
        }
      }
    }
  }

  protected boolean isConnected() {
    LogUtil.d(LOGTAG, "isConnected()...");
    return (this.client != null) && (this.client.isConnected());
  }

  private boolean isNetworkOpened() {
    LogUtil.d(LOGTAG, "isNetworkOpened()...");
    // Any failure while querying connectivity counts as no network.
    boolean isOpen = false;
    try {
      ConnectivityManager conMgr = (ConnectivityManager)getSystemService("connectivity");
      if ((conMgr.getActiveNetworkInfo() != null) && (conMgr.getActiveNetworkInfo().isAvailable()) && (conMgr.getActiveNetworkInfo().isConnected())){
        LogUtil.d(LOGTAG, "network is available.");
        isOpen = true;
      }
      else{
        LogUtil.d(LOGTAG, "network is unavailable.");
        isOpen = false;
      }
    }
    catch (Throwable e)
    {
    }
    return isOpen;
  }

  private boolean tryToConnect() {
    LogUtil.d(LOGTAG, "tryToConnect()...");
    try {
      // The verify payload is built before the null check because it needs only the SDK key and
      // fixed values.
      String payLoad = Utils.transformJSONData(MessageType.verify, null, null, this.sdkKey, String.valueOf(6002));
      if (this.client == null) {
        onDestroy();
        stopSelf();
        return false;
      }
      acquireWakeLock();
      // Delivery of specify messages is closed and the domain list dropped until the server's
      // reconnect2_ack or the replay below reopens them.
      this.canReceiveMessage = false;
      this.availableDomains = null;
      // The verify topic and payload are passed with the connect call itself, with a persistent
      // session (false) and keep-alive 32767, the largest short.
      this.client.connect(this.clientId, false, (short)32767, MessageType.verify.toString(), 1, payLoad, false);

      // The first heartbeat is scheduled only after connect returns without an MqttException.
      setAlarm("com.netease.pomelo.heartbeat_G7", 0, heart_beat_interval);
      this.isReconnected = false;
      this.retry = 0;
      // Without stored reconnect data, client apps are asked by broadcast to send theirs; they
      // reply through pomelo_reconnect_message start intents. With stored data it is sent directly
      // and message delivery is reopened.
      if (this.reconnectMap == null) {
        broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect", MessageType.reconnect.toString(), "", "_S7");
      } else {
        this.canReceiveMessage = true;
        String reconnectData = getReconnectData();
        send(MessageType.reconnect2, null, reconnectData);
      }
      // Domains uninstalled while offline are reported now; the file stays until uninstallack.
      if (FileUtil.dataFileExists("uninstall.dat")) {
        this.uninstallSet = FileUtil.getValues("uninstall.dat");
        sendUninstallMessage();
      }
      broadcastSystemInfo(MessageType.service_connect, 200);
    }
    catch (MqttException e) {
      // A failed connect reports 520, clears connection state and schedules the next attempt with
      // backoff.
      LogUtil.e(LOGTAG, "connect to the server failed --> mqtt exception ", e);
      broadcastSystemInfo(MessageType.service_connect_failed, 520);

      doConnectionLostWork();
      tryToReconnect();
      return false;
    }catch (NullPointerException e){
      if (this.client == null)
        onDestroy();
    }
    finally {
      releaseWakeLock();
    }
    return true;
  }

  private void tryToReconnect() {
    LogUtil.d(LOGTAG, "tryToReconnect()...");

    // Backoff: the first retry waits Utils.randomWaitTime(30000). Retries 1 to 5 use
    // randomWaitTime(60000 * retry), so retry 3 uses 180000. From the sixth retry on the wait is a
    // flat 300000 ms.
    if (this.retry == 0) {
      this.waitTime = Utils.randomWaitTime(30000);
      LogUtil.d(LOGTAG, "first time to reconnect and sleep " + this.waitTime + "ms");
    }
    else {
      LogUtil.d(LOGTAG, "now it has retried " + this.retry + " times to connect to the server");

      if (this.retry <= 5) {
        this.waitTime = Utils.randomWaitTime(60000 * this.retry);
      }
      if (this.retry > 5) {
        this.waitTime = 300000;
      }
      LogUtil.d(LOGTAG, "now wait " + this.waitTime + "ms");
    }

    // Request code 2 keeps this alarm separate from the heartbeat (0) and timeout (1) alarms.
    setAlarm("com.netease.pomelo.reconnect_G7", 2, this.waitTime);
  }

  private void generateClientId() {
    LogUtil.d(LOGTAG, "generateClientId()...");
    if (this.clientId == null) {
      // Millisecond time followed by ANDROID_ID, cut to 22 characters. A 13-digit time leaves 9
      // characters of the id.
      String t = "" + new Date().getTime();
      this.clientId = (t + Settings.System.getString(getContentResolver(), "android_id"));
      if (this.clientId.length() > 22) {
        this.clientId = this.clientId.substring(0, 22);
      }
      LogUtil.i(LOGTAG, "client id is: " + this.clientId);
    }
  }

  private JSONArray addReceivedMessageToStore(String topic, String datas, boolean isSpecify) {
    LogUtil.d(LOGTAG, "addReceivedMessageToStore()...");
    JSONArray array = new JSONArray();
    try {
      JSONArray messageArray = new JSONArray(datas);
      for (int i = 0; i < messageArray.length(); i++) {
        JSONObject json = messageArray.getJSONObject(i);
        Message message = new Message(topic, json);
        // Only messages not already cached are returned. Specify messages (isSpecify) are returned
        // but not cached.
        boolean isDuplicated = this.messageQueue.contains(message);
        if (isDuplicated) {
          LogUtil.d(LOGTAG, "message is duplicated and will be threw away.");
        }
        // Trimming happens before the add, so the queue never holds more than 101 messages. At
        // 101, one is polled to get 100, and the add brings it back to 101.
        if (this.messageQueue.size() > 100) {
          this.messageQueue.poll();
        }

        if (!isDuplicated) {
          if (!isSpecify) {
            LogUtil.d(LOGTAG, "it is not a specify message, so add into cache queue.");
            this.messageQueue.add(message);
          }
          array.put(message.getMsg());
          LogUtil.i(LOGTAG, "add message to cache queue and prepare to broadcast. Right now the queue size is " + this.messageQueue.size());
        }
      }
    }
    catch (JSONException e) {
      LogUtil.e(LOGTAG, "new JSONArray failed --> JSON exception", e);
    }
    return array;
  }

  private void disconnectFromBroker() {
    LogUtil.d(LOGTAG, "disconnectFromBroker()...");
    try
    {
      // Unregistering can throw if a receiver is no longer registered; the exception is caught so
      // the disconnect below still runs.
      if (this.netReceiver != null) {
        LogUtil.i(LOGTAG, "unregister NetworkConnectionIntentReceiver.");
        unregisterReceiver(this.netReceiver);
        this.netReceiver = null;
      }
      if (this.startReceiver != null) {
        LogUtil.i(LOGTAG, "unregister ServiceStartReceiver.");
        unregisterReceiver(this.startReceiver);
        this.startReceiver = null;
      }
    } catch (Exception e) {
      LogUtil.e(LOGTAG, "unregister failed", e);
    }

    try
    {
      if (this.client != null){
        LogUtil.i(LOGTAG, "disconnect from server.");
        this.client.disconnect(); }
    } catch (MqttPersistenceException e) {
      LogUtil.e(LOGTAG, "disconnect failed --> persistence exception", e);
    } catch (NullPointerException e) {
    } finally{
      // Nulling the client and clearing isStarted and isPrepared means the next start must run
      // init again; onDestroy clears initHost for that.
      this.client = null;
      this.isStarted = false;
      this.isPrepared = false;
    }
  }

  private void sendUninstallMessage()
  {
    LogUtil.d(LOGTAG, "sendUninstallMessage()...");
    // The domains are dropped from serviceMap before sending. uninstallSet is cleared, but
    // uninstall.dat stays until the server acknowledges.
    if ((this.uninstallSet != null) && (this.uninstallSet.size() > 0)) {
      String payLoad = Utils.transformJSONData(MessageType.uninstall, null, this.uninstallSet, this.uuid);
      for (String domain : this.uninstallSet) {
        serviceMap.remove(domain);
      }
      send(MessageType.uninstall, null, payLoad);
      this.uninstallSet = null;
    }
  }

  private void broadcastServiceMessage(String domain, String topic, String message, String suffix) {
    LogUtil.d(LOGTAG, "broadcastServiceMessage()...");
    // The broadcast is limited to this app's package and also reaches stopped packages. The action
    // is domain + suffix, for example "d.example_S7".
    Intent i = new Intent();
    i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    i.setPackage(getPackageName());
    i.setAction(domain + suffix);
    i.putExtra("topic", topic);
    i.putExtra("message", message);
    sendBroadcast(i);
  }

  private void broadcastSystemInfo(MessageType type, int errorCode) {
    LogUtil.d(LOGTAG, "broadcastSystemInfo()...");
    // The code is wrapped as JSON by Utils. Codes used in this class are 200 (connected), 500 (no
    // network), 510 (lost), 520 (connect failed) and 530 to 560 (send failures).
    String errorInfo = Utils.transformJSONData(type, null, null, String.valueOf(errorCode));
    broadcastServiceMessage("com.netease.pushservice.core.NetEasePushMessageService_V", type.toString(), errorInfo, "_G7");
  }

  private void doConnectionLostWork() {
    LogUtil.d(LOGTAG, "doConnectionLostWork()...");
    // Resets heartbeat state, forgets all domain statuses and cancels both heartbeat alarms. The
    // same request codes as setAlarm must be used, or the cancel matches nothing.
    this.heartbeat_times = 0;
    heart_beat_interval = 1 * 60 * 1000;
    serviceMap.clear();
    this.isReconnected = false;
    cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
    cancelAlarm("com.netease.pomelo.heartbeat_G7", 0);

    // The disconnect runs on the executor, under the wake lock. The client object is kept so
    // tryToConnect can reuse it.
    Utils.getExecutorService().execute(new Runnable() {
      public void run() {
        try {
          if (client != null) {
            acquireWakeLock();
            client.disconnect();
          }
        } catch (MqttPersistenceException e) {
          LogUtil.e(LOGTAG, "disconnect failed --> persistence exception", e);
        } catch (NullPointerException e) {
        }finally{
          releaseWakeLock();
        }
      }
    });
    LogUtil.i(LOGTAG, "reset heart beat and now the heart beat interval is " + heart_beat_interval + "ms");
  }

  private void saveLocalIP() {
    LogUtil.d(LOGTAG, "saveLocalIP()...");
    String serverIP = FileUtil.getProperty("local_ip.dat", "serverIP");
    if (serverIP != null) {
      // The stored value is '&'-separated; "a&b" yields two entries.
      if (serverIP.indexOf("&") != -1) {
        this.storeIPs = serverIP.split("&");
      } else {
        this.storeIPs = new String[1];
        this.storeIPs[0] = serverIP;
      }
    }
    else {
      // The system property "pushservice.server" replaces the built-in server address, so tests
      // and local runs can point the service at this machine.
      String defaultIP = System.getProperty("pushservice.server", "203.0.113.77");
      FileUtil.writeProperty("local_ip.dat", "serverIP", defaultIP);
      this.storeIPs = new String[1];
      this.storeIPs[0] = defaultIP;
    }
  }

  /**
   * Keeps the CPU awake while a message is sent; the lock is made once and not reference counted,
   * so one release ends any number of acquires.
   */
  private void acquireWakeLock() {
    if (this.wakeLock == null) {
      PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
      this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOGTAG);
      this.wakeLock.setReferenceCounted(false);
    }
    this.wakeLock.acquire();
  }

  private void releaseWakeLock() {
    // Release happens only while the lock is held.
    if ((this.wakeLock != null) && this.wakeLock.isHeld()) {
      this.wakeLock.release();
    }
  }

  private boolean checkDomain(String domain)
  {
    LogUtil.d(LOGTAG, "checkDomain()...");
    InetAddress[] ips = null;
    try {
      // Returns true when any address the name resolves to equals any stored IP. A DNS failure or
      // an empty store gives false.
      ips = InetAddress.getAllByName(domain);
    } catch (UnknownHostException e) {
      LogUtil.e(LOGTAG, "get ip address error");
    }
    if ((ips != null) && (this.storeIPs != null)) {
      for (String ip : this.storeIPs) {
        for (InetAddress in : ips) {
          if (ip.equals(in.getHostAddress()))
            return true;
        }
      }
    }
    return false;
  }

  private void ackMessage(String domain, String message)
  {
    LogUtil.d(LOGTAG, "ackMessage()...");
    LogUtil.d(LOGTAG, "receive ack message : " + message);
    try {
      // Caching the acked message makes a repeated ack for the same message return early.
      JSONArray array = addReceivedMessageToStore(domain + "/" + MessageType.specify.toString(), message, false);
      if (array.length() == 0) {
        LogUtil.d(LOGTAG, "ack message is duplicated");
        return;
      }
      JSONObject json = array.getJSONObject(array.length() - 1);
      String user = json.getString("user");
      String lastTime = null;
      if (json.has("lastTime")) {
        lastTime = json.getString("lastTime");
      }
      String receiveTime = null;
      // The user's stored timestamp is sent as receiveTime only when it is older than the
      // message's lastTime, or when lastTime is absent. With stored "100" and lastTime "150",
      // "100" is sent; with stored "200", null is sent.
      if (this.reconnectMap != null) {
        ReconnectData data = this.reconnectMap.get(domain);
        if (data != null) {
          Map<String, String> users = data.getUsers();
          receiveTime = users.get(user);
          if ((lastTime != null) && (receiveTime != null) && (Long.parseLong(receiveTime) >= Long.parseLong(lastTime)))
            receiveTime = null;
        }
      }
      new AckThread(domain, array, receiveTime).start();

      // The timestamp comes from the last element. It is saved for the user and announced as
      // "domain:user/timestamp".
      this.lastReceivedSpecifyTime = json.getLong("timestamp");
      setReconnectData(domain, MessageType.specify, user, String.valueOf(this.lastReceivedSpecifyTime));
      broadcastServiceMessage(domain, MessageType.specify.toString(), domain + ":" + user + "/" + String.valueOf(this.lastReceivedSpecifyTime), "_S7");
      LogUtil.i(LOGTAG, "last received specify message timestamp: " + this.lastReceivedSpecifyTime);
    }
    catch (JSONException e)
    {
      LogUtil.e(LOGTAG, "ack message is error format.", e);
    }
  }

  @Override
  public void onDestroy() {
    LogUtil.d(LOGTAG, "onDestroy()...");
    // Also called directly from many paths, not just by the system. Clearing resolveHost and
    // initHost makes the next onStartCommand look up the host and rebuild the client.
    disconnectFromBroker();
    doConnectionLostWork();
    this.resolveHost = false;
    this.initHost = false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    LogUtil.d(LOGTAG, "onBind()...");
    return mBinder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    LogUtil.d(LOGTAG, "onUnBind()...");
    // Returning false means onRebind is not requested.
    return false;
  }

  /**
   * 设置重连消息集合
   * @param domain
   * @param type
   * @param user
   * @param data
   */
  private void setReconnectData(String domain, MessageType type, String user, String data){
    LogUtil.d(LOGTAG, "setReconnectData()...");
    if (this.reconnectMap == null) {
      this.reconnectMap = new HashMap();
    }
    ReconnectData re;
    if (this.reconnectMap.containsKey(domain))
      re = this.reconnectMap.get(domain);
    else {
      re = new ReconnectData();
    }

    // Uninstall removes the domain's whole entry and skips the final put. Every other type stores
    // the entry back, creating it if needed.
    if (type == MessageType.uninstall) {
      if (this.reconnectMap.containsKey(domain))
        this.reconnectMap.remove(domain);
    }
    else {
      switch (type) {
        case cancel_bindack:
          Map signatures2 = re.getSignatures();
          if (signatures2.containsKey(user)) {
            signatures2.remove(user);
          }
          Map users2 = re.getUsers();
          if (users2.containsKey(user)) {
            users2.remove(user);
          }
          re.setUsers(users2);
          re.setSignatures(signatures2);
          break;
        // Updates only a user already present, and only with a larger timestamp. Stored "100" with
        // data "150" becomes "150", and data "90" is ignored. A user absent from the map is
        // skipped; bind adds users with "0".
        case specify:
          Map users = re.getUsers();
          if ((users.get(user) == null) || (Long.parseLong(data) <= Long.parseLong((String)users.get(user)))) break;
          users.put(user, data);
          re.setUsers(users);
          break;
        case attachment:
          // Broadcast and attachment keep the larger of the stored and new timestamps.
          if (Long.parseLong(data) > Long.parseLong(re.getAttachment())) re.setAttachment(data);
          break;
        case broadcast:
          if (Long.parseLong(data) > Long.parseLong(re.getBroadcast())) re.setBroadcast(data);
          break;
        // Stores the user's signature and gives a new user the timestamp "0", so later specify
        // updates apply.
        case bind:
          Map signatures = re.getSignatures();
          signatures.put(user, data);
          re.setSignatures(signatures);
          if (!re.getUsers().containsKey(user))
            re.getUsers().put(user, "0");
          break;
        default:
          break;
      }

      this.reconnectMap.put(domain, re);//设置更新重连消息
    }
  }

  /**
   * 组件重连发送消息
   * @return
   */
  private String getReconnectData(){
    // Callers check that reconnectMap is not null before calling.
    LogUtil.d(LOGTAG, "getReconnectData()...");
    String users = "";
    String attachments = "";
    String broadcasts = "";

    for (String domain : this.reconnectMap.keySet()) {
      if (!this.reconnectMap.containsKey(domain)) {
        LogUtil.d(LOGTAG, domain + " reconnect map is null.");
        continue;
      }
      ReconnectData re = this.reconnectMap.get(domain);

      Map<String, String> users2 = re.getUsers();
      Map<String, String> signatures2 = re.getSignatures();
      for (String u : users2.keySet()) {
        String timestamp = null;
        if (users2.get(u) == null)
          timestamp = "0";
        else {
          timestamp = users2.get(u);
        }
        String signature = null;
        if (signatures2.get(u) == null)
          signature = "";
        else {
          signature = signatures2.get(u);
        }

        if ((domain.equals("note.youdao.com")) && (!signature.equals("")) && (signature != null) && (!this.reconnectUsers.contains(u))) {
          this.reconnectUsers.add(u);
        }
        // Each user adds "domain:user:timestamp:signature;". For domain d with user u at 150
        // signed s, broadcast 10 and attachment 20, this gives "d:u:150:s", "d:10" and "d:20" once
        // the trailing ';' is trimmed.
        users = users + domain + ":" + u + ":" + timestamp + ":" + signature + ";";
      }
      broadcasts = broadcasts + domain + ":" + re.getBroadcast() + ";";
      attachments = attachments + domain + ":" + re.getAttachment() + ";";
    }

    if (!users.equals("")) {
      users = users.substring(0, users.length() - 1);
    }
    if (!broadcasts.equals("")) {
      broadcasts = broadcasts.substring(0, broadcasts.length() - 1);
    }
    if (!attachments.equals("")) {
      attachments = attachments.substring(0, attachments.length() - 1);
    }
    String netType = DeviceInfo.getNetworkType(getApplicationContext());
    String ip = DeviceInfo.getIp(getApplicationContext());
    // Sent with the device uuid plus the current network type and IP from DeviceInfo.
    return Utils.transformJSONData(MessageType.reconnect2, null, null, new String[] { uuid, broadcasts, attachments, users, netType, ip });
  }

  /**
   * 转换重连消息(json格式转成ReconnectData对象)
   * @param domain
   * @param data
   */
  private void transformDataToReconnectMap(String domain, String data) {
    LogUtil.d(LOGTAG, "transformDataToReconnectMap()...");
    if (this.reconnectMap == null) {
      this.reconnectMap = new HashMap();
    }
    ReconnectData re;
    if (this.reconnectMap.containsKey(domain))
      re = this.reconnectMap.get(domain);
    else {
      re = new ReconnectData();
    }
    try
    {
      JSONObject obj = new JSONObject(data);
      if (obj.has("broadcast")) {
        String broadcasts = obj.getString("broadcast");
        // Reverses getReconnectData for one domain: "d:10" becomes "10" when the string contains
        // "d:".
        if (broadcasts.contains(domain + ":")) {
          re.setBroadcast(broadcasts.replace(domain + ":", ""));
        }
      }
      if (obj.has("attachment")) {
        String attachments = obj.getString("attachment");
        if (attachments.contains(domain + ":")) {
          re.setAttachment(attachments.replace(domain + ":", ""));
        }
      }
      if (obj.has("users")) {
        String users = obj.getString("users");
        String[] usersArray = null;
        if (users.contains(";"))
          usersArray = users.split(";");
        else {
          usersArray = new String[] { users };
        }
        for (String s : usersArray) {
          // "d:u:150:s" becomes "u:150:s", which must split into exactly three parts.
          if (s.contains(domain + ":")) {
            s = s.replace(domain + ":", "");
          }
          String[] strArray2 = null;
          if (s.contains(":")) {
            strArray2 = s.split(":");
          }
          if ((strArray2 == null) || (strArray2.length != 3)) {
            LogUtil.d(LOGTAG, "reconnect data is error format.");
            // Returns before the final put: a domain new to the map is not stored, while entries
            // applied to an existing one remain.
            return;
          }
          re.getUsers().put(strArray2[0], strArray2[1]);
          re.getSignatures().put(strArray2[0], strArray2[2]);

          if ((!domain.equals("note.youdao.com")) || (strArray2[2] == null) || (strArray2[2].equals("")) || (this.reconnectUsers.contains(strArray2[0]))) continue;
          this.reconnectUsers.add(strArray2[0]);
        }
      }
    }
    catch (JSONException e) {
      LogUtil.e(LOGTAG, "transform data failed --> JSON exception", e);
    }

    this.reconnectMap.put(domain, re);
  }

  /**
   * 设置定时器
   * @param action
   * @param type
   * @param time
   */
  private void setAlarm(String action, int type, long time)
  {
    LogUtil.d(LOGTAG, "setAlarm()...");
    AlarmManager alarmManager = (AlarmManager)getSystemService("alarm");
    Intent startIntent = new Intent("netease.pomelo.push.dl.new.messageservice_V1");
    startIntent.putExtra(action, true);
    // Extras do not take part in PendingIntent matching, so the request code (0 heartbeat, 1
    // timeout, 2 reconnect) tells the alarms apart. The alarm fires once and restarts this service
    // with the action flag set as an extra.
    PendingIntent pendingIntent = PendingIntent.getService(this, type, startIntent, PendingIntent.FLAG_ONE_SHOT);

    // RTC does not wake the device; the alarm is delivered when the device is next awake.
    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time, pendingIntent);
  }

  /**
   * 取消计时器
   * @param action
   * @param i
   */
  private void cancelAlarm(String action, int i)
  {
    LogUtil.d(LOGTAG, "cancelAlarm()...");
    AlarmManager alarmManager = (AlarmManager)getSystemService("alarm");
    Intent startIntent = new Intent("netease.pomelo.push.dl.new.messageservice_V1");
    startIntent.putExtra(action, true);
    PendingIntent pendingIntent = PendingIntent.getService(this, i, startIntent, PendingIntent.FLAG_ONE_SHOT);

    alarmManager.cancel(pendingIntent);
  }

  private void sendHeartBeat() {
    LogUtil.d(LOGTAG, "sendHeartBeat()...");
    LogUtil.d(LOGTAG, "send heat beat message to server.");
    if (this.client == null) {
      onDestroy();
    } else {
      // The 20 s timeout alarm is set before the ping, so a pong cannot arrive before there is an
      // alarm to cancel.
      setAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1, 20000L);
      send(MessageType.ping, null, "{}");
      // The sixth call since the last doubling doubles the interval: 60 s becomes 120, 240, 480,
      // then 960 capped at 600 s.
      if (this.heartbeat_times >= 5) {
        heart_beat_interval *= 2L;
        if (heart_beat_interval > 600000L) {
          heart_beat_interval = 600000L;
        }
        LogUtil.i(LOGTAG, "heart beat interval is now: " + heart_beat_interval + "ms");
        this.heartbeat_times = 0;
      } else {
        this.heartbeat_times += 1;
      }
      setAlarm("com.netease.pomelo.heartbeat_G7", 0, heart_beat_interval);

      LogUtil.d(LOGTAG, "heat beat has sent " + this.heartbeat_times + " round normally, heartbeat interval is now: " + heart_beat_interval + "ms");
    }
  }

  //对外提供的AIDL接口
  private IMessageService.Stub mBinder = new IMessageService.Stub()
  {
    public void register(final String msgId, final String domain, final String key, final String sdk, Map data)
            throws RemoteException
    {
      LogUtil.d(LOGTAG, "register()...");
      // Status 1 or 2 sends the request. Status 0 answers code 530 and status 3 answers 440, both
      // delivered to the app as a registerack on the domain's /sys action.
      final Integer status = getStatus(domain);
      if ((status.intValue() >= CONNECTED) && (status.intValue() <= REGISTER_FAILED)){
        final String data2 = Utils.transformJSONData(MessageType.register, data, null, uuid, Build.MODEL, Build.VERSION.RELEASE, sdkVersion, sdk, key, msgId);

        Utils.getExecutorService().execute(new Runnable() {
          public void run() {
            send(MessageType.register, domain, data2);
          }
        });
        LogUtil.i(LOGTAG, "send register message, domain is " + domain);
      }
      else {
        JSONObject json = new JSONObject();
        if (status == DISCONNECTED){
          LogUtil.i(LOGTAG, "service is not connected.");
          try {
            json.put("msgId", msgId);
            json.put("code", 530);
          } catch (JSONException e2) {
            LogUtil.e(LOGTAG, "send register request put json error");
          }
        }
        else{
          try {
            json.put("msgId", msgId);
            json.put("code", 440);
          } catch (JSONException e2) {
            LogUtil.e(LOGTAG, "send register request put json error");
          }
          LogUtil.i(LOGTAG, domain + " has registered before.");
        }

        broadcastReceivedMessage(MessageType.registerack, domain, domain + "/" + MessageType.registerack, json.toString());
      }
    }

    public boolean isRegistered(String domain) throws RemoteException {
      LogUtil.d(LOGTAG, "isRegistered()...");
      boolean flag;
      // Reads serviceMap directly, without getStatus's side effects.
      Integer status = serviceMap.get(domain);
      if ((status != null) && (status.intValue() == REGISTERED)) {
        LogUtil.i(LOGTAG, domain + " is registered before.");
        flag = true;
      }
      else{
        LogUtil.i(LOGTAG, domain + " is not registered before.");
        flag = false;
      }
      return flag;
    }

    public void bindAccount(final String msgId, final String account, final String domain, final String sdk, final String key, final String sign, final String extraTag, final String extraAlias, final boolean isNeedNotify, Map data)
            throws RemoteException
    {
      LogUtil.d(LOGTAG, "bindAccount()...");
      String lastTime;
      // 0 is DISCONNECTED; the app gets a 530 bindack without anything being sent.
      if (getStatus(domain).intValue() == 0){
        LogUtil.i(LOGTAG, "service is not connected.");
        final JSONObject json = new JSONObject();
        try {
          json.put("msgId", msgId);
          json.put("code", 530);
        } catch (JSONException e2) {
          LogUtil.e(LOGTAG, "send bind account request put json error");
        }
        broadcastReceivedMessage(MessageType.bindack, domain, domain + "/" + MessageType.bindack, json.toString());
      }
      else{
        // lastTime is the stored timestamp for the account, or "0" if it has none. The domain is
        // added to availableDomains so its specify messages pass, and the signature is recorded
        // for reconnects.
        lastTime = "0";
        if ((reconnectMap != null) && (reconnectMap.containsKey(domain))) {
          Map users = reconnectMap.get(domain).getUsers();
          if ((users != null) && (users.containsKey(account))) {
            lastTime = (String)users.get(account);
          }
        }

        if (availableDomains == null) {
          availableDomains = new ArrayList();
        }
        availableDomains.add(domain);
        setReconnectData(domain, MessageType.bind, account, sign);

        // A registered domain gets the shorter reg_bind message. An unregistered one gets bind,
        // which also carries the registration fields.
        if (isRegistered(domain)) {
          LogUtil.i(LOGTAG, domain + " is registered and is binding account: " + account);
          final String data2 = Utils.transformJSONData(MessageType.reg_bind, data, null, new String[] { isNeedNotify ? "yes" : "no", account, uuid, lastTime, msgId, sign, sdk, extraTag, extraAlias });
          Utils.getExecutorService().execute(new Runnable() {
            public void run() {
              send(MessageType.reg_bind, domain, data2);
            }
          });
          LogUtil.i(LOGTAG, "send a reg_bind message and domain is " + domain + " account is " + account);
        } else {
          LogUtil.i(LOGTAG, domain + " is unregister and is binding account: " + account);
          final String data2 = Utils.transformJSONData(MessageType.bind, data, null, uuid, Build.MODEL, Build.VERSION.RELEASE, sdkVersion, key, sdk, msgId, account, lastTime, sign, extraTag, extraAlias);
          Utils.getExecutorService().execute(new Runnable() {
            public void run() {
              send(MessageType.bind, domain, data2);
            }
          });
          LogUtil.i(LOGTAG, "send a bind message and domain is " + domain + " account is " + account);
        }
      }
    }

    public void cancelBind(final String msgId, final String domain, final String account) throws RemoteException {
      LogUtil.d(LOGTAG, "cancelBind()...");

      if (getStatus(domain).intValue() == 0) {
        LogUtil.i(LOGTAG, "service is not connected.");
        final JSONObject json = new JSONObject();
        try {
          json.put("msgId", msgId);
          json.put("code", 530);
        } catch (JSONException e2) {
          LogUtil.e(LOGTAG, "send cancel bind request put json error");
        }

        broadcastReceivedMessage(MessageType.cancel_bindack, domain, domain + "/" + MessageType.cancel_bindack, json.toString());
      }
      else {
        // reconnectMap is not touched here; the user is removed only when a successful
        // cancel_bindack arrives.
        final String data2 = Utils.transformJSONData(MessageType.cancel_bind, null, null, new String[] { account, msgId, uuid });
        Utils.getExecutorService().execute(new Runnable() {
          public void run() {
            send(MessageType.cancel_bind, domain, data2.toString());
          }
        });
        LogUtil.i(LOGTAG, "send a cancel_bind message and domain is " + domain + " account is " + account);
      }
    }

    public void sendMessage(final String msgId, final String domain, Map data)
            throws RemoteException
    {
      LogUtil.d(LOGTAG, "sendMessage()...");
      if (getStatus(domain).intValue() == 0) {
        LogUtil.i(LOGTAG, "service is not connected.");
        final JSONObject json = new JSONObject();
        try {
          json.put("msgId", msgId);
          json.put("code", 530);
        } catch (JSONException e2) {
          LogUtil.e(LOGTAG, "send ordinary request put json error");
        }

        broadcastReceivedMessage(MessageType.ordinaryack, domain, domain + "/" + MessageType.ordinaryack, json.toString());
      }
      else {
        // Sent as an ordinary message tagged with msgId, domain and device uuid.
        final String data2 = Utils.transformJSONData(MessageType.ordinary, data, null, new String[] { msgId, domain, uuid });
        Utils.getExecutorService().execute(new Runnable() {
          public void run() {
            send(MessageType.ordinary, domain, data2.toString());
          }
        });
        LogUtil.i(LOGTAG, "send an ordinary message and domain is " + domain);
      }
    }

    public void reportInfo(final String msgId, final String domain, Map data)
            throws RemoteException
    {
      LogUtil.d(LOGTAG, "reportInfo()...");
      if (getStatus(domain).intValue() == 0) {
        LogUtil.i(LOGTAG, "service is not connected.");
        final JSONObject json = new JSONObject();
        try {
          json.put("msgId", msgId);
          json.put("code", 530);
        } catch (JSONException e2) {
          LogUtil.e(LOGTAG, "send report info request put json error");
        }

        broadcastReceivedMessage(MessageType.reportInfoack, domain, domain + "/" + MessageType.reportInfoack, json.toString());
      }
      else {
        // Same shape as sendMessage, using the reportInfo type.
        final String data2 = Utils.transformJSONData(MessageType.reportInfo, data, null, new String[] { msgId, domain, uuid });
        Utils.getExecutorService().execute(new Runnable() {
          public void run() {
            send(MessageType.reportInfo, domain, data2.toString());
          }
        });
        LogUtil.i(LOGTAG, "send an report information message and domain is " + domain);
      }
    }

    public boolean isConnected() throws RemoteException {
      LogUtil.d(LOGTAG, "isConnected()...");
      return (client != null) && (client.isConnected());
    }
  };

  private class AckThread extends Thread
  {
    /**
     * Sends one ack to the server for a batch of specify messages that an app confirmed.
     */
    private final String LOGTAG = LogUtil.makeLogTag(AckThread.class);
    private String domain;
    private JSONArray syArray;
    private String lastReceiveTime;

    public AckThread(String domain, JSONArray syArray, String lastReceiveTime)
    {
      this.domain = domain;
      this.syArray = syArray;
      this.lastReceiveTime = lastReceiveTime;
    }

    public void run()
    {
      LogUtil.d(this.LOGTAG, "AckThread run()...");
      // Message ids go into a set, so repeats collapse. user ends up as the last element's user.
      // Types are joined by ';' even when one is missing, so types a, none, c give "a;;c".
      Set msgIds = new HashSet();
      String type = "";
      String user = null;
      if (this.syArray == null) {
        LogUtil.d(this.LOGTAG, "ack message is null.");
        return;
      }
      for (int i = 0; i < this.syArray.length(); i++) {
        try {
          JSONObject obj = this.syArray.getJSONObject(i);
          user = obj.getString("user");
          msgIds.add(obj.getString("msgId"));
          if (obj.has("type")) {
            type = type + obj.getString("type");
          }
          if (i == this.syArray.length() - 1)
            continue;
          type = type + ";";
        }
        catch (JSONException e) {
          LogUtil.e(this.LOGTAG, "resolve specify message failed --> JSON exception ", e);
        }
      }
      LogUtil.i(this.LOGTAG, "ack user:" + user);
      String data = Utils.transformJSONData(MessageType.ack, null, msgIds, new String[] { user, type, this.lastReceiveTime });

      send(MessageType.ack, this.domain, data);
    }
  }

  private class HttpGetThread extends Thread {
    private NetEasePushMessageService_V1.HttpGetCallback mCallback;
    /**
     * Starts as the default host name, which is kept when that name already resolves to a stored
     * IP.
     */
    String result = "android.push.example";

    public HttpGetThread(NetEasePushMessageService_V1.HttpGetCallback callback) {
      this.mCallback = callback;
    }
    public void run() {
      LogUtil.d(LOGTAG, "begin future task...");
      boolean isDomainChecked = checkDomain(host);
      String storeData = "";
      // Otherwise the public IP list is fetched and stored '&'-joined in local_ip.dat. If the list
      // is empty, the previous storeIPs remain.
      if (!isDomainChecked) {
        LogUtil.d(LOGTAG, "domain cannot be mapped to local ips");
        String httpUrl = "http://stats.push.example/dns/publicIps?domain=android.push.example";
        String data = Utils.getHttpResponse(httpUrl);
        if ((!data.equals("")) && (data != null)) {
          try {
            JSONObject obj = new JSONObject(data);
            JSONArray publicIps = obj.getJSONArray("publicIps");
            if (publicIps.length() != 0) {
              NetEasePushMessageService_V1.this.storeIPs = new String[publicIps.length()];
            }
            for (int i = 0; i < publicIps.length(); i++) {
              NetEasePushMessageService_V1.this.storeIPs[i] = publicIps.getString(i);
              storeData = storeData + publicIps.getString(i);
              if (i != publicIps.length() - 1)
                storeData = storeData + "&";
            }
          }
          catch (JSONException e) {
            LogUtil.e(LOGTAG, "public ips parse error --> JSON exception");
          }

          if (!storeData.equals(""))
            FileUtil.writeProperty("local_ip.dat", "serverIP", storeData);
        }
        if (NetEasePushMessageService_V1.this.storeIPs.length != 0) {
          // One stored IP is chosen at random as the host, and the callback then runs on this
          // thread.
          this.result = NetEasePushMessageService_V1.this.storeIPs[Utils.getRandomNum(NetEasePushMessageService_V1.this.storeIPs.length)];
        }
      }
      this.mCallback.onResult(this.result);
    }
  }

  interface HttpGetCallback {
    void onResult(String hostStr);
  }

  private class ServiceStartReceiver extends BroadcastReceiver {
    private final String LOGTAG = LogUtil.makeLogTag(ServiceStartReceiver.class);

    private ServiceStartReceiver() {
    }
    /**
     * Reacts to every start-service broadcast, including this service's own. isStopped makes the
     * next start command run onCreate again.
     */
    public void onReceive(Context context, Intent intent) {
      LogUtil.d(this.LOGTAG, "ServiceStartReceiver onReceive()...");
      if (Utils.hasLargerVersionService(context)) {
        LogUtil.d(this.LOGTAG, "there is larger version service in device then stop self");
        stopSelf();
        onDestroy();
        isStopped = true;
      }
    }
  }

  private class NetworkConnectionIntentReceiver extends BroadcastReceiver
  {
    private final String LOGTAG = LogUtil.makeLogTag(NetworkConnectionIntentReceiver.class);

    private NetworkConnectionIntentReceiver() {
    }
    public void onReceive(Context context, Intent intent) {
      LogUtil.d(this.LOGTAG, "NetworkConnectionIntentReceiver onReceive()...");
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
      // On loss: tear down and report 500. On regain while disconnected: pick the heartbeat
      // interval by network type, then connect once, guarded by isReconnected.
      if (!NetEasePushMessageService_V1.this.isNetworkOpened()) {
        doConnectionLostWork();
        LogUtil.i(this.LOGTAG, "network is not available now, service will wait.");
        broadcastSystemInfo(MessageType.service_disconnect, 500);
      }
      else if ((NetEasePushMessageService_V1.this.isNetworkOpened()) && (!isConnected())) {
        LogUtil.d(this.LOGTAG, "network is ok and try to connect to the server.");

        if ((activeNetInfo != null) && (activeNetInfo.isConnected())) {
          if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
            NetEasePushMessageService_V1.heart_beat_interval = 2 * 60 * 1000;
            LogUtil.d(this.LOGTAG, "wifi network is connected and set heart beat is " + NetEasePushMessageService_V1.heart_beat_interval + "ms");
          }
          else{
            NetEasePushMessageService_V1.heart_beat_interval = 1 * 60 * 1000;
            LogUtil.d(this.LOGTAG, "mobile network is connected and set heart beat is " + NetEasePushMessageService_V1.heart_beat_interval + "ms");
          }
        }

        if (!NetEasePushMessageService_V1.this.isReconnected) {
          LogUtil.d(this.LOGTAG, "network is changed and try to connect");
          NetEasePushMessageService_V1.this.isReconnected = true;
          Utils.getExecutorService().execute(new Runnable() {
            public void run() {
              LogUtil.i(LOGTAG, "try to connect.");
              tryToConnect();
            }
          });
        }
      }
    }
  }
}
