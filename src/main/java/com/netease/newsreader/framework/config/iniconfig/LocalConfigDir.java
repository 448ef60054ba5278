/*
 * Holds the external-storage directory path the ini config file is read from.
 */
package com.netease.newsreader.framework.config.iniconfig;

import android.os.Environment;

class LocalConfigDir {
    static final String configDir = Environment.getExternalStorageDirectory() + "/netease/local_config/";
}
