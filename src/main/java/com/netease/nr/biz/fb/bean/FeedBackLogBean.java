/*
 * Plain result holder. Only logClientId has a setter, so code keeps its parsed value while the id
 * can be filled in after parsing.
 */
package com.netease.nr.biz.fb.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 日志上传接口的结果：code 为 1 表示成功；logClientId 为本次上传日志的标识，由客户端设置
 */
public class FeedBackLogBean implements IGsonBean, IPatchBean {

    private int code;
    private String logClientId;

    public int getCode() {
        return code;
    }

    public String getLogClientId() {
        return logClientId;
    }

    public void setLogClientId(String logClientId) {
        this.logClientId = logClientId;
    }
}
