/*
 * Holds the skin folder path, built once when the class loads: the app files directory, then
 * "skin", then a trailing separator.
 */
package com.netease.nr.biz.pc.skin;

import com.netease.nr.base.activity.BaseApplication;

import java.io.File;

public class SkinPaths {
    /**
     * skin文件夹路径
     */
    public static final String skinDir = BaseApplication.getInstance().getFilesDir() + File.separator + "skin" + File.separator;
}
