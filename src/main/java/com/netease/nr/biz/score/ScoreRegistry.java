/*
 * Keeps a static list of ScoreListener with no duplicates and calls onScoreChanged on each one in
 * registration order, on the caller's thread, when notifyListeners runs; removing an unregistered
 * listener does nothing.
 */
package com.netease.nr.biz.score;

import java.util.LinkedList;
import java.util.List;

/**
 * 积分回调注册表
 */

public class ScoreRegistry {

    private static List<ScoreListener> listeners = new LinkedList<>();

    public static void addListener(ScoreListener listener){
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ScoreListener listener){
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void notifyListeners(){
        if(listeners.size() > 0){
            for (ScoreListener listener : listeners) {
                listener.onScoreChanged();
            }
        }
    }
}
