/*
 * Holds the SSID and MAC address of a Wi-Fi connection; both start as empty strings rather than
 * null.
 */
package com.netease.util.net;

public class WifiDetail {
	// WIFI名称
	private String ssid = "";
	// mac地址
	private String macAddress = "";

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

}
