/*
 * A single static list shared by every caller; this class itself never adds, removes or finishes
 * activities.
 */
package com.netease.mint.platform.mvp.audience;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的直播间页面，新打开的直播间会关闭之前的
 */
public class LiveRoomActivityStack {
    public static final List<Activity> activities = new ArrayList<>();
}
