/*
 * Task click event in the personal center holding a position, a name and a link, all strings fixed
 * by the constructor.
 */
package com.netease.newsreader.newarch.galaxy.bean.reward;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 个人中心任务点击事件
 */
public class MainPersonTaskClick extends BaseEvent {

    private String pos;

    private String name;

    private String url;

    public MainPersonTaskClick(String pos, String name, String url) {
        this.pos = pos;
        this.name = name;
        this.url = url;
    }

    @Override
    protected String getEventType() {
        return "PC_TASK_CLICK";
    }
}
