/*
 * Keeps one app-wide mainTaskTab flag, false until set, in a lazily created singleton; it
 * implements IEventData so the instance can be passed as event data.
 */
package com.netease.nr.biz.score;

import com.netease.newsreader.newarch.base.event.IEventData;

public class BackEventManager implements IEventData{

    private boolean mainTaskTab = false;

    private static BackEventManager instance;

    private BackEventManager(){};

    public static BackEventManager getInstance(){
        if(instance == null){
            synchronized (BackEventManager.class){
                if(instance == null){
                    instance = new BackEventManager();
                }
            }
        }
        return instance;
    }

    public boolean isMainTaskTab() {
        return mainTaskTab;
    }

    public void setMainTaskTab(boolean mainTaskTab) {
        this.mainTaskTab = mainTaskTab;
    }
}
