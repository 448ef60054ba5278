/*
 * Support code for the push client. It builds subscription topics, converts server replies into
 * Event objects, and serialises outgoing messages of each MessageType into JSON strings. It also
 * delivers events to handlers registered per Context in a caller-owned map; addEvent fills that
 * map and processEvent walks it. Other helpers issue message IDs from a shared static counter,
 * find the highest-versioned push service running on the device by parsing a numeric suffix from
 * its class name, read stored domains through FileUtil, make a plain HTTP GET, compute random
 * waits, and hand out one shared thread pool.
 */
package com.netease.pushservice.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;

import com.netease.pushservice.core.MessageType;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private final static String LOGTAG = LogUtil.makeLogTag(Utils.class);
	/**
	 * Sequence number shared by all message-ID prefixes and changed only in generateMsgId. It
	 * starts at 0 in each process and is reset to 0 once it reaches Long.MAX_VALUE.
	 */
	private static long id = 0;
	/**
	 * Created on first use by getExecutorService.
	 */
	private static ExecutorService EXECUTOR = null;  

	/**
	 * 把传进来的参数进行转化生成一个topic,供mqtt订阅topic使用
	 * 
	 * @param type
	 *            ：消息的类型， MessageType类型
	 * @param uuid
	 *            ：设备的唯一标示
	 * @return 生成一个订阅的topic
	 */
	public static String transformTopic(MessageType type, String uuid) {
		LogUtil.d(LOGTAG, "transformTopic()...");
		StringBuffer sb = new StringBuffer();
		sb.append(uuid).append("/").append(type.toString());
		return sb.toString();
	}
	
	/**
	 * 根据message type和event内容，将mqtt得到的数据转换为一个event。
	 * @param type 根据type的内容，生成不同的event
	 * @param message
	 * @return
	 */
	public static Event transformEvent(MessageType type, String message) {
		LogUtil.d(LOGTAG, "transformEvent()...");
		Event event = new Event();
		int code = -1;
		try {
			JSONObject jsonObj = new JSONObject(message);
			event.setMsg(jsonObj);
			// getInt throws JSONException when "code" is missing or not numeric, and that path
			// returns null even though setMsg already ran.
			code = jsonObj.getInt("code");
		} catch (JSONException e1) {
			LogUtil.e(LOGTAG, "new JSONObject failed --> JSON exception ", e1);
			return null;
		}
		if (code == 200) {
			event.setSuccess(true);
			event.setError(null);
		} else {
			com.netease.pushservice.event.Error errorObj = new com.netease.pushservice.event.Error();
			errorObj.setErrorType(code);
			errorObj.setErrorDes(Code.getDes(code));
			event.setError(errorObj);
		}
		switch (type) {
		case registerack:
			event.setType(EventType.REGISTER);
			break;
		case bindack:
			event.setType(EventType.BIND_ACCOUNT);
			break;
		case cancel_bindack:
			event.setType(EventType.CANCEL_BIND_ACCOUNT);
			break;
		case reportInfoack:
			// 服务器收到客户端上报信息的ack回复
			event.setType(EventType.REPORT_INFORMATION);
			break;
		case service_connect:
			event.setType(EventType.SERVICE_CONNECT);
			break;
		case service_disconnect:
			event.setType(EventType.SERVICE_DISCONNECT);
			break;
		case service_connect_failed:
			event.setType(EventType.SERVICE_CONNECT_FAILED);
			break;
		case service_send_failed:
			event.setType(EventType.SERVICE_SEND_FAILED);
			break;
		case service_heartbeat_failed:
			event.setType(EventType.SERVICE_HEARTBEAT_FAILED);
			break;
		// Outgoing types such as register or ordinary are not replies, so they end here and
		// produce null.
		default:
			LogUtil.e(LOGTAG, "error system message type");
			return null;
		}
		LogUtil.d(LOGTAG, "event success is : " + event.isSuccess() + " event type: " + event.getType().toString());
		return event;
	}

	/**
	 * 将sdk内维护的消息进行转化
	 * 
	 * @param type
	 *            ：消息的类别，MessageType类型。
	 * @param deviceInfo
	 *            ：设备信息，每一项都放入JSON中。
	 * @param users
	 *            : 用户信息，以";"连接后放入JSON中。
	 * @param params
	 *            : 一些其他需要的参数。当前包括，设备唯一标识deviceId，消息标识msgId，服务端返回值，签名信息，过期时间等
	 * @return 返回一个转换后的JSON类型
	 */
	@SuppressWarnings("unchecked")
	public static String transformJSONData(MessageType type,
			Map deviceInfo, Set<String> users, String... params) {
		LogUtil.d(LOGTAG, "transformJSONData()...");
		JSONObject json = new JSONObject();
		if (deviceInfo != null) {
			for (Entry<String, String> entry : ((Map<String, String>) deviceInfo).entrySet()) {
				try {
					json.put(entry.getKey().toString(), entry.getValue()
							.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String usersStr = "";
		String[] arrayUsers = null;
		if (users != null) {
			arrayUsers = users.toArray(new String[users.size()]);
			// Joins the set with ";" in the set's iteration order, with no trailing separator:
			// {"a","b"} becomes "a;b" or "b;a". With no users the string stays "".
			for (int i = 0; i < arrayUsers.length; i++) {
				if (i != arrayUsers.length - 1)
					usersStr += arrayUsers[i] + ";";
				else
					usersStr += arrayUsers[i];
			}
		}
		switch (type) {
		case register:
		case bind:
			try {
				// 参数类型 一同将deviceId放入
				json.put("deviceId", params[0]);
				json.put("deviceModel", params[1]); // 将设备模型放入（如Xioami hong3）
				json.put("osVersion", params[2]); // 当前的系统版本
				json.put("sdkVersion", params[3]); // 当前的SDK版本
				json.put("productVersion", params[4]); // 放入当前的产品版本
				json.put("productKey", params[5]); // 产品唯一标识
				json.put("msgId", params[6]); // 消息标示
				// 如果是绑定消息
				if (type == MessageType.bind) {
					json.put("user", params[7]);
					json.put("timestamp", params[8]);
					json.put("signature", params[9]);
					json.put("nonce", params[10]);
					json.put("expire_time", params[11]);
				}
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add register|bind message failed--> JSON exception ",
						e);
			}
			break;
		// params[0] is a flag that is not sent itself. When it equals "yes", the nonce put from
		// params[7] is removed again, so the message carries no nonce.
		case reg_bind:
			// 参数类型 一同将deviceId放入
			try {
				json.put("user", params[1]);
				json.put("deviceId", params[2]);
				json.put("timestamp", params[3]); // 注册时间戳
				json.put("msgId", params[4]); // 消息标识
				json.put("signature", params[5]); // 签名
				json.put("productKey", params[6]); // 产品标识
				json.put("nonce", params[7]);
				json.put("expire_time", params[8]);
				if(params[0].equals("yes")&&json.has("nonce")){
					json.remove("nonce");
				}
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add reg_bind message failed--> JSON exception ", e);
			}
			break;
		case cancel_bind:
			try {
				json.put("user", params[0]);
				json.put("msgId", params[1]);
				json.put("deviceId", params[2]);
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add cancel_bind message failed --> JSON exception ", e);
			}
			break;
		// The code is sent as whatever string params[0] holds.
		case service_connect:
		case service_disconnect:
		case service_connect_failed:
		case service_send_failed:
		case service_heartbeat_failed:
			try {
				json.put("code", params[0]);
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add service_event message failed --> JSON exception ",
						e);
			}
			break;
		// "users" is added whenever a users set was passed, even an empty one, in which case it is
		// "".
		case reconnect:
			try {
				json.put("deviceId", params[0]);
				json.put("broadcast", params[1]);
				json.put("attachment", params[2]);
				if (arrayUsers != null) {
					json.put("users", usersStr);
				}
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add reconnect message failed --> JSON exception ", e);
			}
			break;
		// params[1..3] are omitted when empty, so they must be non-null for equals. Users come
		// pre-joined in params[3], and the users set is ignored here.
		case reconnect2:
			try {
				json.put("deviceId", params[0]);
				if(!params[1].equals("")){
					json.put("broadcast", params[1]);
				}
				if(!params[2].equals("")){
					json.put("attachment", params[2]);
				}
				if(!params[3].equals("")){
					json.put("users", params[3]);
				}
				json.put("mobile", params[4]);
				json.put("ip", params[5]);
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add reconnect2 message failed --> JSON exception ", e);
			}
			break;
		case offline:
			try {
				json.put("deviceId", params[0]);
				json.put("broadcast", params[1]);
				json.put("attachment", params[2]);
				if (arrayUsers != null) {
					json.put("users", usersStr);
				}
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add offline message failed --> JSON exception ", e);
			}
			break;
		// The joined users string is sent under "domains", and it is "" when users is null.
		case uninstall:
			try {
				json.put("deviceId", params[0]);
				json.put("domains", usersStr);
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add uninstall message failed --> JSON exception ", e);
			}
			break;
		case verify:
			try {
				json.put("key", params[0]);
				json.put("platform", params[1]);
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add verify message failed --> JSON exception ", e);
			}
			break;
		case ordinary:
			try {
				json.put("msgId", params[0]);
				json.put("domain", params[1]);
				json.put("deviceId", params[2]);
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add ordinary message failed --> JSON exception ", e);
			}
			break;
		case reportInfo:
			try {
				json.put("msgId", params[0]);	//消息标识
				json.put("domain", params[1]);	//域名
				json.put("deviceId", params[2]);	//设备标识
			} catch (JSONException e) {
				LogUtil.e(LOGTAG,
						"add report information message failed --> JSON exception ", e);
			}
			break;
		// Here the users set carries message IDs, joined with ";" into "msgIds". "timestamp" is
		// added only when params[2] is non-null.
		case ack:
			try {
				json.put("user", params[0]);
				json.put("msgIds", usersStr);
				json.put("types", params[1]);
				if(params[2]!=null){
					json.put("timestamp", params[2]);
				}
			} catch (JSONException e) {
				LogUtil.e(LOGTAG, "add ack message failed --> JSON exception ",
						e);
			}
			break;
		// Unknown types produce JSON containing only the deviceInfo entries.
		default:
			LogUtil.d(LOGTAG, "error message type");
			break;
		}

		return json.toString();
	}

	/**
	 * 随机生成一个等待时间，用来指定在多少time范围内随机选取一个值作为wait的时间。
	 * 
	 * @param time
	 *            : 在此时间之内生成一个随机数。
	 * @return 返回一个在time范围内的随机数
	 */
	public static int randomWaitTime(int time) {
		LogUtil.d(LOGTAG, "randomWaitTime()...");
		int randomTime = 0;
		double effectiveNum = new Random().nextDouble();
		if (effectiveNum < 0.5) {
			effectiveNum += 0.5;
		}
		randomTime = (int) (time * effectiveNum);
		LogUtil.d(LOGTAG, "generate a random long number : " + randomTime);
		return randomTime;
	}

	/**
	 * 发送一个event事件，供sdk使用者进行观察和接收。
	 * 
	 * @param hashContext
	 *            : sdk调用者传入的context和对应的事件。
	 * @param type
	 *            : event的类型。
	 */
	public static void processEvent(Map<Context, List<EventHandler>> hashContext, EventType type){
		LogUtil.d(LOGTAG, "processEvent()...");
		for(Entry<Context, List<EventHandler>> temp:hashContext.entrySet()){
			if(temp.getValue()!=null){
				for(EventHandler e:temp.getValue()){
					Event event = new Event();
					event.setSuccess(true);
					event.setType(type);
					event.setError(null);
					//将event发送给sdk使用者的事件处理器
					e.processEvent(event);
				}
			}
		}
	}
	
	/**
	 * 以键值对的形式存储一个对象，在事件发生的时候进行处理。
	 * 使用一个map形式，将事件事先添加入一个容器。
	 * 
	 * @param eventHandle
	 *            ：添加事件处理的容器
	 * @param context
	 *            ：传入的context关键字
	 * @param event
	 *            ：用户定义的事件
	 */
	public static  void addEvent(Map<Context, List<EventHandler>> eventHandle,
			Context context, EventHandler event) {
		LogUtil.d(LOGTAG, "addEvent()...");
		List<EventHandler> handlers;
		// 也就是之前第一次存储，在hash里面并没有这个context的键值。
		if (!eventHandle.containsKey(context)) {
			handlers = new ArrayList<EventHandler>();
		}
		// 如果此键值，之前已经存在。那么这个键值对应的value就等于原来的他以前的value
		else {
			handlers = eventHandle.get(context);
			if (handlers == null) {
				handlers = new ArrayList<EventHandler>();
			}
		}
		handlers.add(event);
		eventHandle.put(context, handlers);
	}

	
	/**
	 * 从本地返回之前设置的域名信息。其中包含了开发人员，设置的上报域名。
	 * 
	 * @return 返回之前存储的域名信息。如果没有存储过，那么就返回null
	 */
	public static Set<String> getAllRegisterDomains(){
		LogUtil.d(LOGTAG, "getAllRegisterDomains()...");
		Set<String> domains = null;
		Properties defProps = FileUtil
				.getAllProperties("register_domain.dat");
		if(defProps!=null){
			domains = new HashSet<String>();
			Set<Object> keys = defProps.keySet();
			for(Object key:keys){
				String temp = defProps.getProperty(key.toString());
				temp = FileUtil.binary2str(temp);
				if(!temp.equals("")&&temp!=null){
					domains.add(temp);
				}
			}
			if(domains.size()==0){
				domains = null;
			}
		}
		return domains;
	}
	
	/**
	 * 自动生成一个messageID,以消息类型对应的字母前缀加上一个数字的形式返回。
	 * 
	 * @return return a message ID
	 */
	public static String generateMsgId(MessageType type){
		LogUtil.d(LOGTAG, "generateMsgId()...");
		String msgId = null;
		if(id == Long.MAX_VALUE){
			id = 0;
		}
		switch(type){
		case register:
			msgId = "r"+(id++);
			break;
		case bind:
			msgId = "b"+(id++);
			break;
		case cancel_bind:
			msgId = "c"+(id++);
			break;
		case ordinary:
			msgId = "s"+(id++);
			break;
		case reportInfo:
			msgId = "i"+(id++);
			break;
		default:
			LogUtil.d(LOGTAG, "error message type to generate message id.");
			break;
		}
		return msgId;
	}
	
	/**
	 * 判定当前是否有版本号大于1的服务在运行
	 * @param context 上下文
	 * @return 如果比当前的版本号高，返回true,否则返回false
	 */
	public static boolean hasLargerVersionService(Context context){
		// True only when some started matching service has a version suffix of 2 or more; the
		// no-service result of -1 gives false.
		LogUtil.d(LOGTAG, "hasLargerVersionService()...");
		return getServiceVersion(context)>1?true:false;
	}
	
	/**
	 * 获取当前正在运行的最新服务的版本
	 * @param context 上下文
	 * @return 最高的服务版本号，没有则返回-1
	 */
	public static int getServiceVersion(Context context){
		LogUtil.d(LOGTAG, "getServiceVersion()...");
		int currentVersion = -1;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        if (list != null && list.size() != 0) {
        	int version = 0;
        	for (int i = 0; i < list.size(); i++) {
	            RunningServiceInfo runningServiceInfo = list.get(i);  
	            ComponentName serviceCMP = runningServiceInfo.service;
	            if (runningServiceInfo.started) {
	            	if(serviceCMP.getClassName().contains("com.netease.pushservice.core.NetEasePushMessageService_V")){
		            	String versionStr = serviceCMP.getClassName().substring("com.netease.pushservice.core.NetEasePushMessageService_V".length()).toString();
		            	version = Integer.parseInt(versionStr);
		            	if(version>currentVersion){
		            		currentVersion = version;
		            	}
	            	}
	            }
	        }
        }
        return currentVersion;
	}
	
	/**
	 * Returns the package of the last matching started service in list order, which is not
	 * necessarily the highest version. It returns null if none match. The suffix must still parse
	 * as a non-negative int.
	 */
	public static String getPackageName(Context context){
		LogUtil.d(LOGTAG, "getPackageName()...");
		String pkgName = null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);  
        if(list!= null){
	        for (int i = 0; i < list.size(); i++) {
	            RunningServiceInfo runningServiceInfo = list.get(i);  
	            ComponentName serviceCMP = runningServiceInfo.service;
	            if (runningServiceInfo.started) {
	            	if(serviceCMP.getClassName().contains("com.netease.pushservice.core.NetEasePushMessageService_V")){
		            	String versionStr = serviceCMP.getClassName().substring("com.netease.pushservice.core.NetEasePushMessageService_V".length()).toString();
		            	if (Integer.parseInt(versionStr)>-1) {
		            		pkgName = serviceCMP.getPackageName();
						}
	            	}	
	            }
	        }
        }
        return pkgName;
	}
	
	/**
	 * 自动生成一个UUID，以uuid+"_G7"的形式返回。
	 * 
	 * @return return a UUID
	 */
	public static String generateUUID(Context ctx) {
		LogUtil.d(LOGTAG, "generateUUID()...");
		// Appends the fixed suffix "_G7" to whatever DeviceInfo.getUUID returns.
		String uuid = DeviceInfo.getUUID(ctx) + "_G7";
		LogUtil.d("uuid is :", uuid);
		return uuid;
	}
	
	/**
	 * 向服务器发送GET请求
	 * 
	 * @param url
	 *            服务器地址
	 * @return 服务器返回的字符串
	 */
	public static String getHttpResponse(String url) {
		LogUtil.d(LOGTAG, "getHttpResponse()...");
		HttpURLConnection conn = null;
		String result = "";
		try {
			URL getUrl = new URL(url);
			conn = (HttpURLConnection) getUrl.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(3 * 1000);
			conn.setRequestMethod("GET");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String tmp = null;
			while ((tmp = reader.readLine()) != null) {
				result += tmp;
			}
			reader.close();
		} catch (Exception e) {
			LogUtil.e(LOGTAG, "http request error", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * Returns a value in [0, maxValue). maxValue must be positive, or Random.nextInt throws
	 * IllegalArgumentException.
	 */
	public static int getRandomNum(int maxValue){
		Random random = new Random();  
        return random.nextInt(maxValue);  
	}
	
	/**
	 * Lazily creates one fixed pool of 10 threads, which is then reused by every caller for the
	 * life of the process.
	 */
	public static ExecutorService getExecutorService(){
		if(EXECUTOR==null){
			EXECUTOR = Executors.newFixedThreadPool(10);  
		}
		return EXECUTOR;
	}
}
