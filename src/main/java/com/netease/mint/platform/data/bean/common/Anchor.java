/*
 * Public anchor data extending BaseBean, so it carries the server's code and msg alongside the
 * anchor's total contribution.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 主播的公开数据
 */
public class Anchor extends BaseBean implements Serializable {
    /** 主播累计贡献值 */
    private long anchorContribution;

    public long getAnchorContribution() {
        return anchorContribution;
    }

    public void setAnchorContribution(long anchorContribution) {
        this.anchorContribution = anchorContribution;
    }
}
