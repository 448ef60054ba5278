/*
 * Holds the ad SDK's process-wide settings in static fields and mirrors several of them into the
 * private SharedPreferences file "ntesepaddata". init loads the login, cache path, log path,
 * channel and store from that file, and the setters for those values write back through writePref
 * so the next init sees them. readPref and writePref resolve a null Context through AdManager's
 * application context, and every call in this class except init passes null. Event fields live
 * only in memory and are replaced together by setEvent.
 */
package com.netease.newad.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.newad.AdManager;
import com.netease.newad.storage.AppPaths;
import com.netease.newad.util.ConfigUtil;
import com.netease.newad.util.DeviceUtil;
import com.netease.newad.util.StringUtil;

import java.io.File;

public class AdConfig {
	public static String platform = "android";
	private static String deviceId = "";
	private static String appChannel = "";
	private static String loginUrs = "";
	private static String cachePath = "";
	private static String logPath = "";
	private static boolean debug = false;
	private static String sessionId = "";
	private static String appId = "";
	private static String eventId = "";
	private static String eventTag = "";
	private static long eventStartTime = 0;
	private static int eventType = 0;
	private static String eventExtra = "";
	private static String eventData = "";
	/**
	 * Bit set that each tracker passes to its MonitorTracking constant's checkTracking before
	 * sending; it starts at 0.
	 */
	public static int trackingFlags = 0;
	private static String store = "";

	/**
	 * Each key is read from preferences and, when missing or empty, the current field value is
	 * kept, or the AppPaths default for the two path keys, so a second call just re-reads the same
	 * keys.
	 */
	public static void init(boolean isDebug, Context context){
		debug = isDebug;
		loginUrs = getPref(context,"ad_loginURS", loginUrs);
		cachePath = getPref(context,"ad_cache_path", AppPaths.getCachePath());
		logPath = getPref(context,"ad_log_path", AppPaths.getLogPath());
		appChannel = getPref(context,"ad_appChannel", appChannel);
		store = getPref(context,"store", store);
	}
	
	/**
	 * The field holds the encrypted form, so the plain value is produced by ConfigUtil.decrypt on
	 * every read; an empty stored value returns "" without decrypting.
	 */
	public static String getLoginUrs() {
    	return StringUtil.isEmpty(loginUrs) ? "" : ConfigUtil.decrypt(loginUrs);
	}
    
    /**
     * Null or empty clears both the field and the preference to ""; otherwise the encrypted form
     * is stored in both. An exception from ConfigUtil.encrypt is printed and leaves the previous
     * value in place, since the assignment happens only after encrypt returns.
     */
    public static void setLoginUrs(String loginUrs) {
    	try{
    		if (StringUtil.isEmpty(loginUrs)){
    			AdConfig.loginUrs = "";
    		}else{
    			AdConfig.loginUrs = ConfigUtil.encrypt(loginUrs);
    		}
    		writePref(null, "ad_loginURS", AdConfig.loginUrs);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
	}
    
    private static String userAgent;
    
    public static String getUserAgent(){
		return userAgent;
	}
    
    public static void setUserAgent(String newUserAgent){
    	userAgent = newUserAgent;
    }
    
    public static boolean isDebug(){
    	return debug;
    }

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String sessionId) {
		AdConfig.sessionId = sessionId;
	}
	
	public static String getAppId(){
    	return appId;
    }
    
    public static void setAppId(String newAppId) {
    	appId = newAppId;
	}
    public static String getCachePath(){
    	return StringUtil.isEmpty(cachePath) ? AppPaths.getCachePath() : cachePath;
    }
    
    /**
     * An empty argument resets to the AppPaths default without creating a directory; a non-empty
     * one has its directory created when absent. Either way the resulting path is persisted.
     */
    public static void setLogPath(String newLogPath){
    	if(StringUtil.isEmpty(newLogPath)){
    		logPath = AppPaths.getLogPath();
    	}else{
			logPath = newLogPath;
			File logDir = new File(logPath);
			if(!logDir.exists()){
				logDir.mkdirs();
			}
		}
    	writePref(null, "ad_log_path", logPath);
    }
    
    public static String getLogPath(){
    	return StringUtil.isEmpty(logPath) ? AppPaths.getLogPath() : logPath;
    }
    
    /**
     * Defaults to 1 MiB (1024 * 1024 = 1048576 bytes); a non-empty LOG_MAXSIZE preference
     * overrides it, and text that Long.parseLong rejects, such as "1M", is printed and the default
     * returned.
     */
    public static long getLogMaxSize(){
    	long logMaxSize = 1024l*1024l;
    	
    	try {
    		String sLogMaxSize = AdConfig.getPref(null, "LOG_MAXSIZE", "");
    		if (!StringUtil.isEmpty(sLogMaxSize)) {
    			logMaxSize = Long.parseLong(sLogMaxSize);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return logMaxSize;
    }
    
    /**
     * Cached after the first non-empty result; an empty result from DeviceUtil is asked for again
     * on the next call.
     */
    public static String getDeviceId(){
    	if(StringUtil.isEmpty(deviceId)){
    		deviceId = DeviceUtil.getDeviceId();
    	}
		return deviceId;
	}
    
    /**
     * A null channel is kept in memory, but writePref refuses null values, so the stored channel
     * stays as it was.
     */
    public static void setAppChannel(String channel) {
		AdConfig.appChannel = channel;
		writePref(null, "ad_appChannel", appChannel);
	}
	
	public static String getAppChannel() {
		return appChannel;
	}

    public static String getStore() {
        return store;
    }

    /**
     * As with the channel, a null store is held in memory but not written to preferences.
     */
    public static void setStore(String store) {
        AdConfig.store = store;
        writePref(null, "store", AdConfig.store);
    }

	/**
	 * Stamps the start time with ConfigUtil.currentTimeMillis(), so getEventStartTime always
	 * reflects the most recent setEvent call.
	 */
	public static void setEvent(String eventId, String eventTag,int eventType,String eventExtra) {
		AdConfig.eventId = eventId;
		AdConfig.eventTag = eventTag;
		AdConfig.eventStartTime = ConfigUtil.currentTimeMillis();
		AdConfig.eventType = eventType;
		AdConfig.eventExtra = eventExtra;
	}
	
	public static String getEventId(){
		return eventId;
	}
	
	public static String getEventTag(){
		return eventTag;
	}
	
	public static long getEventStartTime(){
		return eventStartTime;
	}
	
	public static int getEventType(){
		return eventType;
	}
	
	public static String getEventExtra(){
		return eventExtra;
	}
	
	public static String getEventData(){
		return eventData;
	}

	/**
	 * A stored empty string counts as missing, so it can never override defaultValue; e.g. a key
	 * stored as "" with default "x" returns "x".
	 */
	public static String getPref(Context context,String key,String defaultValue){
		String value = readPref(context, key);
		if(value!=null && value.length()>0){
			return value;
		}
		return defaultValue;
	}

	/**
	 * Returns "" rather than null for an empty key, a missing key, an unavailable Context or any
	 * exception, so callers can test length without a null check.
	 */
	public static String readPref(Context context,String key){
		if(TextUtils.isEmpty(key)){
			return "";
		}
		try {
			if(context == null){
				// A null context from AdManager makes getApplicationContext throw, which the catch
				// below turns into "".
				context = AdManager.getInstance().getContext().getApplicationContext();
			}
			if(context!=null){
				return context.getSharedPreferences("ntesepaddata", Context.MODE_PRIVATE).getString(key, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Uses apply(), so true means the edit was queued, not that it reached disk; a null key or
	 * value returns false without writing.
	 */
	public static boolean writePref(Context context,String key,String value){
		if(key!=null && value!=null){
			try {
				if(context == null){
					context = AdManager.getInstance().getContext().getApplicationContext();
				}
				if(context!=null){
					SharedPreferences sp = context.getSharedPreferences("ntesepaddata", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(key, value);
					editor.apply();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The first call stores the current time under da_persistedTime, and later calls return that
	 * stored value; stored text that does not parse as a long yields 0.
	 */
	public static long getPersistedTime(){
		long persisted = 0;
	   try {
	       String prop = AdConfig.readPref(null,"da_persistedTime");
	       if (prop.length() <= 0) {
	           persisted = ConfigUtil.currentTimeMillis();
	           writePref(null, "da_persistedTime", Long.toString(persisted));
	       }else{
	    	   persisted = Long.parseLong(prop);
		   }
	   } catch (Exception e) {
	       e.printStackTrace();
	   }
	   return persisted;
	}
}
