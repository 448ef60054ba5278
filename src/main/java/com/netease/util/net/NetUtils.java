/*
 * Static helpers that query the Android ConnectivityManager, the WifiManager and the preferred-APN
 * content provider. They classify the current connection, detect a mobile proxy host, copy Wi-Fi
 * details into a WifiDetail and read query parameters from a URL. The methods keep no state, and
 * most catch every exception, falling back to false, null, an empty string or "none" instead of
 * throwing. getProxyHost calls isWifiConnected, so the debug switch that forces "no Wi-Fi" also
 * turns on proxy detection.
 */
package com.netease.util.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.nt.topline.debug.DebugSwitches;

import java.net.URLDecoder;

public class NetUtils {
	public static boolean isWifiConnected(Context context) {
		// A debug switch can force a "no Wi-Fi" answer before the system is asked.
		if (DebugSwitches.isNetNoWifi()) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			// No active network, a non-Wi-Fi type or any exception gives false.
			if ((activeNetInfo != null)
					&& (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isFastNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				// Wi-Fi or an LTE subtype counts as fast; any other subtype, no active network or
				// an exception returns false.
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				} else if (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取代理的ip和端口，这里只考虑主机地址，不考虑端口
	 */
	public static String getProxyHost(Context context) {
		String proxyHost = null;
		// Proxy detection runs only with a non-null context while not on Wi-Fi; otherwise null is
		// returned.
		if (context != null && !isWifiConnected(context)) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) {
					proxyHost = null;
				} else {
					NetworkInfo netActInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 0代表GPRS网络,1为WIFI，2为MMS
					if (netActInfo == null) {
						proxyHost = null;
					} else {
						String proxyType = netActInfo.getExtraInfo();
						if (proxyType == null) {
							proxyHost = null;
						} else {
							proxyType = proxyType.toLowerCase();

							// The lowercased extra info is matched against three fixed names,
							// which all map to the same fixed host.
							if (proxyType.equals("cmwap")
									|| proxyType.equals("3gwap")
									|| proxyType.equals("uniwap")) {
								proxyHost = "10.0.0.172";
							} else {
								// Any other name falls back to the preferred APN row: a "user"
								// value starting with "ctwap" in any case selects a second fixed
								// host, and anything else gives null.
								Uri cursor = Uri
										.parse("content://telephony/carriers/preferapn");
								Cursor mCursor = context.getContentResolver()
										.query(cursor, (String[]) null,
												(String) null, (String[]) null,
												(String) null);
								if (mCursor != null) {
									mCursor.moveToFirst();
									String user = mCursor.getString(mCursor
											.getColumnIndex("user"));
									if (TextUtils.isEmpty(user)
											|| !user.toLowerCase().startsWith(
													"ctwap")) {
										proxyHost = null;
									} else {
										proxyHost = "10.0.0.200";
									}
									mCursor.close();
								} else {
									proxyHost = null;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception during the lookup leaves the result null.
				proxyHost = null;
			}
		}
		return proxyHost;
	}

	/**
	 * 额。。。获取url后面的参数。。
	 * 
	 * @param sourceUrl
	 * @param paramName
	 * @return
	 */
	public static String getUrlParam(String sourceUrl, String paramName) {
		String paramValue = "";
		if (!TextUtils.isEmpty(paramName)) {
			// Without a "?", indexOf gives -1, so the whole string is split as parameters; a null
			// sourceUrl throws here. Example: "a?x=1&y=2" with "y" splits "x=1&y=2" into
			// ["x=1","y=2"], and the second entry matches, giving "2".
			int i = sourceUrl.indexOf("?");
			if (i + 1 <= sourceUrl.length()) {
				String params = sourceUrl.substring(i + 1, sourceUrl.length());
				String[] parArray = params.split("&");
				for (int j = 0; j < parArray.length; j++) {
					// Matches the name before the first "=" exactly; the first match that has
					// a value wins.
					if (parArray[j].split("=")[0].equals(paramName)) {
						// Only the text between the first and second "=" is kept, so "k=a=b"
						// yields "a".
						String[] paramValueArr = parArray[j].split("=");
						if (paramValueArr.length > 1) {
							paramValue = paramValueArr[1];
							break;
						}
					}
				}
			}
		}
		try {
			// Every result, including the empty default, is decoded as GBK, so "+" becomes a space
			// and %XX escapes are read in that charset; malformed escapes make the method return
			// "".
			paramValue = URLDecoder.decode(paramValue, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return paramValue;

	}

	/**
	 * 获取device_id
	 */
	public static String getDeviceId(Context context) {
		// The context is ignored; the id comes from GalaxyUtils.
		return GalaxyUtils.getGalaxyId();
	}

	public static WifiDetail getWifiInfo(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				return null;
			}
			String ssid = wifiInfo.getSSID();
			String macAddress = wifiInfo.getMacAddress();
			// A WifiDetail is built when either the SSID or the MAC is non-empty; otherwise, and
			// on any exception, null is returned.
			if (!TextUtils.isEmpty(ssid) || !TextUtils.isEmpty(macAddress)) {
				WifiDetail wifiDetail = new WifiDetail();
				wifiDetail.setSsid(stripQuotes(ssid));
				wifiDetail.setMacAddress(macAddress);
				return wifiDetail;
			}
		} catch (Exception e) {
			Logger.d("NetUtils", "method getWifiInfo : " + e.toString());
			return null;
		}
		return null;
	}

	private static String stripQuotes(String target) {
		// Null or empty input becomes "", and one pair of surrounding double quotes is removed, so
		// "\"home\"" becomes home.
		if (TextUtils.isEmpty(target))
			target = "";
		else if (target.startsWith("\"") && target.endsWith("\""))
			target = target.substring(1, target.length() - 1);
		return target;
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reports the active network's connected state; no active network or an exception
			// gives false.
			if (cm.getActiveNetworkInfo() != null) {
				return cm.getActiveNetworkInfo().isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 当前网络类型: wifi, 2g, 3g, 4g, mobile(其他移动网络)或none(无网络)
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed lookup leaves info null, so exceptions also yield "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile subtypes are bucketed by generation: LTE alone is 4g, and unlisted subtypes fall
		// to "mobile".
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			default:
				return "mobile";
		}
	}

}
