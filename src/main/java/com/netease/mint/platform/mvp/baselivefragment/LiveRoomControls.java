/*
 * Static hooks for anchor-side controls. The mirror setters and switchCamera only change static
 * fields. Beauty, capture and field control show the unavailable toast and ignore their arguments.
 * The release and panel hooks do nothing, so callers may invoke them any number of times and in
 * any order.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.view.View;

import com.netease.mint.platform.R;
import com.netease.mint.platform.utils.ToastUtil;

/**
 * 主播端的推流控制（镜像、摄像头、美颜、截屏、场控）。本应用只接入观看端，不含推流与本地摄像头：
 * 这里记下主播选定的镜像与摄像头设置，需要推流的操作提示不可用，释放推流的操作无事可做
 */
public class LiveRoomControls {
    private static int mirrorMode;
    private static boolean mirrorEnabled;
    /**
     * Starts on the front camera; each switchCamera call flips it, so two calls return to front.
     */
    private static boolean frontCamera = true;

    public static void setMirrorMode(int mode) {
        mirrorMode = mode;
    }

    public static void setMirrorEnabled(boolean enabled) {
        mirrorEnabled = enabled;
    }

    public static void switchCamera() {
        frontCamera = !frontCamera;
    }

    public static void onBeautyFaceClick(View root) {
        ToastUtil.showRes(R.string.mint_push_unavailable);
    }

    public static void captureScreen(String accid) {
        ToastUtil.showRes(R.string.mint_push_unavailable);
    }

    public static void openFieldControl() {
        ToastUtil.showRes(R.string.mint_push_unavailable);
    }

    public static void closeBeautyEngine() {
    }

    public static void removeLocalRender() {
    }

    public static void quitPushHandler() {
    }

    public static void unregisterPushCallback() {
    }

    /** Closes the anchor's panels; with no push there are none open. */
    public static void hidePanels() {
    }

    /** A manager was removed; with no field control list here nothing else changes. */
    public static void onManagerReset() {
    }
}
