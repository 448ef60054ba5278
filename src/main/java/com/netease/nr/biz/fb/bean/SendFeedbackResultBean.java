/*
 * Read-only result. Both ints default to 0 when the response leaves them out, and 0 does not count
 * as success.
 */
package com.netease.nr.biz.fb.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 提交反馈的结果：code 为 1 表示成功，item 为新反馈的 id
 */
public class SendFeedbackResultBean implements IGsonBean, IPatchBean {

    private int code;
    private int item;

    public int getCode() {
        return code;
    }

    public int getItem() {
        return item;
    }
}
