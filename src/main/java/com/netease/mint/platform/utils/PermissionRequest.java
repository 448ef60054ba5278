/*
 * Fluent builder over PermissionUtils. Calls are with, then permission and the callbacks, then
 * request. request either runs the granted callback at once (all already held) or asks the system
 * and returns a ResultHandler. The activity must pass its onRequestPermissionsResult into that
 * handler, which then picks granted or denied.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请运行时权限：已有权限时立刻执行授权回调，否则发起申请，结果由 ResultHandler 转给回调
 */
public class PermissionRequest {

    /** Work to run once the answer is known. */
    public static abstract class PermissionCallback {
        protected abstract void run();
    }

    /** Receives the activity's onRequestPermissionsResult for the request it made. */
    public interface ResultHandler {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private final Activity activity;
    /**
     * Names are kept in the order given; duplicates are not removed.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback granted;
    private PermissionCallback denied;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... names) {
        for (String name : names) {
            permissions.add(name);
        }
        return this;
    }

    public PermissionRequest onGranted(PermissionCallback callback) {
        granted = callback;
        return this;
    }

    public PermissionRequest onDenied(PermissionCallback callback) {
        denied = callback;
        return this;
    }

    /**
     * The handler is returned in both cases. When everything was already held, no result will
     * come, so it simply never fires.
     */
    public ResultHandler request(final int requestCode) {
        String[] names = permissions.toArray(new String[permissions.size()]);
        if (PermissionUtils.requestPermissions(activity, names, requestCode)) {
            if (granted != null) {
                granted.run();
            }
        }
        // The handler reads granted and denied when a result arrives, so callbacks set after
        // request are still used then.
        return new ResultHandler() {
            @Override
            public void onRequestPermissionsResult(int code, String[] requested, int[] grantResults) {
                // Results for another request code are ignored, so one activity can pass every
                // result to each handler.
                if (code != requestCode) {
                    return;
                }
                // An empty result array, which the system gives when the request is interrupted,
                // counts as denied.
                boolean allGranted = grantResults != null && grantResults.length > 0;
                if (grantResults != null) {
                    for (int result : grantResults) {
                        // Example: results {PERMISSION_GRANTED, PERMISSION_DENIED} run denied; one
                        // refusal is enough.
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                        }
                    }
                }
                PermissionCallback callback = allGranted ? granted : denied;
                if (callback != null) {
                    callback.run();
                }
            }
        };
    }
}
