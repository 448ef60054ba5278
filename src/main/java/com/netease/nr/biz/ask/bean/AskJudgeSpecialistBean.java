/*
 * Response carrying a code and message from its base class, plus an int flag answering whether the
 * user is a specialist.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

/**
 * 当前用户是否是专家：data 为 1 表示是
 */
public class AskJudgeSpecialistBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean {

    /**
     * Stays 0 when never set.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
