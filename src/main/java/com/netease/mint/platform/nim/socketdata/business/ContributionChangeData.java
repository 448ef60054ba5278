/*
 * Socket message with the show's new contribution value; nothing in the class sets the field.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * 本场贡献值变化
 */
public class ContributionChangeData extends BaseSocketData {
    private long contribution;

    public long getContribution() {
        return contribution;
    }
}
