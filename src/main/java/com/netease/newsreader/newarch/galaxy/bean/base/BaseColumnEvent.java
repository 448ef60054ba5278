/*
 * Base for events that carry a column: subclasses set column, and prepare reloads columnd from
 * GalaxyUtils each time parameters are built, after the superclass preparation.
 */
package com.netease.newsreader.newarch.galaxy.bean.base;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;

/**
 * 带栏目字段的事件基类
 */
public abstract class BaseColumnEvent extends BaseEvent {

    @GalaxyColumnField
    protected String column;

    private String columnd;

    @Override
    protected void prepare() {
        super.prepare();
        columnd = GalaxyUtils.getColumnDuration();
    }
}
