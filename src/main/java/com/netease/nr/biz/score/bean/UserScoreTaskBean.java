/*
 * Holds only string key constants for a user's score tasks (shown time, completion, current
 * account, current task id), and declares no fields or methods of its own.
 */
package com.netease.nr.biz.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 用户积分任务bean
 */
public class UserScoreTaskBean implements IGsonBean, IPatchBean {

    public static final String TASK_HAS_SHOW_TIME = "task_has_show_time";

    public static final String TASK_ACCOMPLISH = "task_accomplish";

    /**
     * 当前账号
     */
    public static final String TASK_ACCOUNT = "task_account";

    /**
     * 当前任务id
     */
    public static final String TASK_ID = "task_id";
}
