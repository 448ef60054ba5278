/*
 * Answers debug-only switches and picks server URLs by host type. Each switch combines the
 * constant debugEnabled with a ConfigDebug setting, so while debugEnabled is false ConfigDebug is
 * never read and every method returns a fixed value. isReleaseHost and both pickUrl methods go
 * through hostType, the one place the host type is read.
 */
package com.nt.topline.debug;

import android.content.Context;

import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.nr.base.config.ConfigDebug;

/**
 * The debug switches of the build. This is a release build: debugEnabled is false, so every switch answers its
 * release value and pickUrl answers the release URL. With a debug build, the switches and the host type come from
 * ConfigDebug ("host_type_test" picks the test URL, "host_type_preview" the preview one).
 */
public final class DebugSwitches {

    /**
     * A compile-time constant. Every && that follows it short-circuits, so the ConfigDebug reads
     * below never run while it is false.
     */
    public static final boolean debugEnabled = false;
    /**
     * Always equal to debugEnabled.
     */
    public static final boolean isDebug = debugEnabled;

    public static final String HOST_TYPE_RELEASE = "host_type_release";
    public static final String HOST_TYPE_TEST = "host_type_test";
    public static final String HOST_TYPE_PREVIEW = "host_type_preview";

    private DebugSwitches() {
    }

    private static String hostType() {
        // The single source of the host type for isReleaseHost and both pickUrl methods.
        return debugEnabled ? ConfigDebug.getHostType() : HOST_TYPE_RELEASE;
    }

    public static boolean isReleaseHost() {
        return HOST_TYPE_RELEASE.equals(hostType());
    }

    public static String pickUrl(String test, String release) {
        // Only the test host picks test, so with the preview host type this two-way choice still
        // returns release.
        return HOST_TYPE_TEST.equals(hostType()) ? test : release;
    }

    public static String pickUrl(String test, String preview, String release) {
        String type = hostType();
        // With "host_type_preview" this returns preview, and any unknown host type falls through
        // to release.
        return HOST_TYPE_TEST.equals(type) ? test : HOST_TYPE_PREVIEW.equals(type) ? preview : release;
    }

    public static boolean isNetNoWifi() {
        return debugEnabled && ConfigDebug.getNetNoWifi(false);
    }

    public static boolean isShowNewList() {
        return debugEnabled && ConfigDebug.getShowNewList(false);
    }

    public static boolean isForceTextOnline() {
        return debugEnabled && ConfigDebug.getForceTextOnline(false);
    }

    public static boolean isAdTest() {
        return debugEnabled && ConfigDebug.getAdTest(false);
    }

    public static boolean isUseHttp() {
        return debugEnabled && ConfigDebug.getUseHttp(false);
    }

    public static boolean isTestComment() {
        return debugEnabled && ConfigDebug.getTestComment(false);
    }

    public static boolean isTestWallet() {
        return debugEnabled && ConfigDebug.getTestWallet(false);
    }

    public static boolean isVideoCacheEnabled() {
        // The only switch that is on by default: with debugEnabled false it answers true without
        // reading ConfigDebug.
        return !debugEnabled || ConfigDebug.getVideoCahce(true);
    }

    public static boolean isTestNePlayer() {
        return debugEnabled && ConfigDebug.getTestNePlayer(false);
    }

    public static boolean isMintLive() {
        return debugEnabled && ConfigDebug.getMintLive(false);
    }

    public static boolean isNewCommentDisabled() {
        return debugEnabled && ConfigDebug.isNewCommentDisable(false);
    }

    public static boolean isCollectCardTest() {
        return debugEnabled && ConfigDebug.getCollectCardTest(false);
    }

    /** The extra column that a debug build shows second in the news tab: the headline list under test. */
    public static BeanNewsColumn createTestColumn() {
        // Only the tid is set; every other field keeps the default that BeanNewsColumn gives it.
        BeanNewsColumn column = new BeanNewsColumn();
        column.setTid("T1348647909107");
        return column;
    }

    /** This build holds no debug screens: the debug entries open nothing. */
    public static void openDebugActivity(Context context) {
    }

    /**
     * Does nothing for any context, including null.
     */
    public static void openDebugTool(Context context) {
    }
}
