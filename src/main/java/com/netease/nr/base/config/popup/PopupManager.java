/*
 * Manages a server-configured popup dialog. savePopupEntity turns a PopupCfgItem entity into a
 * BeanPopupConfig row, records its version in ConfigDefault and starts an image preload when
 * needed. shouldShowPopup later loads the row for that stored version, checks the show-once state,
 * minimum app version, time window and style, and opens PopupDialogActivity either at once or
 * after downloading the image on the thread pool. The row's state column links the two paths: 0
 * while the image is still downloading, 1 once it is ready.
 */
package com.netease.nr.base.config.popup;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.item.custom.PopupCfgItem;
import com.netease.nr.base.db.tableManager.BeanPopupConfig;
import com.netease.nr.base.db.tableManager.PopupConfigTable;
import com.netease.nr.phone.main.guide.PopupDialogActivity;
import com.netease.nr.phone.main.guide.PopupGuideDialogFragment;
import com.netease.util.common.DateUtils2;
import com.netease.util.common.VersionUtils;
import com.netease.util.system.SystemUtils;

public class PopupManager {
    public static final String TAG = PopupManager.class.getName();

    /**
     * 存储弹窗相关数据
     */
    public static void savePopupEntity(PopupCfgItem.PopupEntity popupEntity) {
        // A null entity is ignored and leaves the stored version and table unchanged.
        if (popupEntity != null) {
            String mMinVersion = popupEntity.getMin_version();
            int mVersion = popupEntity.getVersion();
            String mStart = popupEntity.getStart();
            String mEnd = popupEntity.getEnd();
            int mReatTime = popupEntity.getRealTime();
            int mStyle = popupEntity.getStyle();
            String mImage = popupEntity.getImage();
            String mContent = popupEntity.getContent();
            String mEntryText = popupEntity.getEntryText();
            String mSkipTo = popupEntity.getSkipTo();
            int mEachPopup = popupEntity.getEachpopup();
            int mState;
            // State starts at 1 (ready) when there is no image or the image is already in the
            // Glide cache; otherwise it starts at 0 and preloadImage moves it to 1 after the
            // download finishes.
            if (!TextUtils.isEmpty(mImage)) {
                if (GlideCacheUtils.isCached(mImage)) {
                    mState = 1;
                    setPopupState(mVersion, mState);
                } else {
                    mState = 0;
                    preloadImage(mVersion, mImage);
                }
            } else {
                mState = 1;
            }

            //保存数据到数据库
            BeanPopupConfig popupConfig = new BeanPopupConfig(mMinVersion, mVersion, mStart, mEnd, mReatTime, mStyle,
                    mImage, mContent, mEntryText, mSkipTo, mState, mEachPopup);
            // The version is saved before the insert; getPopupConfig uses it as the lookup key for
            // the row.
            ConfigDefault.setPopupVersion(mVersion);
            PopupConfigTable.insertPopupConfig(popupConfig);
        }
    }

    /**
     * 清除弹窗配置表
     */
    public static void clearPopupConfig() {
        // Resetting the version to 0 makes getPopupConfig return null even before the table is
        // emptied.
        ConfigDefault.setPopupVersion(0);
        PopupConfigTable.clearPopupConfigs();
    }

    /**
     * 从数据库中读取弹窗配置
     */
    public static BeanPopupConfig getPopupConfig() {
        int version = ConfigDefault.getPopupVersion(0);
        if (version != 0) {
            return PopupConfigTable.loadPopupConfig(version);
        } else {
            return null;
        }
    }

    /**
     * 判断是否需要显示弹窗
     */
    public static boolean shouldShowPopup() {
        BeanPopupConfig popupConfig = getPopupConfig();
        if (popupConfig == null) {
            return false;
        } else {
            //如果配置成只需要显示一次并且已经显示过，则不显示
            if (0 == popupConfig.getEachPopup() && 2 == popupConfig.getState()) {
                return false;
            }
        }

        // 如果应用当前版本小于配置的弹窗底部版本，则不显示红包雨
        if (VersionUtils.parseVersion(SystemUtils.getAppVersionName()) < VersionUtils.parseVersion(popupConfig.getmMinVersion())) {
            return false;
        }
        // Both bounds are inclusive: with start at 10:00 and end at 12:00, a check at exactly
        // 12:00 still passes, and one a millisecond later returns false.
        long star = DateUtils2.parseDateGmt8(popupConfig.getStart());
        long end = DateUtils2.parseDateGmt8(popupConfig.getEnd());
        long current = System.currentTimeMillis();
        if (current >= star && current <= end) {
            int style = popupConfig.getStyle();
            // Styles outside 1 to 3 fall through to the final return false.
            if (style >= 1 && style <= 3) {
                //如果是纯文本的红包则直接显示，否则需要先判断图片是否已经本地化了
                final String image = popupConfig.getImage();
                if (TextUtils.isEmpty(image)) {
                    startGuideDialog("");
                } else {
                    // A nonzero realTime starts the dialog immediately with an empty path instead
                    // of waiting for a local copy of the image.
                    if(0 != popupConfig.getRealTime()){
                        startGuideDialog("");
                        return true;
                    }else if(1 == popupConfig.getEachPopup() || 1 == popupConfig.getState()){
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                GlideDownloadTask task = new GlideDownloadTask(GlideHelper.getDefault(), image);
                                String localPath = task.download();
                                Logger.d(TAG, "localPath = " + localPath);
                                startGuideDialog(localPath);
                            }
                        });
                    }
                }
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 预加载红包图片
     */
    private static void preloadImage(final int version, final String image) {
        if (!TextUtils.isEmpty(image)) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    GlideDownloadTask task = new GlideDownloadTask(GlideHelper.getDefault(), image);
                    task.download();
                    setPopupState(version, 1);
                }
            });
        }
    }

    /**
     * 设置弹窗的状态
     */
    public static void setPopupState(int version, int state) {
        PopupConfigTable.updatePopupState(version, state);
    }

    /**
     * 显示弹窗
     */
    private static void startGuideDialog(String localPath) {
        Log.d("RedPacketLog", "**** startGuideDialog ****");
        Bundle b = new Bundle();
        // Callers pass an empty string for text-only or real-time popups and the downloaded path
        // otherwise.
        b.putString("image_local_path", localPath);
        // The exposure event is reported with the current popup version before the activity is
        // launched from the application context.
        GalaxyEventReporter.reportFloatEvent(String.valueOf(ConfigDefault.getPopupVersion(0)));
        GalaxyEventReporter.reportFloatShow("悬浮弹窗的曝光");
        PopupDialogActivity.start(BaseApplication.getInstance(), b, PopupGuideDialogFragment.class);
    }
}
