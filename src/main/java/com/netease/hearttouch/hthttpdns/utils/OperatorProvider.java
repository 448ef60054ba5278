/*
 * Supplied by the app to name the carrier in mobile network types.
 */
package com.netease.hearttouch.hthttpdns.utils;

public interface OperatorProvider {
	/**
	 * 返回应用内部自定义的运营商标识
	 * **/
	public String getOperatorName();
}
