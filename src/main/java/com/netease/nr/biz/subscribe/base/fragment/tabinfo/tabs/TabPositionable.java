/*
 * Lets each tab fragment report and accept its position.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs;

public interface TabPositionable {
    int getPosition();
    void setPosition(int position);
}
