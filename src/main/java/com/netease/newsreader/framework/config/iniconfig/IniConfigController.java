/*
 * Reads single values from an ini file named ini_config in the local config directory, but only
 * when that same file's [debug] section has open=true. Each lookup builds a fresh IniEditor and
 * reloads the file, so a getConfigValue call in debug mode parses the file twice and nothing is
 * cached. Any Throwable while reading is logged and turns into the caller's default.
 */
package com.netease.newsreader.framework.config.iniconfig;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;

import java.io.File;

class IniConfigController {
    private static String readIniValue(final String section, final String key, final String defaultValue) {
        // An empty section or key returns the default without touching the file.
        if (TextUtils.isEmpty(section)
                || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return runOrDefault(new ConfigTask<String>() {
            @Override
            public String call() throws Throwable {
                String value = defaultValue;
                File sIniConfigFile = new File(LocalConfigDir.configDir, "ini_config");
                if (!sIniConfigFile.exists())
                    return value;
                IniEditor sIniEditor = new IniEditor();
                sIniEditor.load(sIniConfigFile);
                value = sIniEditor.get(section, key, defaultValue);
                return value;
            }
        }, defaultValue);
    }

    static String getConfigValue(String section, String key, String defaultValue) {
        //仅在调试模式开启时读取配置文件
        return isDebugEnabled() ? readIniValue(section, key, defaultValue) : defaultValue;
    }

    private static boolean isDebugEnabled() {
        // Calls readIniValue directly rather than getConfigValue, so the debug check does not
        // depend on itself.
        return "true".equals(readIniValue("debug", "open", "false"));
    }

    private static <Result> Result runOrDefault(ConfigTask<Result> task, Result defaultValue) {
        if (task != null) {
            try {
                return task.call();
            } catch (Throwable e) {
                Logger.error("IniConfigController", "IniConfigController exception/error");
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    private interface ConfigTask<Result> {
        Result call() throws Throwable;
    }
}
