/*
 * Reads string settings from two asset property files, ntescfg and ntescfg_custom, loading both
 * lazily on the first getProperty call while holding a lock on the default set. A non-empty custom
 * value wins over the default. Missing or unreadable files are skipped silently, and while the
 * default set stays empty, every call tries loading again.
 */
package com.netease.util.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Config读取类，从assets目录下面读ntescfg配置文件
 */
public class ConfigReader {

	private final static Properties defaultProps = new Properties();
	private final static Properties customProps = new Properties();

	private static void loadProperties(final Context context) {
		loadFromAsset(context, defaultProps, "ntescfg");
		loadFromAsset(context, customProps, "ntescfg_custom");
	}

	private static void loadFromAsset(final Context context,
			Properties propers, String nameString) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(nameString);
		} catch (IOException e) {
		}
		if (inputStream != null) {

			try {
				propers.load(inputStream);
			} catch (Exception e) {

			}

			try {
				inputStream.close();
			} catch (Exception e) {

			}

		}
	}

	public static String getProperty(final Context context, final String key) {
		synchronized (defaultProps) {
			if (TextUtils.isEmpty(key)) {
				return null;
			}
			if (defaultProps.isEmpty()) {
				loadProperties(context);
			}
			// 自定义配置优先于默认配置
			String value = customProps.getProperty(key);
			if (TextUtils.isEmpty(value)) {
				value = defaultProps.getProperty(key);
			}
			return value;
		}
	}
}
