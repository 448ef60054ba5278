/*
 * Event sent when the app moves to the background; prepare captures the current schsession, so the
 * value reflects when parameters are built.
 */
package com.netease.newsreader.newarch.galaxy.bean.base;

import com.netease.newsreader.newarch.galaxy.GalaxySessionUtil;

/**
 * 程序切换后台行为
 */
public class AppPauseEvent extends BaseEvent {

    private String schsession;

    @Override
    protected void prepare() {
        super.prepare();
        schsession = GalaxySessionUtil.getSchsession();
    }

    @Override
    protected String getEventType() {
        return "IR";
    }
}
