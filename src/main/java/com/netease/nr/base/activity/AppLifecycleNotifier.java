/*
 * Turns the app's pause and resume moments into EventCenter posts on two fixed keys, and posts
 * only when the state actually changes. The static paused flag starts false, so notifyResume posts
 * nothing until a notifyPause has posted. Several pauses or resumes in a row post only once. A
 * listener registered here receives both keys and tells them apart with isPauseKey and
 * isResumeKey.
 */
package com.netease.nr.base.activity;

import com.netease.newsreader.framework.event.EventCenter;

/**
 * Broadcasts app pause and resume events through EventCenter.
 */
public class AppLifecycleNotifier {

    private static AppLifecycleNotifier instance;
    private static boolean paused = false;

    private AppLifecycleNotifier() {

    }

    public synchronized static AppLifecycleNotifier getInstance() {
        if (null == instance) {
            instance = new AppLifecycleNotifier();
        }
        return instance;
    }

    public void registerListener(EventCenter.EventListener listener) {
        EventCenter.getInstance().addListener("key_app_pause", listener);
        EventCenter.getInstance().addListener("key_app_resume", listener);
    }

    public void unregisterListener(EventCenter.EventListener listener) {
        EventCenter.getInstance().removeListener("key_app_pause", listener);
        EventCenter.getInstance().removeListener("key_app_resume", listener);
    }

    public static boolean isResumeKey(String key) {
        return "key_app_resume".equals(key);
    }

    public static boolean isPauseKey(String key) {
        return "key_app_pause".equals(key);
    }

    public void notifyPause() {
        if (!paused) {
            paused = true;
            EventCenter.getInstance().post("key_app_pause", null);
        }
    }

    public void notifyResume(boolean verified) {
        if (paused) {
            paused = false;
            // The verified flag is the payload of the resume event; pause events carry null.
            EventCenter.getInstance().post("key_app_resume", verified);
        }
    }
}
