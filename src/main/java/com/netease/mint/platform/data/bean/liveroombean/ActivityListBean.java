/*
 * Server reply with a room's activities as a list of ActivityBean, plus BaseBean's code and msg.
 */
package com.netease.mint.platform.data.bean.liveroombean;

import com.netease.mint.platform.data.bean.common.BaseBean;

import java.util.List;

/**
 * 直播间的活动列表
 */
public class ActivityListBean extends BaseBean {
    private List<ActivityBean> activity;

    public List<ActivityBean> getActivity() {
        return activity;
    }
}
