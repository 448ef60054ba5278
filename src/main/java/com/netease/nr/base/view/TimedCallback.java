package com.netease.nr.base.view;

public interface TimedCallback {
    
    /**
     * called when time passed
     */
    boolean onTick(long millsPassed, boolean totalTimePassed);

}
